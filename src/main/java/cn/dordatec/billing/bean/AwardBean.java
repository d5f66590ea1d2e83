/*
 * Plain data holder for one award, with the id, class, type and value set either together by the
 * four-argument constructor or one by one through setters, plus a received flag.
 */
package cn.dordatec.billing.bean;

public class AwardBean {
	private int awardId;
	private int awardClass;
	private int awardType;
	/**
	 * Starts false, including after the four-argument constructor; ProfileInfo.AwardReceived sets
	 * it to true for matching ids.
	 */
	private boolean received;
	public final boolean isReceived() {
		return received;
	}
	public final void setReceived(boolean received) {
		this.received = received;
	}
	private int awardValue;
	public AwardBean(){
		super();
	}
	
	
	public int getAwardId() {
		return awardId;
	}
	public void setAwardId(int awordId) {
		this.awardId = awordId;
	}
	public int getAwardClass() {
		return awardClass;
	}
	public void setAwardClass(int awordClass) {
		this.awardClass = awordClass;
	}
	public int getAwardType() {
		return awardType;
	}
	public void setAwardType(int awordType) {
		this.awardType = awordType;
	}
	public int getAwardValue() {
		return awardValue;
	}
	public void setAwardValue(int awordValue) {
		this.awardValue = awordValue;
	}
	/**
	 * The received flag is not a parameter, so a bean built here always starts as not received.
	 */
	public AwardBean(int awardId,int awardClass,int awardType,int awardValue){
		this.awardId = awardId;
		this.awardClass = awardClass;
		this.awardType = awardType;
		this.awardValue = awardValue;
	}

}
