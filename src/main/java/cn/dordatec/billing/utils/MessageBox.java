/*
 * Queues toasts and alert dialogs onto a Handler so they are shown on the thread that built the
 * most recent MessageBox, using DordatecInterface.m_context as the window context. Each public
 * method packs a what code from 1 to 5 and a payload into a Message. handleMessage switches on
 * that code to pick the dialog shape. The handler is static and replaced by each new instance, so
 * an instance must exist before any method is called.
 */
package cn.dordatec.billing.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.dordatec.billing.api.DordatecInterface;

@SuppressLint("HandlerLeak")
public class MessageBox {

	private static Handler handle = null;

	/**
	 * 弹出提示信息
	 */
	public MessageBox() {
		// A Handler created without a Looper binds to the current thread's Looper, so build this
		// on a thread that has one, normally the UI thread.
		handle = new Handler() {
			public void handleMessage(Message msg) {
				// Messages that arrive while no context is set are dropped silently.
				if (DordatecInterface.m_context == null)
					return;
				switch (msg.what) {
				// Codes 1 and 2 expect a String payload; codes 3 to 5 expect a
				// MessageBoxConfirmItem.
				case 1:
					Toast.makeText(DordatecInterface.m_context, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					new AlertDialog.Builder(DordatecInterface.m_context)
							.setTitle("提示")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setMessage(msg.obj.toString())
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										// The handler is empty because the dialog button dismisses
										// the dialog by itself.
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();
					break;
				case 3:
					// 确定和取消两个按钮，各带回调
					MessageBoxConfirmItem item = (MessageBoxConfirmItem) msg.obj;
					new AlertDialog.Builder(DordatecInterface.m_context)
							.setTitle(item.getTitle())
							.setIcon(android.R.drawable.ic_dialog_info)
							.setMessage(item.getMsg())
							.setPositiveButton("确定", item.getOkListener())
							.setNegativeButton("取消", item.getCannelListener())
							.show();
					break;
				case 4:// 只有一个onlick
					MessageBoxConfirmItem item2 = (MessageBoxConfirmItem) msg.obj;
					new AlertDialog.Builder(DordatecInterface.m_context)
							.setTitle(item2.getTitle())
							.setIcon(android.R.drawable.ic_dialog_info)
							.setMessage(item2.getMsg())
							.setPositiveButton("确定", item2.getOkListener())
							.show();
					break;

				// The item's ok listener is on the negative-position pay button, and its cancel
				// listener is on the positive-position confirm button.
				case 5:// 支付和确定两个按钮
					MessageBoxConfirmItem item3 = (MessageBoxConfirmItem) msg.obj;
					new AlertDialog.Builder(DordatecInterface.m_context)
							.setTitle(item3.getTitle())
							.setIcon(android.R.drawable.ic_dialog_info)
							.setMessage(item3.getMsg())
							.setNegativeButton("支付", item3.getOkListener())
							.setPositiveButton("确定", item3.getCannelListener())
							.show();
					break;
				}
			}
		};
	}

	public final void Toast(String str) {
		Message message = handle.obtainMessage();
		message.what = 1;
		message.obj = str;
		handle.sendMessage(message);
	}

	public final void Mssage(String str) {
		Message message = handle.obtainMessage();
		message.what = 2;
		message.obj = str;
		handle.sendMessage(message);
	}

	public final void MssageConfirm(MessageBoxConfirmItem item) {
		Message message = handle.obtainMessage();
		message.what = 3;
		message.obj = item;
		handle.sendMessage(message);
	}

	public final void MssageConfirmOnlyOK(MessageBoxConfirmItem item) {
		Message message = handle.obtainMessage();
		message.what = 4;
		message.obj = item;
		handle.sendMessage(message);
	}

	public final void MssageConfirm2(MessageBoxConfirmItem item) {
		Message message = handle.obtainMessage();
		message.what = 5;
		message.obj = item;
		handle.sendMessage(message);
	}
}
