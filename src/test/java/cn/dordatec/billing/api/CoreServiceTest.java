package cn.dordatec.billing.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import cn.dordatec.billing.exception.DordatecException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest extends SdkTestBase {
	private CoreService service;

	@Before
	public void logInAndStartTheService() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		setPhone(activity, CHINA_MOBILE_IMSI);
		DordatecInterface.initializeApp(activity, "10031", "1.0");
		login();
		// The service is created after login.
		service = Robolectric.buildService(CoreService.class).create().get();
	}

	@Test
	public void isPayingWhileAPurchaseWaitsAtItsPrompt() throws Exception {
		BlockingQueue<Object[]> results = payResults();
		DordatecBean.m_profile.setConfirm(0);
		DordatecBean.m_last_call_time = 0;
		DordatecInterface.doBilling("1", "cp");
		// isPaying is true from doBilling until the listener hears the end, including while the
		// prompt waits.
		assertTrue(DordatecInterface.isPaying());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(DordatecBean.BILLING_RESULT_USER_CANNEL_ERROR_FAILED,
				results.poll(15, TimeUnit.SECONDS)[1]);
		assertFalse(DordatecInterface.isPaying());
	}

	@Test
	public void exitLogsOutAndStopsTheService() throws Exception {
		DordatecInterface.exit();
		// exit stops the service itself, but logout is sent in the background, so the path is
		// waited for.
		assertTrue(shadowOf(service).isStoppedBySelf());
		waitFor(() -> server.paths.contains(LOGOUT));
	}

	@Test
	public void withoutTheServiceCallsFail() {
		// With no application set, isPaying answers false and callExtend throws
		// RESULT_ERROR_FAILED.
		CoreService.app = null;
		assertFalse(DordatecInterface.isPaying());
		try {
			DordatecInterface.callExtend("[{\"name\":\"exit\"}]", null);
			fail();
		} catch (DordatecException e) {
			assertEquals(DordatecBean.RESULT_ERROR_FAILED, e.getError());
		}
	}
}
