package cn.dordatec.billing.bean;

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

	public boolean isCanShow() {
		return PromotionBean.isCanShow(type, "Upgrade_" + id);
	}

	public void saveShowType() {
		PromotionBean.saveShowType("Upgrade_" + id);
	}
}
