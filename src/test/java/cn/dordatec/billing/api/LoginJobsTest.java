package cn.dordatec.billing.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.telephony.TelephonyManager;

import cn.dordatec.billing.bean.PromotionBean;
import cn.dordatec.billing.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends SdkTestBase {
	private Activity activity;

	@Before
	public void initialize() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		setPhone(activity, CHINA_MOBILE_IMSI);
		DordatecInterface.initializeApp(activity, "10031", "1.0");
	}

	/**
	 * Answers only the result: 0 on success and 1 on failure in these tests.
	 */
	private static int submitted(boolean award) throws InterruptedException {
		BlockingQueue<Integer> results = new LinkedBlockingQueue<>();
		DordatecInterface.ISubmitCallback callback = (result, error) -> results.add(result);
		if (award)
			DordatecInterface.submitAward(callback);
		else
			DordatecInterface.submitValues(callback);
		// A null after 15 seconds fails as a NullPointerException when unboxed into the int
		// return.
		return results.poll(15, TimeUnit.SECONDS);
	}

	@Test
	public void loginBringsTheUserAndTheProfile() throws Exception {
		// Values are allowed before login, and the value of 1 from login is checked below.
		DordatecInterface.allowValue(true);
		assertArrayEquals(new Object[] { 0, 0, "U" + IMEI }, login());
		assertEquals("1001", DordatecBean.m_profile.getChannelCode());
		assertEquals("公告", DordatecInterface.getNotice().getTitle());
		assertEquals("103", DordatecInterface.getPromotion().getGrantCode());
		assertEquals(2, DordatecInterface.getAwardList().size());
		assertEquals(100, DordatecInterface.getValue(1));
		// Login also starts the core service.
		assertEquals(CoreService.class.getName(), shadowOf(activity).getNextStartedService()
				.getComponent().getClassName());
	}

	@Test
	public void statisticsCountKnownTypesWhenAllowed() throws Exception {
		login();
		// Not counted, because statistics start out disallowed.
		DordatecInterface.addStatistics(1);
		DordatecInterface.allowStatistics(true);
		DordatecInterface.addStatistics(1);
		DordatecInterface.addStatistics(1);
		// Type 9 is not a known type, so it stays at 0.
		DordatecInterface.addStatistics(9);
		assertEquals(2, DordatecInterface.getStatistics(1));
		assertEquals(0, DordatecInterface.getStatistics(9));
	}

	@Test
	public void valuesAreSetAndSubmitted() throws Exception {
		DordatecInterface.allowValue(true);
		login();
		DordatecInterface.setValue(2, 7);
		assertEquals(7, DordatecInterface.getValue(2));
		assertEquals(0, submitted(false));
		// Submitting values also reaches the server's logout path.
		assertTrue(server.paths.contains(LOGOUT));
	}

	@Test
	public void awardsAreListedReceivedAndSubmitted() throws Exception {
		login();
		// Each award line is the name, three tabs, X and the count, ending in CRLF.
		assertEquals("10颗钻石\t\t\tX 10\r\n30颗钻石\t\t\tX 3\r\n", DordatecInterface.getAwardsInfo());
		// Receiving award 11 drops the first line.
		DordatecInterface.awardReceived(11);
		assertEquals("30颗钻石\t\t\tX 3\r\n", DordatecInterface.getAwardsInfo());
		assertEquals(0, submitted(true));
	}

	@Test
	public void upgradeOffersTheNextVersion() throws Exception {
		login();
		BlockingQueue<String> answers = new LinkedBlockingQueue<>();
		DordatecInterface.Upgrade("level_pack", 3, (info, url) -> answers.add(info + " " + url));
		// The URL carries the version key, the channel, an empty sub-channel, the feature code and
		// the next version.
		assertEquals("version 4 of level_pack http://127.0.0.1:8888/download?version=10031"
				+ "&channel=1001&sub_channel=&feature_code=level_pack&value=4",
				answers.poll(15, TimeUnit.SECONDS));
	}

	@Test
	public void downloadCutOffMidwayLeavesNoFile() throws Exception {
		File pack = new File(RuntimeEnvironment.getApplication().getCacheDir(), "level_pack");
		// Three bytes arrive and then the stream fails, like a connection dropped mid-download.
		InputStream cutOff = new SequenceInputStream(new ByteArrayInputStream(new byte[] { 1, 2, 3 }),
				new InputStream() {
					@Override
					public int read() throws IOException {
						throw new IOException("connection reset");
					}
				});
		// A failed copy returns null and leaves no partial file behind.
		assertNull(FileUtils.writeFileFromInput(pack.getPath(), cutOff));
		assertFalse(pack.exists());
	}

	@Test
	public void sdkOrderWalksTheRegisteredSdks() throws Exception {
		// An SDK registered before login comes after the profile's own in the order.
		DordatecInterface.addExtendSdk(DordatecBean.EXTEND_SDK_MGB);
		login();
		assertEquals(DordatecBean.EXTEND_SDK_YLF, DordatecInterface.getSdk());
		assertEquals(DordatecBean.EXTEND_SDK_MGB, DordatecInterface.getSdkByNext(0));
		// -1 marks the end of the order.
		assertEquals(-1, DordatecInterface.getSdkByNext(DordatecBean.EXTEND_SDK_MGB));
	}

	@Test
	public void loginFailsWithTheCodeOfWhatIsMissing() throws Exception {
		// Each check is reached only after the one before it passes: network, IMSI, SIM operator,
		// charge file, API key.
		shadowOf(activity.getSystemService(TelephonyManager.class))
				.setDataState(TelephonyManager.DATA_DISCONNECTED);
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		assertEquals(DordatecBean.RESULT_NETWORK_ERROR_FAILED, login()[1]);
		setPhone(activity, null);
		assertEquals(DordatecBean.INIT_RESULT_SIM_IMSI_ERROR_FAILED, login()[1]);
		// An IMSI from a network the SDK does not know.
		setPhone(activity, "310260000000000");
		assertEquals(DordatecBean.INIT_RESULT_SIM_TYPE_UNKOWN_ERROR_FAILED, login()[1]);
		setPhone(activity, CHINA_MOBILE_IMSI);
		DordatecInterface.setChargeXmlName("missing.xml");
		assertEquals(DordatecBean.INIT_RESULT_CHARGE_CONFIG_NOT_EXITS_FAILED, login()[1]);
		DordatecInterface.setChargeXmlName("ChargeYL.xml");
		// An API key that is too short fails before any request.
		DordatecInterface.initializeApp(activity, "10031", "1.0", "1001", "too-short", "");
		assertEquals(DordatecBean.INIT_RESULT_API_KEY_ERROR_FAILED, login()[1]);
		// None of the failures above ever contacted the server.
		assertTrue(server.paths.isEmpty());
	}

	@Test
	public void submitBeforeLoginReportsFailure() throws Exception {
		// Without login, submitting fails with 1.
		assertEquals(1, submitted(false));
	}

	@Test
	public void promotionShowsByItsType() {
		PromotionBean promotion = new PromotionBean();
		// Type 0 never shows. Types 1 and 2 show once. Type 3 shows again after saveShowType.
		for (int type = 0; type <= 3; type++) {
			promotion.setId(type);
			promotion.setType(type);
			assertEquals("type " + type, type != 0, promotion.isCanShow());
			promotion.saveShowType();
			assertEquals("type " + type + " again", type == 3, promotion.isCanShow());
		}
	}
}
