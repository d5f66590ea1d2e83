/*
 * Holds a snapshot of device, SIM and screen details that getCurrentSimInfo reads once from
 * TelephonyManager, Build and the default display. The setters are private except setIccid, so
 * within this class the factory is what fills the fields, and the getters return the stored
 * values. The TelephonyManager reads need the phone state permission, and the subscriber, serial
 * and device ids can be null when the SIM or telephony data is unavailable.
 */
package cn.dordatec.billing.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** 手机设备信息 */
public class SystemInfo {
	private String name;// 型号
	private String phone;// 手机厂商-设备名
	private String os;// Android SDK版本号
	private String imei;// 手机唯一标识

	private String iccid;
	private String imsi;
	private String smsCenterNumber;


	private int screenWidthPixels;// 手机屏幕宽度
	private int screenHeightPixels;// 手机屏幕高度
	private String display;
	private String operatorName;// 运营商名字
	private String mobile;
	private boolean simState;// Sim卡状态

	public final String getImei() {
		return imei;
	}

	private final void setImei(String imei) {
		this.imei = imei;
	}

	public final String getOs() {
		return os;
	}

	private final void setOs(String os) {
		this.os = os;
	}

	public final String getPhone() {
		return phone;
	}

	private final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getName() {
		return name;
	}

	private final void setName(String name) {
		this.name = name;
	}

	public final String getDisplay() {
		return display;
	}

	private final void setDisplay(String display) {
		this.display = display;
	}

	public final int getScreenHeightPixels() {
		return screenHeightPixels;
	}

	private final void setScreenHeightPixels(int screenHeightPixels) {
		this.screenHeightPixels = screenHeightPixels;
	}

	public final int getScreenWidthPixels() {
		return screenWidthPixels;
	}

	private final void setScreenWidthPixels(int screenWidthPixels) {
		this.screenWidthPixels = screenWidthPixels;
	}

	public final boolean isSimState() {
		return simState;
	}

	private final void setSimState(boolean simState) {
		this.simState = simState;
	}

	public final String getImsi() {
		return imsi;
	}

	private final void setImsi(String imsi) {
		// Trims surrounding whitespace and leaves null as null.
		this.imsi = imsi != null ? imsi.trim() : imsi;
	}

	public final String getIccid() {
		return iccid;
	}

	public final void setIccid(String iccid) {
		this.iccid = iccid;
	}

	public final String getSmsCenterNumber() {
		return smsCenterNumber;
	}

	public final String getOperatorName() {
		return operatorName;
	}

	private final void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public final String getMobile() {
		return mobile;
	}

	private final void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * 获取手机信息
	 */
	public static SystemInfo getCurrentSimInfo(Context context) {

		SystemInfo phone = new SystemInfo();
		// 获取电话服务
		TelephonyManager m_telMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// 获取卡的状态
		if (m_telMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
			phone.setSimState(true);
		} else if (m_telMgr.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
			phone.setSimState(false);
		} else {
			phone.setSimState(false);
		}
		// 手机号码
		phone.setMobile("");
		// 运营商名字
		phone.setOperatorName(m_telMgr.getNetworkOperatorName());

		phone.setIccid(m_telMgr.getSimSerialNumber());
		phone.setImsi(m_telMgr.getSubscriberId());
		phone.setImei(m_telMgr.getDeviceId());

		// Joins maker and product with a dash, so maker X and product Y give "X-Y".
		phone.setPhone(Build.MANUFACTURER + "-" + Build.PRODUCT);
		phone.setName(Build.MODEL);// 型号
		// The SDK level as text, so API level 28 gives "28".
		phone.setOs(String.valueOf(Build.VERSION.SDK_INT));

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		// 设置手机的宽高
		phone.setScreenHeightPixels(dm.heightPixels);
		phone.setScreenWidthPixels(dm.widthPixels);
		// 分辨率
		phone.setDisplay(dm.widthPixels + "x" + dm.heightPixels);

		return phone;
	}
}
