package cn.zaltelor.interaction;

import android.content.Context;

import cn.zaltelor.koala.popStar;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Bridges the game's native code and the Java billing layer; the return_ methods forward results
 * into native code, and the static methods are called from native code into the activity.
 */
public class interaction extends Cocos2dxActivity{
	
	private static popStar inst;
	private static interaction MyInst;
	public String m_szUserId;
	private  popStar m_activity;  
	
	/**
	 * The context must be a popStar, or the cast throws; the last instance built becomes the
	 * target of every static call below.
	 */
	public interaction(Context context) {
		m_activity = (popStar)context;
		MyInst = this;
	}
	
	public void return_sdkType(int nType) {
		sdkType(nType);
	}
	
	public void return_StartPauseBtn() {
		// Queued on the GL thread so the native pause handler runs on the thread that owns the
		// game's state, not the UI thread that got the key event.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {													
			@Override											
			public void run() {									
				StartPauseBtn();							
			}												
		});														
	}
	
	public void return_PayResult(int nPayCode,int nResult) {
		returnPayResult(nPayCode,nResult);
	}
	
	public void return_AwardPayResult(int nPayCode,int nResult,int nCount) {
		returnAwardPayResult(nPayCode,nResult,nCount);
	}
	
	public void return_Value(int nType,int nValue) {
		returnValue(nType,nValue);
	}
	
	public void return_SubmitValueStatus(int nType) {
		returnSubmitValueStatus(nType);
	}
	
	public void return_MoneyHandle(int nDiamond,int nLightning,int nUp) {
		returnMoneyHandle(nDiamond,nLightning,nUp);
	}
	
	/**
	 * The user id is final so the queued Runnable can capture it; it is delivered later, on the GL
	 * thread.
	 */
	public void return_UserId(final String szUserId) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {													
			@Override											
			public void run() {									
				returnUserId(szUserId);							
			}												
		});														
	}
	
	public void return_Diamond(int nDiamond) {
		returnDiamond(nDiamond);
	}
	
	public void return_Success(int word) {
		returnSuccess(word);
	}
	
	public void return_Lightning(int nLightning) {
		returnLightning(nLightning);
	}
	
	public void return_Up(int nUp) {
		returnUp(nUp);
	}
	
	public void return_ShowErrorTip(int nCode,int nContentId) {
		returnShowErrorTip(nCode,nContentId);
	}
	
	public void return_BuyTooFast() {
		returnBuyTooFast();
	}
	
	public void return_IsPromotion() {
		returnIsPromotion();
	}
	
	public void return_IsShowPromotionBtn(int IsShow) {
		returnIsShowPromotionBtn(IsShow);
	}
	
	public void return_SubmitOldValueStatus(int nType) {
		returnSubmitOldValueStatus(nType);
	}
	
	public void return_NotifyToExit() {
		returnNotifyToExit();
	}
	
	
	/**
	 * These static entry points all go through MyInst, so they throw NullPointerException if no
	 * interaction has been built yet.
	 */
	public static void startPay(int paycode) {
		MyInst.m_activity.StartPay(paycode);
	}
	
	public static void FinishGame() {
		MyInst.m_activity.FinishGame();
	}
	
	public static void More() {
		MyInst.m_activity.ShowMoreGame();
	}
	
	public static boolean isMusicPlay() {
		return MyInst.m_activity.isMusicPlay();
	}
	
	public static void AddData(int type) {
		MyInst.m_activity.AddData(type);
	}
	
	private static native void sdkType(int nType);
	private static native void StartPauseBtn();
	private static native void returnPayResult(int nCode,int nErrorMessage);
	private static native void returnAwardPayResult(int nCode,int nErrorMessage,int nCount);
	private static native void returnValue(int nType, int nValue);
	private static native void returnSubmitValueStatus(int nType);
	private static native void returnMoneyHandle(int nDiamond,int nLightning,int nUp);
	private static native void returnUserId(String szUserId);
	private static native void returnDiamond(int nDiamond);
	private static native void returnSuccess(int word);
	private static native void returnLightning(int nLightning);
	private static native void returnUp(int nUp);
	private static native void returnShowErrorTip(int nCode,int nContentId);
	private static native void returnBuyTooFast();
	private static native void returnIsPromotion();
	private static native void returnIsShowPromotionBtn(int IsShow);
	private static native void returnSubmitOldValueStatus(int nType);
	private static native void returnNotifyToExit();
}
