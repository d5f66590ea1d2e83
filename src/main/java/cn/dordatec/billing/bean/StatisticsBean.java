package cn.dordatec.billing.bean;

/**
 * A counted value: add() counts one.
 */
public class StatisticsBean extends ValueBean {

	public final void add() {
		setValue(getValue() + 1);
	}
}
