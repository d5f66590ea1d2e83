package cn.dordatec.billing.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import standin.StandInServer;

/**
 * What the billing, core-service and game tests share: the stand-in server, the phone as a user
 * has it, the SDK's statics as a new process has them, and the user's hands.
 */
public abstract class SdkTestBase {
	public static final String CHANNEL_API = "ylfgb001k3y8d5x2";
	public static final String IMEI = "861234567890123";
	public static final String CHINA_MOBILE_IMSI = "460001234567890";
	public static final String LOGOUT = "/dordatec/services/product600/logout";

	protected StandInServer server;

	/**
	 * Statics outlive a test in the same JVM, so each is set back to what a new process has.
	 */
	@Before
	public void startServer() throws Exception {
		DordatecBean.m_profile = null;
		DordatecBean.m_charge_file = "ChargeYL.xml";
		DordatecBean.m_last_call_time = 0;
		DordatecBean.m_time_out = 20;
		DordatecBean.m_now_sdk = 0;
		DordatecBean.m_allow_statistics = false;
		DordatecBean.m_allow_value = false;
		DordatecBean.sdk = null;
		DordatecBean.oderBy = null;
		BillingHelper.m_billing = false;
		CoreService.app = null;
		DordatecInterface.m_service = null;
		// Clears the previous test's SMS, since waitForSms accepts any sent message.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		server = new StandInServer(CHANNEL_API);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The phone of the given context: its IMEI, the given IMSI, mobile data connected. */
	public static void setPhone(Context context, String imsi) {
		ShadowTelephonyManager phone = shadowOf(context.getSystemService(TelephonyManager.class));
		phone.setDeviceId(IMEI);
		phone.setSubscriberId(imsi);
		phone.setDataState(TelephonyManager.DATA_CONNECTED);
	}

	/**
	 * Replaces the application that the core service forwards to.
	 */
	public static void useApplication(DordatecInterface.IApplication app) {
		CoreService.app = app;
	}

	/** Logs in and waits for the listener: result, error, message. */
	public static Object[] login() throws InterruptedException {
		// The listener is set before login, so an answer cannot arrive unheard.
		BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
		DordatecInterface.setLoginListener((result, error, message) -> answers
				.add(new Object[] { result, error, message }));
		DordatecInterface.login();
		// Null if nothing arrives within 15 seconds.
		return answers.poll(15, TimeUnit.SECONDS);
	}

	/** What the pay listener hears from now on: result, error, billing result. */
	public static BlockingQueue<Object[]> payResults() {
		BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
		DordatecInterface.setBillingListener((result, error, billing) -> results
				.add(new Object[] { result, error, billing }));
		return results;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the condition, letting the main looper run meanwhile. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 15 seconds by failing the test.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Lets work posted to the main thread run while the test thread waits.
			idle();
			Thread.sleep(20);
		}
	}

	/** Presses a button of the dialog on the screen. */
	public static AlertDialog press(int button) {
		// Idling first puts a posted dialog on screen; idling after runs what the click posted.
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		idle();
		return dialog;
	}

	public static ShadowSmsManager.TextSmsParams waitForSms() throws InterruptedException {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Only the last sent SMS is seen; a later one replaces an earlier one.
		waitFor(() -> sms.getLastSentTextMessageParams() != null);
		return sms.getLastSentTextMessageParams();
	}

	/** The phone reports how sending the SMS went. */
	public static void reportSms(int resultCode) throws Exception {
		// Fires the sent intent with the given result, then runs what it posted.
		waitForSms().getSentIntent().send(RuntimeEnvironment.getApplication(), resultCode, null);
		idle();
	}
}
