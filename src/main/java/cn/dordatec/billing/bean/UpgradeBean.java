package cn.dordatec.billing.bean;

import cn.dordatec.billing.db.SharePreferUtil;
import cn.dordatec.billing.utils.Utils;

/**
 * An upgrade offer from the server, shown by the same rules as PromotionBean, stored under
 * "Upgrade_" plus id.
 */
public class UpgradeBean {
	private String info;
	private String url;
	private int type;
	private String id;
	private int version;

	public final String getInfo() {
		return info;
	}
	public final void setInfo(String info) {
		this.info = info;
	}
	public final String getUrl() {
		return url;
	}
	public final void setUrl(String url) {
		this.url = url;
	}
	public final int getType() {
		return type;
	}
	public final void setType(int type) {
		this.type = type;
	}
	public final String getId() {
		return id;
	}
	public final void setId(String id) {
		this.id = id;
	}
	public final int getVersion() {
		return version;
	}
	public final void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Type 3 always, type 1 until shown once, type 2 once a day, any other type never.
	 */
	public boolean isCanShow() {
		String lastdate = SharePreferUtil.getValue("Upgrade_" + id);
		switch (type) {
		case 3:
			return true;
		case 1:
			return "".equals(lastdate);
		case 2:
			return !Utils.getCurrentDate().equals(lastdate);
		default:
			return false;
		}
	}

	public void saveShowType() {
		SharePreferUtil.setValue("Upgrade_" + id, Utils.getCurrentDate());
	}
}
