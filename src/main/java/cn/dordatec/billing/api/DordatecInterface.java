/*
 * Static front door of a billing SDK that keeps its state in static fields of DordatecBean and
 * hands work to helper classes. initializeApp must run first: it stores the activity and
 * configuration and creates the message box that Toast, Message and the confirm dialogs use.
 * Login, billing, submit and upgrade run through LoginHelper, BillingHelper and SubmitHelper, and
 * report back through the listeners set with setLoginListener and setBillingListener, which are
 * called without a null check. Profile-based getters return null, "" or 0 until a login has filled
 * DordatecBean.m_profile.
 */
package cn.dordatec.billing.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.dordatec.billing.bean.AwardBean;
import cn.dordatec.billing.bean.BillingResultBean;
import cn.dordatec.billing.bean.NoticeBean;
import cn.dordatec.billing.bean.ProfileInfo;
import cn.dordatec.billing.bean.PromotionBean;
import cn.dordatec.billing.bean.UpgradeBean;
import cn.dordatec.billing.exception.DordatecException;
import cn.dordatec.billing.utils.MessageBox;
import cn.dordatec.billing.utils.MessageBoxConfirmItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DordatecInterface {
	/**
	 * Shared instance, created lazily by getIngerface or by either initializeApp overload.
	 */
	public static DordatecInterface m_interface;
	public static Activity m_activity;
	public static Context m_context; 
	/**
	 * Set by setService; onResume and onPause forward nothing while it is null.
	 */
	static CoreService m_service;
	static boolean m_allow_statistics = false;
	static boolean m_allow_value = false;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	private static final DordatecInterface getIngerface(){
		if(m_interface == null)  m_interface = new DordatecInterface();
		return m_interface; 
	}
	
	public interface ILoginCallback{
		/**
		 * 
		 * @param Result 0,登陆成功，否则登陆错误
		 * @param Error  错误码
		 * @param message 登陆成功发送登陆的游戏的UserId，登陆错误时为空
		 */
		void onResult(int Result,int Error,String message); 
	}
	
	public interface IPayCallback{
		/**
		 * 
		 * @param Result 0,支付成功，否则支付错误
		 * @param Error  错误码
		 * @param billingResult 付费的相关信息
		 */
		void onResult(int Result, int Error, BillingResultBean billingResult);
	}
	
	public interface ISubmitCallback{
		void onResult(int Result , int Error);
	}
	
	public interface IUpgradeCallback{
		void onResult(String Info,String Url);
	}
	
	//获取核心服务的相关方法和通信回调
	/***
	 * 该方法可被继承该接口的类来调用
	 * @param message  要调用的方法名
	 * @param objs     传递参数值
 	 * @throws DordatecException 失败时，抛出异常
 	 */
	public static void callExtend(String message,Object[] objs) throws DordatecException
	{
		// The result of ServiceHelper.callFun is discarded here; only a thrown DordatecException
		// reaches the caller.
		ServiceHelper.callFun(message,objs);
	}
	public interface IApplication {
		/**
		 * 
		 * @param context 当前程序的Context
		 * @param activity 当前程序的Activity
		 * @param sdk 当前CP正在使用的sdk编号
		 * @param debug 当前是否为调试状态
		 */
		void onCreate(Context context, Activity activity,int sdk,boolean debug); 
		void setProfileInfo(ProfileInfo profileInfo);  
		String  getVersion() ;
		void onResume();
		void onPause();
		void onDestroy(Context context);
		/***
		 * 该方法可被继承该接口的类来调用
		 * @param message  要调用的方法名
		 * @param objs     传递参数值
		 */
		Object  callFun(String message,Object[] objs);
	}
	
//------------------------功能接口---------------------------------------
	/**
	 * 设置登陆的回调
	 * @param callback 
	 */
	public final static void setLoginListener(ILoginCallback callback)
	{
		DordatecBean.m_login_listener = callback;
	}
	
	/**
	 * 设置支付结果的回调
	 * @param callback
	 */
	public final static void setBillingListener(IPayCallback callback)
	{
		DordatecBean.m_pay_listener = callback;
	}

	/**
	 * 初始化SDK
	 * 
	 * @param activity
	 *            到此时为止的activity
	 * @param gamecode 本游戏的编号
	 */
	private final void initialize(Activity activity, String gamecode, String ver,boolean  isCret,
			String ChannelCode,String ChannelCfg,String SubChannelCode) {
		// The activity also serves as the context that openUrl uses to start a viewer activity.
		m_context = activity; 
		m_activity = activity; 
		// true from the three-argument initializeApp (config mode with empty channel strings),
		// false from the channel overload.
		DordatecBean.m_config_mode = isCret;
		DordatecBean.m_game_code = gamecode;
		DordatecBean.m_version_code = ver;
		DordatecBean.m_channel_code = ChannelCode;
		DordatecBean.m_channel_api = ChannelCfg;
		DordatecBean.m_sub_channel_code = SubChannelCode;
		DordatecBean.m_message_box = new MessageBox();
		
		// This warning goes through MssageConfirmOnlyOK, so it must come after m_message_box is
		// created on the line above.
		if (!DordatecBean.m_release){
			MessageBoxConfirmItem msgbox = new MessageBoxConfirmItem();
			msgbox.setTitle("警告！！！");
			msgbox.setMsg("这是一个测试版本的SDK，如果在真实包中看到此信息，请停止使用。\r\n务必与与娱乐付运营人员联系！！");
			MssageConfirmOnlyOK(msgbox);
		}
	}

	public final static void onResume()
	{
		// Lifecycle calls are forwarded only after a service has been set and CoreService.app
		// exists; before that they do nothing.
		if(m_service!= null && CoreService.app != null)
			CoreService.app.onResume();
	}
	
	public final static void onPause()
	{
		if(m_service!= null && CoreService.app != null)
			CoreService.app.onPause();
	}
	
	/**
	 * Returns the cached profile, which is null until a login has set it.
	 */
	public static final ProfileInfo test(){
		return DordatecBean.m_profile;
	}
	/**
	 * 初始化SDK，使用配置模式
	 * 
	 * @param activity
	 *            到此时为止的activity
	 * @param gamecode 本游戏的编号
	 * @param ver 当前客户端的版本
	 */
	public final static void initializeApp(Activity activity,String gamecode,String ver) {
		// A second call keeps the instance but overwrites every stored setting with the new
		// arguments.
		if(m_interface ==null) m_interface = new DordatecInterface();
		m_interface.initialize(activity,gamecode,ver,true,"","","");
	}
	
	/**
	 * 初始化SDK,
	 * 
	 * @param activity
	 *            到此时为止的activity
	 * @param gamecode 本游戏的编号
	 * @param ver 当前客户端的版本
	 * @param ChannelCode 当前渠道的厂商編號
	 * @param ChannelCfg  当前渠道的配置
	 * @param SubChannelCode 当前的子渠道编号
	 */
	public final static void initializeApp(Activity activity,String gamecode,String ver,
			String ChannelCode,String ChannelCfg,String SubChannelCode){
		if(m_interface ==null) m_interface = new DordatecInterface();
		m_interface.initialize(activity, gamecode, ver, false, ChannelCode, ChannelCfg, SubChannelCode);
	}


	public final static void doBilling(String BillingCode, String CpParam) {
		// The same code is passed as both the buy code and the grant code.
		billing(BillingCode,BillingCode, CpParam);
	}
	
	public final static void doPromotionBilling(String CpParam){
		BillingResultBean billingResult = new BillingResultBean();
		billingResult.setCpParam(CpParam);
		if (DordatecBean.m_profile == null) {
			// Before a login, billing refuses the missing profile with error 296.
			billing(null, null, CpParam);
		} else if (DordatecBean.m_profile.getPromotion() == null) {
			// A logged-in profile with no promotion is refused at once with this error, without
			// BillingHelper being called; the bean built above carries only the CpParam.
			DordatecBean.m_pay_listener.onResult(DordatecBean.FAILED, DordatecBean.BILLING_RESULT_CHARGE_EXIST_ERROR_FAILED,
					billingResult);
		}else
			billing(DordatecBean.m_profile.getPromotion().getBuyCode(),DordatecBean.m_profile.getPromotion().getGrantCode(), CpParam);
	}

	/**
	 * 发起付费请求
	 * 
	 * @param BillingCode
	 *            游戏的购买代码
	 * @param GrantBillingCode
	 *            游戏自身的资讯代码
	 * @param CpParam
	 *            游戏的自身参数，支付结果会带回此参数
	 */
	private final static void billing(String BillingCode,
			String GrantBillingCode, String CpParam) {
		
		// The bean carries the codes and CpParam into BillingHelper, and comes back in the failure
		// callback so the caller can match the result to its request.
		BillingResultBean billingResult = new BillingResultBean();
		billingResult.setBillingCode(BillingCode);
		billingResult.setGrantBillingCode(GrantBillingCode);
		billingResult.setCpParam(CpParam);
		
		
		try {
			BillingHelper billingHelper = new BillingHelper();
			billingHelper.Billing(billingResult);
		} catch (DordatecException e) {
			// Only a thrown DordatecException is reported here, as FAILED with the exception's own
			// error code; m_pay_listener must be set beforehand.
			DordatecBean.m_pay_listener.onResult(DordatecBean.FAILED, e.getError(),
					billingResult);
		}
	}

	/**
	 * 设置是否进行统计计数每一个统计计数的时候都得先设置允许统计
	 * 
	 * @param isOpen
	 *            false:不统计，true:允许统计
	 */
	public final static void allowStatistics(boolean isOpen) {
		DordatecBean.m_allow_statistics = isOpen;
	}

	/**
	 * 检查当前是否在支付过程中
	 * 
	 * @return true：在支付中，false：不在支付中
	 */
	public static final boolean isPaying() {
		// Sends the command string [{"name":"is_paying"}] to the service. A non-Boolean result
		// fails the cast and a null result fails unboxing; both, like any call failure, are caught
		// and give false.
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("name", "is_paying");
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(jsonobject);
			Object result = ServiceHelper.callFun(jsonArray.toString(), null);
			return (Boolean) result;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 将某项计数进行累加。 注意：如果之前未有该项计数时，该语句无效
	 * 
	 * @param statistictype
	 *            需要累加的统计计数信息
	 */

	public final static void addStatistics(int statistictype) {
		// Counting needs all three conditions: the allow flag on, the map present and the key
		// already registered. Otherwise the call is silently ignored, so a counter cannot be
		// created here.
		if (DordatecBean.m_allow_statistics && DordatecBean.m_statistics != null
				&& DordatecBean.m_statistics.containsKey(statistictype)) {
			DordatecBean.m_statistics.get(statistictype).add();
		}
	}

	/**
	 * 获取指定类型的统计计数。注意：如果之前未有该项计数，该语句，返回0；
	 * 
	 * @param statistictype
	 *            需要查询的计数类型
	 */

	public final static int getStatistics(int statistictype) {
		// A result of 0 can mean a real count of zero, statistics turned off, or an unknown type.
		return DordatecBean.m_allow_statistics && DordatecBean.m_statistics != null
				&& DordatecBean.m_statistics.containsKey(statistictype) ? DordatecBean.m_statistics
				.get(statistictype).getValue() : 0;
	}

	/**
	 * 设置是否允许设置和读取数值
	 * 
	 * @param isOpen
	 *            false:不允许，true:允许
	 */
	public final static void allowValue(boolean isOpen) {
		DordatecBean.m_allow_value = isOpen;
	}

	/**
	 * 设置指定类型的数值。注意：如果之前未有该项时，该语句无效
	 * 
	 * @param valuetype
	 *            要设置的数值的类型
	 * @param value
	 *            该项需要设置的值
	 */

	public final static void setValue(int valuetype, int value) {
		// Like addStatistics, this only updates an entry that already exists and is ignored while
		// allowValue is false.
		if (DordatecBean.m_allow_value && DordatecBean.m_values != null
				&& DordatecBean.m_values.containsKey(valuetype)) {
			DordatecBean.m_values.get(valuetype).setValue(value);
		}
	}

	/**
	 * 获取指定类型的数值。注意：如果之前未有该项，该语句，返回0；
	 * 
	 * @param valuetype
	 *            需要查询的数值类型
	 */

	public final static int getValue(int valuetype) {
		// 0 is returned both for a stored zero and for a disabled or unknown value type.
		return DordatecBean.m_allow_value && DordatecBean.m_values != null
				&& DordatecBean.m_values.containsKey(valuetype) ? DordatecBean.m_values
				.get(valuetype).getValue() : 0;
	}
	
	/**
	 * 缓存计费的信息
	 * 
	 * @param Content
	 */
	public final static void setBillingInfo(String Content){
		DordatecBean.m_billing_content = Content;
	}
	
	/**
	 * 缓存第二项计费的信息
	 * @param content 需要缓存的内容
	 */
	public final static void setBillingInfo2(String content){
		DordatecBean.m_billing_content2 = content;
	}
	

	public final static void awardReceived(int setting) {
		// Before login there is no profile, so the call is a no-op.
		if (DordatecBean.m_profile != null)
			DordatecBean.m_profile.AwardReceived(setting);
	}

	public final static List<AwardBean> getAwardList() {
		// null before login; otherwise whatever list the profile holds.
		return DordatecBean.m_profile == null ? null : DordatecBean.m_profile
				.getAwards();
	}

	/**
	 * 当CP决定要程序退出时，调用此函数，通知SDK退出。
	 */
	public final static void exit() {
		// Sends the command [{"name":"exit"}]; every failure is swallowed, so the caller gets no
		// sign that it did not go through.
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("name", "exit");
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(jsonobject);
			ServiceHelper.callFun(jsonArray.toString(), null);
		} catch (Exception e) {

		}

	}

	/**
	 * 设置计费请求的xml文件名。
	 * 
	 * @param xmlname
	 */
	public final static void setChargeXmlName(String xmlname) {
		DordatecBean.m_charge_file = xmlname;
	}

	/**
	 * 在后台线程中提交奖励信息。
	 * 
	 * @param callback
	 *            提交结果的回调，可为空
	 */
	public final static void submitAward(final ISubmitCallback callback) {

		// Runs on a new thread, so the callback also runs off the UI thread. On success Error is 0
		// and Result is the helper's value; on failure Result is FAILED and Error is still 0, so
		// the exception's code is lost.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					SubmitHelper helper = new SubmitHelper();
					int result = helper.submitAward();
					if (callback != null)
						callback.onResult(result, 0);
				} catch (DordatecException e) {
					if (callback != null)
						callback.onResult(DordatecBean.FAILED, 0);
				}
			}
		}).start();
	}

	/**
	 * 在后台线程中提交CP设置的数值信息。
	 * 
	 * @param callback
	 *            提交结果的回调，可为空
	 */
	public final static void submitValues(final ISubmitCallback callback) {

		// Same threading and result rules as submitAward, using the values set through setValue.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					SubmitHelper helper = new SubmitHelper();
					int result = helper.submitValues();
					if (callback != null)
						callback.onResult(result, 0);
				} catch (DordatecException e) {
					if (callback != null)
						callback.onResult(DordatecBean.FAILED, 0);
				}
			}
		}).start();
	}

	/**
	 * 请求是否有新的版本
	 * 
	 * @param GameCode
	 *            功能的编号
	 * @param VersionCode
	 *            当前的版本编号
	 * @param callback
	 *            升级回调方法
	 */
	public final static void Upgrade(final String GameCode, final int VersionCode,
			final IUpgradeCallback callback) {
		// A failed upgrade check, or no upgrade to show, is swallowed and the callback is never
		// called, so callers cannot rely on always getting a reply.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					SubmitHelper helper = new SubmitHelper();
					// The callback fires only when the helper returns a non-null bean.
					UpgradeBean upgrade = helper.Upgrade(GameCode, VersionCode);
					if (callback != null && upgrade != null)
						callback.onResult(upgrade.getInfo(), upgrade.getUrl());
				} catch (DordatecException e) {
					
				}
				
			}
		}).start();
	}

	/**
	 * 获取尚未领取的礼包描述。
	 * 
	 * @return 需要送的礼包描述。如果为空，表示没有需要领取的礼包
	 */
	public final static String getAwardsInfo() {
		// "" covers no login, no award list, or an award list in which every award has been
		// received.
		if (DordatecBean.m_profile == null
				|| DordatecBean.m_profile.getAwards() == null) {
			return "";
		} else {
			StringBuilder bulder = new StringBuilder();
			for (AwardBean x : DordatecBean.m_profile.getAwards()) {
				if (!x.isReceived()) {
					// Each unreceived award's class must have an item in m_charge, since the item
					// found is used without a null check. For example, an item named Gold with
					// value 100 adds "Gold\t\t\tX 100\r\n".
					bulder.append(DordatecBean.m_charge
							.getItems(x.getAwardClass()).getName());
					bulder.append("\t\t\tX ");
					bulder.append(x.getAwardValue());
					bulder.append("\r\n");
				}
			}
			return bulder.toString();
		}
	}

	/**
	 * 设置第三方支付SDK的优先顺序，只在第一次调用时生效
	 * 
	 * @param oder
	 *            一个字符串，内容为需进行排序的支付编号，用逗号来分割支付编号
	 */
	public final static void setSdkOrder(String oder) {
		// Only the first call has an effect, because the list is no longer null afterwards.
		// "3,1,5" gives [3,1,5]. Integer.valueOf throws on entries such as " 1" or "a", and by
		// then the list has already been assigned, so it keeps the entries parsed before the bad
		// one and later calls are ignored.
		if (DordatecBean.oderBy == null) {
			DordatecBean.oderBy = new ArrayList<>();
			String[] outString = oder.split(",");
			DordatecBean.oderBy = new ArrayList<Integer>();
			for (String tempString : outString) {
				DordatecBean.oderBy.add(Integer.valueOf(tempString));
			}
		}
	}

	/**
	 * 返回当前请求SDK的下一个SDK，-1：代表无下一个优先级SDK
	 * 
	 * @param nowSdk
	 *            当前优先级SDK
	 */
	public final static int getSdkByNext(int nowSdk) {
		// Gives no next SDK while a current SDK is set, or when either list is missing.
		if (DordatecBean.m_now_sdk != 0)
			return -1;
		if (DordatecBean.sdk == null)
			return -1;
		if (DordatecBean.oderBy == null)
			return -1;
		while (true) {
			// If nowSdk is not in the order, lastIndexOf gives -1 and the search starts at the
			// first entry. Because the last occurrence is used, the index moves strictly forward,
			// so the loop ends within the list's length.
			int now_index = DordatecBean.oderBy.lastIndexOf(nowSdk);
			if (now_index + 1 == DordatecBean.oderBy.size())
				return -1;
			nowSdk = DordatecBean.oderBy.get(now_index + 1);
			// A -1 entry in the order list stops the search even if later entries are registered.
			if (nowSdk == -1)
				return -1;
			// Entries not registered through addExtendSdk are skipped. With order [3,1,5] and sdk
			// [5], starting from 3 skips 1 and returns 5.
			int p_index = DordatecBean.sdk.lastIndexOf(nowSdk);
			if (p_index != -1)
				return nowSdk;
		}
	}

	/**
	 * 扩展了将其它第三方支付SDK插入到系统中
	 * 
	 * @param sdkid
	 */
	public final static void addExtendSdk(int sdkid) {
		if (DordatecBean.sdk == null)
			DordatecBean.sdk = new ArrayList<>();
		// Appends without a duplicate check; getSdkByNext only tests whether an id is present.
		DordatecBean.sdk.add(sdkid);
	}

	/**
	 * 获取当前请求的SDK id
	 */
	public final static int getSdk() {
		return DordatecBean.m_now_sdk;
	}

	public final static PromotionBean getPromotion() {
		if(DordatecBean.m_profile == null)
			return null;
		else
			return DordatecBean.m_profile.getPromotion();
	}
	
	
	public final static NoticeBean getNotice(){
		if (DordatecBean.m_profile == null) return null;
		else
			return DordatecBean.m_profile.getNotice();
	}
