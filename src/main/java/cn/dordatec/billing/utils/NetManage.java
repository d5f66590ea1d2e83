/*
 * Network helpers for the billing flow: Base64 string conversion, checks that mobile data or Wi-Fi
 * is present, and a blocking HTTP POST through Apache HttpClient. The checks read system services
 * through DordatecInterface.m_context, which must be set first. Every HttpPost overload leads into
 * the four-argument one, which reports failures as a DordatecException carrying a result code from
 * DordatecBean.
 */
package cn.dordatec.billing.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;

import cn.dordatec.billing.api.DordatecBean;
import cn.dordatec.billing.api.DordatecInterface;
import cn.dordatec.billing.bean.NetBean;
import cn.dordatec.billing.exception.DordatecException;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetManage {

	/**
	 * Decodes with the platform default charset. Malformed input makes Base64.decode throw
	 * IllegalArgumentException.
	 */
	public static String decryptBASE64(String key) {
		byte[] result = Base64.decode(key,
				Base64.DEFAULT);
		return new String(result);
	}

	/**
	 * Base64.DEFAULT wraps output lines, so the result can contain line breaks, including one at
	 * the end.
	 */
	public static String encryptBASE64(String key) {
		byte[] encode = Base64.encode(key.getBytes(),
				Base64.DEFAULT);
		return new String(encode);
	}

	public static void checkNetworkInfo() throws DordatecException {
		if (!isNetworkmConection()) {
			throw new DordatecException(DordatecBean.RESULT_NETWORK_ERROR_FAILED);
		}
	}

	public static final boolean isDataConnected() {
		TelephonyManager tm = (TelephonyManager) DordatecInterface.m_context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDataState() == TelephonyManager.DATA_CONNECTED;
	}

	public static final boolean isWinfiConnection() {
		ConnectivityManager connMgr = (ConnectivityManager) DordatecInterface.m_context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// isAvailable tells whether Wi-Fi could be used, not that it is connected.
		return wifi.isAvailable();
	}

	public static final boolean isNetworkmConection() {
		boolean net = isDataConnected();
		boolean wifi = isWinfiConnection();
		// Both checks always run, and the result is true if either one reports a link.
		return net || wifi;
	}

	public static final String HttpPost(NetBean net, int timeout)
			throws DordatecException {
		return HttpPost(net.getUrl(), net.getData(), net.getHeaders(), timeout);
	}

	public static final String HttpPost(NetBean net) throws DordatecException {
		// The default timeout is 10000 ms, that is 10 seconds.
		return HttpPost(net.getUrl(), net.getData(), net.getHeaders(), 10000);
	}

	public static final String HttpPost(String pUrl, String data,
			Header[] headers) throws DordatecException {
		return HttpPost(pUrl, data, headers, 10000);
	}

	public static final String HttpPost(String pUrl, String data,
			Header[] headers, int timeout) throws DordatecException {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(pUrl);
		if (headers != null) {
			post.setHeaders(headers);
		}
		StringEntity entity;
		try {
			entity = new StringEntity(data, "utf-8");
		} catch (UnsupportedCharsetException e) {
			throw new DordatecException(DordatecBean.RESULT_SERVER_ERROR_FAILED);
		}
		post.setEntity(entity);
		HttpParams params = httpClient.getParams();
		// The same timeout in milliseconds limits both connecting and each socket read.
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		try {
			HttpResponse response = httpClient.execute(post);
			// Only status 200 returns the body, decoded as UTF-8. Any other status, and any
			// exception, falls through to the server error below.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity(), "utf-8");
			}
		} catch (Exception e) {
		}
		throw new DordatecException(DordatecBean.RESULT_SERVER_ERROR_FAILED);
	}
}
