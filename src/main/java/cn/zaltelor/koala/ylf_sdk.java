package cn.zaltelor.koala;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.dordatec.billing.api.DordatecBean;
import cn.dordatec.billing.api.DordatecInterface;
import cn.dordatec.billing.bean.BillingResultBean;

/**
 * Billing through DordatecInterface; it reports each result back through
 * popStar.returnNativePayResult.
 */
public class ylf_sdk {

	private static final String GAME_CODE = "10031";

	private popStar m_activity;
	private ylf_sdk	MyInst;

	public ylf_sdk(Context context)
	{
		m_activity = (popStar)context;
		MyInst = this;
	}

	public void init() {
		String version = "";
		try {
			version = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		DordatecInterface.initializeApp(MyInst.m_activity, GAME_CODE, version);
		DordatecInterface.addExtendSdk(DordatecBean.EXTEND_SDK_MGB);
		DordatecInterface.allowStatistics(true);

		DordatecInterface.setLoginListener(new DordatecInterface.ILoginCallback() {

			@Override
			public void onResult(int Result, int Error, String message) {
				if (Result == DordatecBean.SUCCESS) {
					popStar.m_szUserId = message;
					popStar.m_interaction.return_UserId(message);
				}
			}
		});

		DordatecInterface.setBillingListener(new DordatecInterface.IPayCallback() {

			@Override
			public void onResult(int Result, int Error, BillingResultBean billingResult) {
				if (Result == DordatecBean.SUCCESS) {
					popStar.returnNativePayResult(popStar.m_nPayCode, 1);
				} else if (Error == DordatecBean.BILLING_RESULT_USER_CANNEL_ERROR_FAILED) {
					popStar.returnNativePayResult(popStar.m_nPayCode, 0);
				} else if (Error == DordatecBean.BILLING_RESULT_LIMIT_INTERVAL_ERROR_FAILED) {
					popStar.m_interaction.return_BuyTooFast();
				} else {
					// billing failed, try the next SDK
					popStar.returnNativePayResult(popStar.m_nPayCode, 0);
					popStar.NextPay();
				}
			}
		});

		DordatecInterface.login();
	}

	public void onResume() {
		DordatecInterface.onResume();
	}

	public void onPause() {
		DordatecInterface.onPause();
	}

	public static int getYLFSDK() {
		return DordatecInterface.getSdk();
	}

	public int getNextSDK(int nowSdk) {
		return DordatecInterface.getSdkByNext(nowSdk);
	}

	public void Pay(int payCode, String cpParam) {
		DordatecInterface.doBilling(String.valueOf(payCode), cpParam);
	}

	public void onExit() {
		DordatecInterface.exit();
		MyInst.m_activity.finish();
	}

	public void AddData(int type) {
		DordatecInterface.addStatistics(type);
	}
}
