package cn.dordatec.billing.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;

import cn.dordatec.billing.bean.BillingResultBean;
import cn.dordatec.billing.bean.ChargeItemBean;
import cn.dordatec.billing.bean.NetBean;
import cn.dordatec.billing.bean.ProfileInfo;
import cn.dordatec.billing.exception.DordatecException;
import cn.dordatec.billing.utils.MessageBoxConfirmItem;
import cn.dordatec.billing.utils.NetManage;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Buys one charge item: checks the limits, asks the user, gets the SMS for it from the server
 * and sends it. Every end reaches the pay listener.
 */
class BillingHelper {
	private static final String ACTION_SMS_SENT = "cn.dordatec.billing.SMS_SENT";

	/** Whether a billing is under way; the core service answers isPaying from it. */
	static volatile boolean m_billing = false;

	private BillingResultBean m_result;
	private ChargeItemBean m_item;
	private ProfileInfo m_profile;
	private volatile int m_sms_result;

	public void Billing(BillingResultBean result) throws DordatecException {
		ProfileInfo profile = DordatecBean.m_profile;
		if (profile == null)
			throw new DordatecException(DordatecBean.BILLING_RESULT_LOGIN_RESULT_ERROR_FAILED);
		if (m_billing)
			throw new DordatecException(DordatecBean.BILLING_BILLING_PROCESSION);
		ChargeItemBean item = DordatecBean.m_charge == null ? null : DordatecBean.m_charge
				.getItems(result.getBillingCode());
		if (item == null)
			throw new DordatecException(DordatecBean.BILLING_RESULT_CHARGE_EXIST_ERROR_FAILED);
		long now = System.currentTimeMillis();
		if (now - DordatecBean.m_last_call_time < DordatecBean.m_billing_interval * 1000L)
			throw new DordatecException(DordatecBean.BILLING_RESULT_LIMIT_INTERVAL_ERROR_FAILED);
		if (profile.getLimitDay() > 0 && profile.getFeeDay() + item.getRmb() > profile.getLimitDay())
			throw new DordatecException(DordatecBean.BILLING_RESULT_LIMIT_DAY_ERROR_FAILED);
		if (profile.getLimitMonth() > 0
				&& profile.getFeeMonth() + item.getRmb() > profile.getLimitMonth())
			throw new DordatecException(DordatecBean.BILLING_RESULT_LIMIT_MONTH_ERROR_FAILED);

		DordatecBean.m_last_call_time = now;
		m_billing = true;
		m_result = result;
		m_item = item;
		m_profile = profile;
		if (DordatecBean.m_no_message) {
			pay();
			return;
		}

		MessageBoxConfirmItem confirm = new MessageBoxConfirmItem();
		confirm.setTitle("提示");
		confirm.setMsg(DordatecBean.m_billing_content.replace("#ITEM#", item.getName())
				.replace("#PRICE#", String.valueOf(item.getRmb())));
		confirm.setOkListener(m_pay_click);
		confirm.setCannelListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (m_profile.getConfirm() == 1)
					confirmAgain();
				else
					end(DordatecBean.BILLING_RESULT_USER_CANNEL_ERROR_FAILED);
			}
		});
		DordatecInterface.MssageConfirm(confirm);
	}

	private final DialogInterface.OnClickListener m_pay_click = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			pay();
		}
	};

	/**
	 * The second prompt after a cancel: 支付 pays, 确定 ends the billing as cancelled.
	 */
	private void confirmAgain() {
		MessageBoxConfirmItem again = new MessageBoxConfirmItem();
		again.setTitle("提示");
		again.setMsg(DordatecBean.m_billing_content2);
		again.setOkListener(m_pay_click);
		again.setCannelListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				end(DordatecBean.BILLING_RESULT_USER_CANNEL_ERROR_FAILED);
			}
		});
		DordatecInterface.MssageConfirm2(again);
	}

	private void pay() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					payBySms();
					m_profile.setFeeDay(m_profile.getFeeDay() + m_item.getRmb());
					m_profile.setFeeMonth(m_profile.getFeeMonth() + m_item.getRmb());
					end(DordatecBean.SUCCESS);
				} catch (DordatecException e) {
					end(e.getError());
				}
			}
		}).start();
	}

	private void payBySms() throws DordatecException {
		NetManage.checkNetworkInfo();
		String mess = NetManage.HttpPost(getNetBeanByBilling(), DordatecBean.m_time_out * 1000);
		String port;
		String content;
		try {
			JSONObject json = new JSONObject(NetManage.decryptBASE64(mess));
			port = json.optString("port");
			content = json.optString("content");
		} catch (Exception e) {
			throw new DordatecException(DordatecBean.BILLING_RESULT_SMS_CONTENT_FAILED);
		}
		if (port.length() == 0 || content.length() == 0)
			throw new DordatecException(DordatecBean.BILLING_RESULT_SMS_CONTENT_FAILED);

		Context context = DordatecInterface.m_context;
		final CountDownLatch sent = new CountDownLatch(1);
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				m_sms_result = getResultCode();
				sent.countDown();
			}
		};
		IntentFilter filter = new IntentFilter(ACTION_SMS_SENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(receiver, filter);
		try {
			Intent intent = new Intent(ACTION_SMS_SENT).setPackage(context.getPackageName());
			PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			SmsManager.getDefault().sendTextMessage(port, null, content, sentIntent, null);
			if (!sent.await(DordatecBean.m_time_out, TimeUnit.SECONDS))
				throw new DordatecException(DordatecBean.BILLING_RESULT_TIME_OUT_ERROR_FAILED);
		} catch (InterruptedException e) {
			throw new DordatecException(DordatecBean.BILLING_RESULT_TIME_OUT_ERROR_FAILED);
		} finally {
			context.unregisterReceiver(receiver);
		}
		if (m_sms_result != Activity.RESULT_OK)
			throw new DordatecException(DordatecBean.BILLING_RESULT_SMS_SEND_FAILED);
	}

	private NetBean getNetBeanByBilling() throws DordatecException {
		try {
			String sign = Crypt.MD5(m_profile.getUserId() + m_result.getBillingCode()
					+ DordatecBean.m_channel_code + DordatecBean.m_channel_api);
			JSONObject json = new JSONObject();
			json.put("sign", sign);
			json.put("channel_code", DordatecBean.m_channel_code);
			json.put("user_id", m_profile.getUserId());
			json.put("billing_code", m_result.getBillingCode());
			json.put("grant_code", m_result.getGrantBillingCode());
			json.put("cp_param", m_result.getCpParam());
			json.put("rmb", m_item.getRmb());

			return Crypt.getNetBean("billing", json);
		} catch (Exception e) {
			throw new DordatecException(DordatecBean.RESULT_UNKNOW_FAILED);
		}
	}

	/**
	 * The billing stops being under way, then the listener hears how it ended.
	 */
	private void end(int error) {
		m_billing = false;
		DordatecBean.m_pay_listener.onResult(error == DordatecBean.SUCCESS ? DordatecBean.SUCCESS
				: DordatecBean.FAILED, error, m_result);
	}
}
