package cn.dordatec.billing.bean;

import java.util.Map;

/**
 * Charge config read by JsonParser.getCharge; items are keyed by their code.
 */
public class ChargeBean {
	private String productCode;
	private String productName;
	private String versionCode;
	private String versionName;
	private Map<String, ChargeItemBean> items;

	public final String getProductCode() {
		return productCode;
	}
	public final void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public final String getProductName() {
		return productName;
	}
	public final void setProductName(String productName) {
		this.productName = productName;
	}
	public final String getVersionCode() {
		return versionCode;
	}
	public final void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	public final String getVersionName() {
		return versionName;
	}
	public final void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public final void setItems(Map<String, ChargeItemBean> items) {
		this.items = items;
	}
	/**
	 * The item of that code, or null when there is none.
	 */
	public final ChargeItemBean getItems(String code) {
		return items == null ? null : items.get(code);
	}
	public final ChargeItemBean getItems(int code) {
		return getItems(String.valueOf(code));
	}
}
