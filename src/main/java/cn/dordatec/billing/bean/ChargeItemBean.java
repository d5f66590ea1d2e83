package cn.dordatec.billing.bean;

public class ChargeItemBean {
	private String name;
	private int rmb;

	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final int getRmb() {
		return rmb;
	}
	public final void setRmb(int rmb) {
		this.rmb = rmb;
	}
}
