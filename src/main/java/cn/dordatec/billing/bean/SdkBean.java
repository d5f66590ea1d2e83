package cn.dordatec.billing.bean;

/**
 * A pay SDK of the login profile, in use from hour start up to (not including) hour end.
 */
public class SdkBean {
	private int sdk;
	private int start;
	private int end;
	private int confirm;

	public final int getSdk() {
		return sdk;
	}
	public final void setSdk(int sdk) {
		this.sdk = sdk;
	}
	public final int getStart() {
		return start;
	}
	public final void setStart(int start) {
		this.start = start;
	}
	public final int getEnd() {
		return end;
	}
	public final void setEnd(int end) {
		this.end = end;
	}
	public final int getConfirm() {
		return confirm;
	}
	public final void setConfirm(int confirm) {
		this.confirm = confirm;
	}
}
