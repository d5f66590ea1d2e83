package cn.dordatec.billing.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import cn.dordatec.billing.bean.BillingResultBean;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest extends SdkTestBase {
	private BlockingQueue<Object[]> results;

	@Before
	public void logIn() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		setPhone(activity, CHINA_MOBILE_IMSI);
		DordatecInterface.initializeApp(activity, "10031", "1.0");
		login();
		// Zero clears the last purchase time; otherwise a purchase soon after the previous test's
		// would hit the interval limit.
		DordatecBean.m_last_call_time = 0;
		results = payResults();
	}

	/** result, error, then billing code, grant code and cp param of the next end. */
	private Object[] nextEnd() throws InterruptedException {
		// After 15 seconds poll returns null, which fails on the next line as a
		// NullPointerException rather than an assertion.
		Object[] end = results.poll(15, TimeUnit.SECONDS);
		BillingResultBean billing = (BillingResultBean) end[2];
		return new Object[] { end[0], end[1], billing.getBillingCode(),
				billing.getGrantBillingCode(), billing.getCpParam() };
	}

	private static String shownText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void confirmedBillingSendsTheSmsAndPays() throws Exception {
		DordatecInterface.doBilling("2", "cp-42");
		idle();
		// The prompt is the profile's template with the item name and price filled in.
		assertEquals(DordatecBean.m_billing_content.replace("#ITEM#", "30颗钻石").replace("#PRICE#", "4"),
				shownText());
		press(DialogInterface.BUTTON_POSITIVE);
		ShadowSmsManager.TextSmsParams sms = waitForSms();
		assertEquals("1065800", sms.getDestinationAddress());
		// The SMS body is the billing code, U plus the IMEI, and the cp param, joined by #.
		assertEquals("2#U" + IMEI + "#cp-42", sms.getText());
		reportSms(Activity.RESULT_OK);
		assertArrayEquals(new Object[] { 0, 0, "2", "2", "cp-42" }, nextEnd());
		// The paid price of 4 counts toward the day's total.
		assertEquals(4, DordatecBean.m_profile.getFeeDay());
	}

	@Test
	public void promotionBillingBuysItsCodeAndGrantsItsGrantCode() throws Exception {
		DordatecInterface.doPromotionBilling("cp-7");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("3#U" + IMEI + "#cp-7", waitForSms().getText());
		reportSms(Activity.RESULT_OK);
		// The promotion buys code 3 but reports 103, the grant code that login delivered.
		assertArrayEquals(new Object[] { 0, 0, "3", "103", "cp-7" }, nextEnd());
	}

	@Test
	public void messageBoxShowsItsText() {
		DordatecInterface.Message("余额不足");
		idle();
		assertEquals("余额不足", shownText());
	}

	@Test
	public void cancelEndsAsCancelledAfterTheSecondPromptIfAsked() throws Exception {
		// With confirm 0 a cancel ends at once. With confirm 1 a second prompt appears, and its
		// positive button still ends as cancelled with error 232.
		DordatecBean.m_profile.setConfirm(0);
		DordatecInterface.doBilling("1", "cp");
		press(DialogInterface.BUTTON_NEGATIVE);
		assertArrayEquals(new Object[] { 1, 232, "1", "1", "cp" }, nextEnd());

		DordatecBean.m_last_call_time = 0;
		DordatecBean.m_profile.setConfirm(1);
		DordatecInterface.doBilling("1", "cp");
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(DordatecBean.m_billing_content2, shownText());
		press(DialogInterface.BUTTON_POSITIVE);
		assertArrayEquals(new Object[] { 1, 232, "1", "1", "cp" }, nextEnd());
	}

	@Test
	public void unreportedSmsTimesOut() throws Exception {
		DordatecBean.m_time_out = 1;
		DordatecInterface.doBilling("1", "cp");
		press(DialogInterface.BUTTON_POSITIVE);
		waitForSms();
		assertEquals(DordatecBean.BILLING_RESULT_TIME_OUT_ERROR_FAILED, nextEnd()[1]);
	}

	@Test
	public void billingRulesRefuse() throws Exception {
		DordatecBean.m_profile.setConfirm(0);
		// 99 is a code with no charge behind it.
		DordatecInterface.doBilling("99", "cp");
		assertEquals(DordatecBean.BILLING_RESULT_CHARGE_EXIST_ERROR_FAILED, nextEnd()[1]);

		DordatecInterface.doBilling("1", "cp");
		// A second purchase made while the first waits at its prompt is refused at once; the first
		// is then cancelled.
		DordatecInterface.doBilling("2", "cp");
		assertEquals(DordatecBean.BILLING_BILLING_PROCESSION, nextEnd()[1]);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(DordatecBean.BILLING_RESULT_USER_CANNEL_ERROR_FAILED, nextEnd()[1]);

		// Right after the cancel, too little time has passed since the last call.
		DordatecInterface.doBilling("1", "cp");
		assertEquals(DordatecBean.BILLING_RESULT_LIMIT_INTERVAL_ERROR_FAILED, nextEnd()[1]);

		DordatecBean.m_last_call_time = 0;
		// With 49 already counted today, the next purchase goes over the day's limit.
		DordatecBean.m_profile.setFeeDay(49);
		DordatecInterface.doBilling("1", "cp");
		assertEquals(DordatecBean.BILLING_RESULT_LIMIT_DAY_ERROR_FAILED, nextEnd()[1]);

		// Without a profile, both kinds of purchase fail as not logged in.
		DordatecBean.m_profile = null;
		DordatecInterface.doBilling("1", "cp");
		assertEquals(DordatecBean.BILLING_RESULT_LOGIN_RESULT_ERROR_FAILED, nextEnd()[1]);
		DordatecInterface.doPromotionBilling("cp");
		assertEquals(DordatecBean.BILLING_RESULT_LOGIN_RESULT_ERROR_FAILED, nextEnd()[1]);
	}
}
