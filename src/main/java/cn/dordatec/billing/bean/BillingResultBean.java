package cn.dordatec.billing.bean;

public class BillingResultBean {
	private String billingCode;
	private String grantBillingCode;
	private String cpParam;

	public final String getBillingCode() {
		return billingCode;
	}
	public final void setBillingCode(String billingCode) {
		this.billingCode = billingCode;
	}
	public final String getGrantBillingCode() {
		return grantBillingCode;
	}
	public final void setGrantBillingCode(String grantBillingCode) {
		this.grantBillingCode = grantBillingCode;
	}
	public final String getCpParam() {
		return cpParam;
	}
	public final void setCpParam(String cpParam) {
		this.cpParam = cpParam;
	}
}
