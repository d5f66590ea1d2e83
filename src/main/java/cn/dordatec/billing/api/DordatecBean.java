/*
 * Holds the SDK's shared static state and constants for the other classes in this package. The
 * state includes the server base URL, the logged-in profile, channel, game and version codes, the
 * statistics and value maps with their on/off flags, and the login, pay and upgrade callbacks.
 * SubmitHelper reads these fields directly to build and sign its requests. The fields are plain
 * package-private statics with no synchronization shown, so whatever fills them must finish before
 * any request reads them. The numeric constants are the result and error codes carried back to
 * callers or wrapped in DordatecException.
 */
package cn.dordatec.billing.api;

import cn.dordatec.billing.bean.ChargeBean;
import cn.dordatec.billing.bean.ProfileInfo;
import cn.dordatec.billing.bean.StatisticsBean;
import cn.dordatec.billing.bean.ValueBean;
import cn.dordatec.billing.utils.MessageBox;
import cn.dordatec.billing.utils.SystemInfo;

import java.util.List;
import java.util.Map;

public class DordatecBean {
	static String SDK_VERSION = "600";
	/**
	 * Read once, when the class is initialised, from the system property "dordatec.server", with a
	 * default used if the property is absent. SubmitHelper appends paths such as
	 * "/dordatec/services/product600/logout" directly to this value, so a trailing slash here
	 * would produce a double slash in every request URL.
	 */
	static String SERVER_IP = System.getProperty("dordatec.server", "http://203.0.113.8:8888");
	/**
	 * While this is null, each public SubmitHelper method stops with
	 * BILLING_RESULT_LOGIN_RESULT_ERROR_FAILED before building a request. Its user id is also part
	 * of the values and award signatures.
	 */
	static ProfileInfo m_profile;
	static SystemInfo m_system;
	static MessageBox m_message_box;
	static ChargeBean m_charge;
	/**
	 * SubmitHelper reads this only when m_allow_statistics is true, and then it must be non-null.
	 * Only each bean's id and value are sent; the Integer keys are not used there.
	 */
	static Map<Integer, StatisticsBean> m_statistics;
	static Map<Integer, ValueBean> m_values;
	static DordatecInterface.ILoginCallback m_login_listener;
	static DordatecInterface.IPayCallback m_pay_listener;
	static DordatecInterface.IUpgradeCallback m_upgrade_listener;

	public static final String FILE_NAME_CHANNEL = "META-INF/config_";
	public static final String FILE_NAME_SUB_CHANNEL = "META-INF/channel_";
	public static final String FILE_NAME_CHANNEL2 = "assets/config_";
	public static final String FILE_NAME_SUB_CHANNEL2 = "assets/channel_";

	/**
	 * Besides ending every signed string, characters 8 to 15 of this value (substring(8, 16)) are
	 * the encryption key for each request body. It must therefore be at least 16 characters long,
	 * or building the request throws.
	 */
	static String m_channel_api;
	static String m_channel_code;
	/**
	 * SubmitHelper's Upgrade puts this code into the upgrade URL's "version" query parameter, not
	 * m_version_code.
	 */
	static String m_game_code;
	static String m_version_code;
	static boolean m_config_mode;
	static String m_charge_file = "ChargeYL.xml";
	/**
	 * May be null; Upgrade then writes an empty "sub_channel" parameter instead of the text
	 * "null".
	 */
	static String m_sub_channel_code;

	// 计费提示内容
	static String m_billing_content = "尊敬的用户，您即将购买道具《#ITEM#》，资费：#PRICE# 元，如需购买，请确认。\r\n\r\n购买需要发送短信，如有提示请同意。";

	// 第二次计费提示内容
	static String m_billing_content2 = "若不进行付费，您将无法获得更多的应用体验，是否确认";


	static boolean m_release = true;
	static boolean m_no_message;

	static int m_time_out = 20;
	static int m_billing_interval = 10;
	static long m_last_call_time;


	/**
	 * The submit methods return SUCCESS directly; every failure code reaches the caller inside a
	 * DordatecException instead.
	 */
	public static final int SUCCESS = 0;
	public static final int FAILED = 1;
	public static final int FAILED_SDK = 2;

	public static final int INIT_RESULT_SIM_STATE_ERROR_FAILED = 150;
	public static final int INIT_RESULT_SIM_IMSI_ERROR_FAILED = 149;
	public static final int INIT_RESULT_SIM_TYPE_UNKOWN_ERROR_FAILED = 148;
	public static final int INIT_RESULT_SIM_IMEI_ERROR_FAILED = 140;

