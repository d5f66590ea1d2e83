package cn.zaltelor.koala;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.zaltelor.interaction.interaction;
import cn.dordatec.billing.api.DordatecBean;
import cn.dordatec.billing.api.DordatecInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Activity that builds both billing SDKs and the native bridge; sdk holds which SDK is tried for
 * the current purchase.
 */
public class popStar extends Cocos2dxActivity {

	public static interaction m_interaction;  
	private static ylf_sdk m_ylf_sdk;
	private static popStar inst;
	private static Handler handle;
	private static String billingIndex = null;
	public static int paycode;
	private static gb_sdk m_gb_sdk;
	
	
	public static int sdk = 0;
	
	public static int		m_nPayCode = 0;
	public static int 		m_nAwardId = 0;
	public static int		m_nPayCount = 0;
	
	public static String m_szUserId;
	
	TextView[] text_valuel = new TextView[2];
	
	private int gold = 0;
	
	public int m_sDiamond;
	public int m_sLightning;
	public int m_sUp;
	
	static int buttonTag;
	
	public int m_haveUserID;

	static {
		System.loadLibrary("crazyboom");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inst = this;
		// The interaction and both SDK wrappers must exist before init and before any native call,
		// since the static methods use these fields.
		m_interaction = new interaction(this);
		m_ylf_sdk = new ylf_sdk(this);
		m_gb_sdk = new gb_sdk(this);
		m_ylf_sdk.init();
		m_gb_sdk.init();
	}

	@Override
	public void onResume() {
		super.onResume();

		m_ylf_sdk.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		m_ylf_sdk.onPause();

	}
	
	public static void StartPay(int m_payCode)
	{
		m_nPayCode = m_payCode;
		
		billingIndex = Integer.toString(m_nPayCode);
		// cpParam is a timestamp such as 20240102030405678 (yyyyMMddHHmmssSSS), so it is new on
		// each attempt.
		Pay(ylf_sdk.getYLFSDK(),billingIndex,makeCpParam());
	}

	public static void Pay(int nSdk,String billingIndex,String cpPrama)
	{
		sdk = nSdk;
		
		// -1 means no SDK is left, so the purchase ends with a toast and no result is sent to
		// native code.
		if(sdk == -1)
			DordatecInterface.Toast("失败");
		else {
			switch (sdk) {
			case DordatecBean.EXTEND_SDK_YLF:
				m_ylf_sdk.Pay(m_nPayCode, cpPrama);
				break;
			case DordatecBean.EXTEND_SDK_MGB:
				m_gb_sdk.Pay(m_nPayCode);
				break;
			// Any SDK number without a case here moves straight on to the next one.
			default:
				NextPay();
				break;
			}
		}
	}
	
	public static void NextPay() {
		// Keeps the stored billingIndex but makes a new cpParam for the retry.
		sdk = m_ylf_sdk.getNextSDK(sdk);
		Pay(sdk,billingIndex,makeCpParam());
	}

	public static void returnNativePayResult(final int nPayCode,final int nResult) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {													
			@Override											
			public void run() {									
				m_interaction.return_PayResult(nPayCode,nResult);							
			}												
		});
	}
	
	public  void returnAwardPayResult(final int nPayCode,final int nResult,final int nCount) {
		m_nAwardId = nPayCode;
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {													
			@Override											
			public void run() {									
				// Always reports 0 as the result, whatever nResult was passed in.
				m_interaction.return_AwardPayResult(m_nAwardId, 0,nCount);							
			}												
		});
	}

	private static String makeCpParam() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			m_interaction.return_StartPauseBtn();
			// Returning false after queueing the pause means the Back key never closes the
			// activity here; exiting goes through FinishGame.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	 
	public void FinishGame() {
		GameInterface.exit(inst, new GameInterface.GameExitCallback() {
			
			@Override
			public void onConfirmExit() {
				m_ylf_sdk.onExit();
			}
			
			@Override
			public void onCancelExit() {
				Toast.makeText(inst, "取消退出", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public void ShowMoreGame() {
		m_gb_sdk.ShowMoreGame();
	}
	
	public boolean isMusicPlay() {
		return m_gb_sdk.isMusicPlay();
	}
	
	public void AddData(int Type) {
		m_ylf_sdk.AddData(Type);
		
	}
	
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// create a stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}
	
	public static native void returnLoginResult(String szUserId);

}
