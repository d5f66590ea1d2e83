package cn.dordatec.billing.api;

import android.content.Intent;

import cn.dordatec.billing.bean.NetBean;
import cn.dordatec.billing.bean.ProfileInfo;
import cn.dordatec.billing.bean.SdkBean;
import cn.dordatec.billing.exception.DordatecException;
import cn.dordatec.billing.parser.JsonParser;
import cn.dordatec.billing.utils.FileUtils;
import cn.dordatec.billing.utils.NetManage;
import cn.dordatec.billing.utils.SystemInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * Checks the game's settings, the channel, the configs and the phone, then logs the user in and
 * starts the core service.
 */
class LoginHelper {

	public void login() throws DordatecException {
		if (isEmpty(DordatecBean.m_game_code))
			throw new DordatecException(DordatecBean.INIT_RESULT_GAME_CODE_ERROR_FAILED);
		if (isEmpty(DordatecBean.m_version_code))
			throw new DordatecException(DordatecBean.INIT_RESULT_VERSION_CODE_ERROR_FAILED);

		if (DordatecBean.m_config_mode)
			readChannel();
		if (isEmpty(DordatecBean.m_channel_code))
			throw new DordatecException(DordatecBean.INIT_RESULT_CHANNEL_CODE_ERROR_FAILED);
		if (DordatecBean.m_channel_api == null || DordatecBean.m_channel_api.length() < 16)
			throw new DordatecException(DordatecBean.INIT_RESULT_API_KEY_ERROR_FAILED);

		String charge = readAsset(DordatecBean.m_charge_file);
		if (charge == null)
			throw new DordatecException(DordatecBean.INIT_RESULT_CHARGE_CONFIG_NOT_EXITS_FAILED);
		DordatecBean.m_charge = JsonParser.getCharge(charge);
		String data = readAsset("DataYL.xml");
		DordatecBean.m_statistics = data == null ? null : JsonParser.getStatistics(data);
		String values = readAsset("ValuesYL.xml");
		DordatecBean.m_values = values == null ? null : JsonParser.getValues(values);

		NetManage.checkNetworkInfo();
		SystemInfo system = SystemInfo.getCurrentSimInfo(DordatecInterface.m_context);
		DordatecBean.m_system = system;
		if (!system.isSimState())
			throw new DordatecException(DordatecBean.INIT_RESULT_SIM_STATE_ERROR_FAILED);
		if (isEmpty(system.getImsi()))
			throw new DordatecException(DordatecBean.INIT_RESULT_SIM_IMSI_ERROR_FAILED);
		int cardType = getCardType(system.getImsi());
		if (cardType == DordatecBean.CARD_TYPE_UNKOWN)
			throw new DordatecException(DordatecBean.INIT_RESULT_SIM_TYPE_UNKOWN_ERROR_FAILED);
		if (isEmpty(system.getImei()))
			throw new DordatecException(DordatecBean.INIT_RESULT_SIM_IMEI_ERROR_FAILED);

		String mess = NetManage.HttpPost(getNetBeanByLogin(system, cardType));
		ProfileInfo profile = JsonParser.getLogin(NetManage.decryptBASE64(mess), DordatecBean.sdk);
		profile.setGameCode(DordatecBean.m_game_code);
		profile.setVersionCode(DordatecBean.m_version_code);
		profile.setChannelCode(DordatecBean.m_channel_code);
		profile.setSubChannelCode(DordatecBean.m_sub_channel_code);
		profile.setChannelApi(DordatecBean.m_channel_api);

		DordatecBean.m_billing_interval = profile.getLimitInterval();
		DordatecBean.m_no_message = profile.getNoMessage() == 1;
		DordatecBean.m_now_sdk = 0;
		if (profile.getSdk() != null) {
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			for (SdkBean x : profile.getSdk()) {
				if (x.getStart() <= hour && hour < x.getEnd()) {
					DordatecBean.m_now_sdk = x.getSdk();
					break;
				}
			}
		}
		DordatecBean.m_profile = profile;

		DordatecInterface.m_context.startService(new Intent(DordatecInterface.m_context,
				CoreService.class));
	}

