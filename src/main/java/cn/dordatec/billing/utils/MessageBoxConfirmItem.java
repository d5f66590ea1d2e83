package cn.dordatec.billing.utils;

import android.content.DialogInterface;

/**
 * Title, text and the two button listeners of a confirm box that MessageBox shows.
 */
public class MessageBoxConfirmItem {
	private String title;
	private String msg;
	private DialogInterface.OnClickListener okListener;
	private DialogInterface.OnClickListener cannelListener;

	public final String getTitle() {
		return title;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final String getMsg() {
		return msg;
	}
	public final void setMsg(String msg) {
		this.msg = msg;
	}
	public final DialogInterface.OnClickListener getOkListener() {
		return okListener;
	}
	public final void setOkListener(DialogInterface.OnClickListener okListener) {
		this.okListener = okListener;
	}
	public final DialogInterface.OnClickListener getCannelListener() {
		return cannelListener;
	}
	public final void setCannelListener(DialogInterface.OnClickListener cannelListener) {
		this.cannelListener = cannelListener;
	}
}
