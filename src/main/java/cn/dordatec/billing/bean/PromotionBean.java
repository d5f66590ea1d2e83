package cn.dordatec.billing.bean;

import cn.dordatec.billing.db.SharePreferUtil;
import cn.dordatec.billing.utils.Utils;

public class PromotionBean {
	private int id;
	public final int getId() {
		return id;
	}
	public final void setId(int id) {
		this.id = id;
	}
	private String title;
	private String content;
	private String buyCode;
	private String grantCode;
	public final String getBuyName() {
		return buyName;
	}
	public final int getType() {
		return type;
	}
	public final void setType(int type) {
		this.type = type;
	}
	public final void setBuyName(String buyName) {
		this.buyName = buyName;
	}
	public final int getBuyPrice() {
		return buyPrice;
	}
	public final void setBuyPrice(int buyPrice) {
		this.buyPrice = buyPrice;
	}
	private String buyName;
	private int type;
	private int buyPrice;
	
	public final String getTitle() {
		return title;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final String getContent() {
		return content;
	}
	public final void setContent(String content) {
		this.content = content;
	}
	public final String getBuyCode() {
		return buyCode;
	}
	public final void setBuyCode(String buyCode) {
		this.buyCode = buyCode;
	}
	public final String getGrantCode() {
		return grantCode;
	}
	public final void setGrantCode(String grantCode) {
		this.grantCode = grantCode;
	}
	public boolean isCanShow(){
		return isCanShow(type, "Promotion_"+id);
	}
	/**
	 * Type 3 is always shown. Type 1 shows once, until any date is stored under key. Type 2
	 * shows at most once per day, compared by exact string match with Utils.getCurrentDate().
	 */
	static boolean isCanShow(int type, String key){
		
		if(type == 3){
			return true;
		}
		String lastdate = SharePreferUtil
				.getValue(key);
		if(type == 1 && !"".equals(lastdate)){
	        	return false;
	    }
	    String nowdate = Utils.getCurrentDate();
	    if(type == 2  && nowdate.equals(lastdate)){
	    	return false;
	    }
	    
		// only types 1 and 2 can still be shown here; any other type is hidden
		return type == 1 || type == 2;
	}
	/**
	 * Records today's date as the last show; callers must invoke this for the type 1 and type 2
	 * limits in isCanShow to take effect.
	 */
	public void saveShowType(){
		saveShowType("Promotion_"+id);
	}
	static void saveShowType(String key){
		SharePreferUtil
		.setValue(key,
				Utils.getCurrentDate());
	}
}
