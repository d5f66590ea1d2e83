package com.evnenix.popcentersdk;

/**
 * What the pop center knows of the app, the device and the charge under way. Each starts as ""
 * so that the request code can encode it.
 */
public class AppInfo {
	public static String m_channelId = "";
	public static String m_sdkVersion = "";
	public static String m_lang = "";
	public static String m_gameVersion = "";
	public static String m_macAddress = "";
	public static String m_imei = "";
	public static String m_packInfo = "";
	public static String m_userId = "";
	public static String m_uuid = "";
	public static String m_price = "";
	public static String m_iapName = "";
	public static String m_currency = "";
	public static String m_reserved = "";
	public static String m_chargeId = "";
}
