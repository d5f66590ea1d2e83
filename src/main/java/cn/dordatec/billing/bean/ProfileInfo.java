/*
 * Holds a user's profile as filled in by JsonParser.getLogin: identity, login count, fee totals
 * and limits, an extend string, and optional award, notice, promotion and sdk sections. The
 * optional sections stay null when the login JSON lacked them or had them as null. The game,
 * version and channel code fields are only set through setters here. The bean also derives a key
 * from the channel API string and marks awards as received in place.
 */
package cn.dordatec.billing.bean;

import java.util.List;

public class ProfileInfo {
	private String userId;
	private String name;
	private int confirm;
	/**
	 * Null until setAwards is called, which JsonParser.getLogin does only when the "awards" entry
	 * is present and not null.
	 */
	private List<AwardBean> awards;
	private int loginCount;
	private int feeDay;
	private int feeMonth;
	private int limitDay;
	private int limitMonth;
	private int limitInterval;
	/**
	 * Read and written through getNoMessage and setNoMessage, which JsonParser.getLogin fills from
	 * the "no_message" integer.
	 */
	private int no_message;
	public final String getExtend() {
		return extend;
	}
	public final void setExtend(String extend) {
		this.extend = extend;
	}
	public final int getLimitInterval() {
		return limitInterval;
	}
	public final void setLimitInterval(int limitInterval) {
		this.limitInterval = limitInterval;
	}
	private String gameCode;
	private String extend;
	private String versionCode;
	private String channelCode;
	private String subChannelCode;
	private String channelApi;
	
	private NoticeBean notice;
	private PromotionBean promotion;
	private List<SdkBean> sdk; 
	
	public final NoticeBean getNotice() {
		return notice;
	}
	public final void setNotice(NoticeBean notice) {
		this.notice = notice;
	}
	
	public final PromotionBean getPromotion() {
		return promotion;
	}
	public final void setPromotion(PromotionBean promotion) {
		this.promotion = promotion;
	}
	public final List<SdkBean> getSdk() {
		return sdk;
	}
	public final void setSdk(List<SdkBean> sdk) {
		this.sdk = sdk;
	}
	public final int getLimitDay() {
		return limitDay;
	}
	public final void setLimitDay(int limitDay) {
		this.limitDay = limitDay;
	}
	public final int getLimitMonth() {
		return limitMonth;
	}
	public final void setLimitMonth(int limitMonth) {
		this.limitMonth = limitMonth;
	}
	public final int getFeeDay() {
		return feeDay;
	}
	public final void setFeeDay(int feeDay) {
		this.feeDay = feeDay;
	}
	public final int getFeeMonth() {
		return feeMonth;
	}
	public final void setFeeMonth(int feeMonth) {
		this.feeMonth = feeMonth;
	}
	public final int getLoginCount() {
		return loginCount;
	}
	public final void setLoginCount(int loginCount) {
		this.loginCount = loginCount;
	}
	public final String getName() {
		return name;
	}
	public final int getNoMessage() {
		return no_message;
	}
	public final void setNoMessage( int nomessage) {
		this.no_message = nomessage;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final int getConfirm() {
		return confirm;
	}
	public final void setConfirm(int confirm) {
		this.confirm = confirm;
	}
	public final String getUserId() {
		return userId;
	}
	public final void setUserId(String userId) {
		this.userId = userId;
	}
	public final List<AwardBean> getAwards() {
		return awards;
	}
	public final void setAwards(List<AwardBean> awards) {
		this.awards = awards;
	}
	public final String getGameCode() {
		return gameCode;
	}
	public final void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}
	public final String getVersionCode() {
		return versionCode;
	}
	public final void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	public final String getChannelCode() {
		return channelCode;
	}
	public final void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}
	public final String getSubChannelCode() {
		return subChannelCode;
	}
	public final void setSubChannelCode(String subChannelCode) {
		this.subChannelCode = subChannelCode;
	}
	
	public final String getChannelApi() {
		return channelApi;
	}
	/**
	 * Returns the characters at indices 8 to 15 of channelApi, so channelApi must be non-null and
	 * at least 16 characters long. For a 20-character string the result is its 9th through 16th
	 * characters. A shorter string makes substring throw StringIndexOutOfBoundsException.
	 */
	public final String getChannelApiKey() {
		return channelApi.substring(8, 16);
	}
	public final void setChannelApi(String channelApi) {
		this.channelApi = channelApi;
	}
	/**
	 * Scans every award and sets received on each one whose id equals the argument, so duplicate
	 * ids are all marked and an unknown id changes nothing. It needs awards to be non-null;
	 * otherwise the loop throws NullPointerException.
	 */
	public final void AwardReceived(int id){
		for(AwardBean x:awards){
			if(x.getAwardId() == id){
				x.setReceived(true);
			}
		}
	}
	
	
}
