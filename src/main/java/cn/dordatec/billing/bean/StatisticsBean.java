package cn.dordatec.billing.bean;

public class StatisticsBean {
	private int id;
	private int value;

	public final int getId() {
		return id;
	}
	public final void setId(int id) {
		this.id = id;
	}
	public final int getValue() {
		return value;
	}
	public final void setValue(int value) {
		this.value = value;
	}
	/**
	 * Counts one.
	 */
	public final void add() {
		value++;
	}
}