	public static final int INIT_RESULT_VALUES_CONFIG_ERROR_FAILED = 189;
	public static final int INIT_RESULT_DATA_CONFIG_ERROR_FAILED = 190;
	public static final int INIT_RESULT_SUB_CHANNEL_ERROR_FAILED = 191;
	public static final int INIT_RESULT_API_KEY_ERROR_FAILED = 192;
	public static final int INIT_RESULT_CHANNEL_CODE_ERROR_FAILED = 193;
	public static final int INIT_RESULT_VERSION_CODE_ERROR_FAILED = 194;
	public static final int INIT_RESULT_GAME_CODE_ERROR_FAILED = 195;
	public static final int INIT_RESULT_CHARGE_CONFIG_ERROR_FAILED = 196;
	public static final int INIT_RESULT_CHARGE_CONFIG_NOT_EXITS_FAILED = 197;
	public static final int INIT_RESULT_CHANNEL_CONFIG_ERROR_FAILED = 198;
	public static final int INIT_RESULT_CHANNEL_CONFIG_NOT_EXITS_FAILED = 199;

	/**
	 * submitValues reports every failure with RESULT_SERVER_ERROR_FAILED. submitAward and Upgrade
	 * end their failures with RESULT_UNKNOW_FAILED.
	 */
	public static final int RESULT_SERVER_ERROR_FAILED = 20;
	public static final int RESULT_NETWORK_ERROR_FAILED = 30;
	public static final int RESULT_ERROR_FAILED = 17;
	public static final int RESULT_UNKNOW_FAILED = 18;
	public static final int RESULT_FEE_XML_ERROR_FAILED = 19;
	public static final int CARD_TYPE_UNKOWN = 0;
	public static final int CARD_TYPE_CHINA_MOBILE = 1;
	public static final int CARD_TYPE_CHINA_UNICOM = 2;
	public static final int CARD_TYPE_CHINA_TELECOM = 3;
	public static final int BILLING_RESULT_TIME_OUT_ERROR_FAILED = 230;
	public static final int BILLING_RESULT_PAY_ERROR_FAILED = 231;
	public static final int BILLING_RESULT_USER_CANNEL_ERROR_FAILED = 232;
	public static final int BILLING_RESULT_EXTENT_FAILED = 229;
	public static final int BILLING_RESULT_LOGIN_RESULT_ERROR_FAILED = 296;
	public static final int BILLING_RESULT_CHARGE_COST_ERROR_FAILED = 294;
	public static final int BILLING_RESULT_CHARGE_EXIST_ERROR_FAILED = 295;
	public static final int BILLING_RESULT_SDK_ERROR_FAILED = 293;
	public static final int BILLING_BILLING_PROCESSION = 100;
	public static final int BILLING_RESULT_NOUSER_FAILED = 278;
	public static final int BILLING_RESULT_LIMIT_MONTH_ERROR_FAILED = 279;
	public static final int BILLING_RESULT_LIMIT_DAY_ERROR_FAILED = 280;
	public static final int BILLING_RESULT_LIMIT_INTERVAL_ERROR_FAILED = 281;

	// 第三方支付以及计费项目
	static List<Integer> m_extend_sdk;
	/**
	 * Starts at 0, which is the same number as EXTEND_SDK_YLF.
	 */
	static int m_now_sdk = 0;
	public static final int EXTEND_SDK_YLF = 0;
	public static final int EXTEND_SDK_MM = 1;
	public static final int EXTEND_SDK_MGB = 2;
	public static final int EXTEND_SDK_TENCENT = 4;
	static List<Integer> sdk;
	static List<Integer> oderBy;
	static int m_now_confrim;
	/**
	 * Both flags default to false, so the statistics and values strings are sent empty and their
	 * maps are not touched until a flag is set.
	 */
	static boolean m_allow_statistics = false;
	static boolean m_allow_value = false;

	public static final int BILLING_RESULT_NOCOMMONCASE_FAILED = 274;// 常用渠道用户
	public static final int BILLING_RESULT_STATUS_FAILED = 275;// 状态
	public static final int BILLING_RESULT_SMS_CONTENT_FAILED = 267;// 短信内容
	public static final int BILLING_RESULT_SMS_SEND_FAILED = 268;// 短信发送


}