//-------------------------------公共方法---------------------------------------------------------
	

	
	
	
	public final static void Toast(String msg){
		// These message helpers all need initializeApp to have run first, since m_message_box is
		// created there.
		DordatecBean.m_message_box.Toast(msg);
	}
	
	public final static void Message(String msg){
		DordatecBean.m_message_box.Mssage(msg);
	}
	
	public final static void MssageConfirm(MessageBoxConfirmItem item){
		DordatecBean.m_message_box.MssageConfirm(item);
	}
	
	public final static void MssageConfirm2(MessageBoxConfirmItem item){
		DordatecBean.m_message_box.MssageConfirm2(item);
	}
	
	public final static void MssageConfirmOnlyOK(MessageBoxConfirmItem item){
		DordatecBean.m_message_box.MssageConfirmOnlyOK(item);
	}
	
	public final static void openUrl(String url){
		try
		{
			// Any failure, such as no activity able to handle the link or a context not yet set,
			// is swallowed without notice.
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			m_context.startActivity(it);
		}
		catch(Exception e)
		{
			
		}
	}
	  
	public  final static void login(){

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
							LoginHelper logininfo = new LoginHelper();
							// The worker thread gets its own Looper so that the login code can use
							// handlers on it. After a successful login, Looper.loop handles what
							// was posted to it and the thread then ends. The login callback runs
							// on this background thread, not the UI thread.
							Looper.prepare();
							logininfo.login();
							// Relies on login having filled m_profile; m_login_listener must be
							// set before login is called.
							DordatecBean.m_login_listener.onResult(DordatecBean.SUCCESS,
									0, DordatecBean.m_profile.getUserId());
							// quitSafely is requested before loop so that loop returns after
							// draining messages already due instead of blocking the thread
							// forever.
							Looper.myLooper().quitSafely();
							Looper.loop();
				} catch (DordatecException e) {
					// Only DordatecException becomes a failure callback, with its error code and
					// an empty user id.
					DordatecBean.m_login_listener.onResult(DordatecBean.FAILED,
							e.getError(), "");
				}
			}
		}).start();

	}
	
	
	void setService(CoreService service)
	{
		// Stores the service in the static field, so it applies to the whole class, not just this
		// instance.
		m_service = service;
	}
}
