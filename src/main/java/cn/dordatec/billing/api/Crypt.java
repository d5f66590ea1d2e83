package cn.dordatec.billing.api;

import android.util.Base64;

import cn.dordatec.billing.bean.NetBean;
import cn.dordatec.billing.utils.FileUtils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * How the SDK signs and encrypts what it sends to its server.
 */
class Crypt {

	static String MD5(String s) throws Exception {
		return FileUtils.Md5_32(s.getBytes("UTF-8"));
	}

	/**
	 * DES/ECB/PKCS5Padding over the UTF-8 bytes of data, keyed by the 8 characters of key, as
	 * Base64 without line breaks.
	 */
	static String encrypt(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	static Header[] getHeader() {
		return new Header[] {
				new BasicHeader("Content-Type", "text/plain; charset=utf-8"),
				new BasicHeader("sdk_version", DordatecBean.SDK_VERSION) };
	}

	/**
	 * The POST to one service of the server, built as SubmitHelper builds its own.
	 */
	static NetBean getNetBean(String service, JSONObject json) throws Exception {
		NetBean net = new NetBean();
		net.setHeaders(getHeader());
		net.setUrl(DordatecBean.SERVER_IP + "/dordatec/services/product600/" + service);
		net.setData(encrypt(json.toString(), DordatecBean.m_channel_api.substring(8, 16)));
		return net;
	}
}