	/**
	 * In config mode the channel is the name of an entry of the app's own apk:
	 * config_<channel code>_<channel api>, and the sub-channel that of channel_<sub-channel>.
	 */
	private void readChannel() throws DordatecException {
		String channel;
		String subChannel;
		try {
			ZipFile apk = new ZipFile(DordatecInterface.m_context.getPackageCodePath());
			try {
				channel = findEntry(apk, DordatecBean.FILE_NAME_CHANNEL, DordatecBean.FILE_NAME_CHANNEL2);
				subChannel = findEntry(apk, DordatecBean.FILE_NAME_SUB_CHANNEL,
						DordatecBean.FILE_NAME_SUB_CHANNEL2);
			} finally {
				apk.close();
			}
		} catch (IOException e) {
			throw new DordatecException(DordatecBean.INIT_RESULT_CHANNEL_CONFIG_NOT_EXITS_FAILED);
		}
		if (channel == null)
			throw new DordatecException(DordatecBean.INIT_RESULT_CHANNEL_CONFIG_NOT_EXITS_FAILED);
		int split = channel.indexOf('_');
		if (split < 0)
			throw new DordatecException(DordatecBean.INIT_RESULT_CHANNEL_CONFIG_ERROR_FAILED);
		DordatecBean.m_channel_code = channel.substring(0, split);
		DordatecBean.m_channel_api = channel.substring(split + 1);
		DordatecBean.m_sub_channel_code = subChannel == null ? "" : subChannel;
	}

	/**
	 * The rest of the name of the first entry starting with prefix, else of the first starting
	 * with prefix2; null when there is neither.
	 */
	private static String findEntry(ZipFile apk, String prefix, String prefix2) {
		String second = null;
		Enumeration<? extends ZipEntry> entries = apk.entries();
		while (entries.hasMoreElements()) {
			String name = entries.nextElement().getName();
			if (name.startsWith(prefix))
				return name.substring(prefix.length());
			if (second == null && name.startsWith(prefix2))
				second = name.substring(prefix2.length());
		}
		return second;
	}

	/**
	 * The asset's text, or null when the app has no such asset.
	 */
	private static String readAsset(String name) {
		try {
			InputStream in = DordatecInterface.m_context.getAssets().open(name);
			try {
				return new String(FileUtils.Input2ByteArray(in), "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private static int getCardType(String imsi) {
		switch (imsi.length() < 5 ? "" : imsi.substring(0, 5)) {
		case "46000":
		case "46002":
		case "46007":
			return DordatecBean.CARD_TYPE_CHINA_MOBILE;
		case "46001":
		case "46006":
			return DordatecBean.CARD_TYPE_CHINA_UNICOM;
		case "46003":
		case "46005":
		case "46011":
			return DordatecBean.CARD_TYPE_CHINA_TELECOM;
		default:
			return DordatecBean.CARD_TYPE_UNKOWN;
		}
	}

	private static NetBean getNetBeanByLogin(SystemInfo system, int cardType)
			throws DordatecException {
		try {
			JSONObject json = new JSONObject();
			json.put("sign", Crypt.MD5(DordatecBean.m_game_code + DordatecBean.m_channel_code
					+ system.getImei() + DordatecBean.m_channel_api));
			json.put("channel_code", DordatecBean.m_channel_code);
			json.put("sub_channel_code", DordatecBean.m_sub_channel_code);
			json.put("game_code", DordatecBean.m_game_code);
			json.put("version_code", DordatecBean.m_version_code);
			json.put("imei", system.getImei());
			json.put("imsi", system.getImsi());
			json.put("card_type", cardType);
			json.put("model", system.getName());
			json.put("os", system.getOs());
			json.put("sdk_version", DordatecBean.SDK_VERSION);

			return Crypt.getNetBean("login", json);
		} catch (Exception e) {
			throw new DordatecException(DordatecBean.RESULT_UNKNOW_FAILED);
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
