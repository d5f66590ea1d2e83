package com.evnenix.popcentersdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClients {

	/**
	 * Each call returns a new object; the class holds no state to share.
	 */
	public static HttpClients getInstance() {
		return new HttpClients();
	}

	public String get(String url) throws IOException {
		return sendGet(url);
	}

	/**
	 * One GET; answers the body.
	 */
	public String sendGet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Ten seconds each for connect and read; a slower server ends in an IOException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			// A status of 400 or more throws here instead of returning the error body.
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int size;
				while ((size = in.read(buffer)) != -1)
					body.write(buffer, 0, size);
				// All bytes are gathered before decoding, so a UTF-8 character split across two
				// reads stays whole.
				return body.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
