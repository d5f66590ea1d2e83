package cn.dordatec.billing.bean;

import org.apache.http.Header;

/**
 * One request for NetManage.HttpPost: the address, the encrypted body and the headers.
 */
public class NetBean {
	private String url;
	private String data;
	private Header[] headers;

	public final String getUrl() {
		return url;
	}
	public final void setUrl(String url) {
		this.url = url;
	}
	public final String getData() {
		return data;
	}
	public final void setData(String data) {
		this.data = data;
	}
	public final Header[] getHeaders() {
		return headers;
	}
	public final void setHeaders(Header[] headers) {
		this.headers = headers;
	}
}
