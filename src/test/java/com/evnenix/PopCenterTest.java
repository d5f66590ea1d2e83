package com.evnenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.Button;

import com.evnenix.popcentersdk.AppInfo;
import com.evnenix.popcentersdk.N0Content;
import com.evnenix.popcentersdk.N0Run;
import com.evnenix.popcentersdk.PopManager;
import com.evnenix.popcentersdk.business.PopADBusiness;
import com.evnenix.popcentersdk.business.PopChargeBusiness;
import com.evnenix.popcentersdk.business.PopChargeRun;
import com.evnenix.popcentersdk.business.PopUserBusiness;
import com.evnenix.popcentersdk.db.DBManager;
import com.evnenix.view.PopView;
import com.evnenix.view.ShowView;
import com.n0stop.n0base.N0Base;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import cn.dordatec.billing.api.SdkTestBase;
import standin.StandInServer;

/**
 * The test is the pop center's caller: it points the SDK at the stand-in server and hands it its
 * activity, channel and listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PopCenterTest {
	/**
	 * The brace is left open so each test can append pinfo or close without it; without pinfo the
	 * charge is refused.
	 */
	private static final String CHARGE = "{\"userid\":\"u1\",\"price\":\"6\",\"currency\":\"CNY\","
			+ "\"iapname\":\"gift\",\"reserved\":\"r\",\"amount\":\"1\",\"roleid\":\"1\","
			+ "\"rolename\":\"koala\",\"zonename\":\"z1\",\"rolelevel\":\"3\",\"type\":\"1\","
			+ "\"appname\":\"game\",\"pname\":\"cn.zaltelor\"";

	private StandInServer server;
	private Activity activity;
	private final BlockingQueue<String> center = new LinkedBlockingQueue<>();

	@Before
	public void pointAtTheStandIn() throws Exception {
		server = new StandInServer(SdkTestBase.CHANNEL_API);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Both addresses are host and port with no scheme.
		N0Content.no_ad_url = "127.0.0.1:" + StandInServer.PORT;
		N0Content.no_charge_url1 = "127.0.0.1:" + StandInServer.PORT;
		N0Run.activityK1O1Run = activity;
		N0Run.m_para = "1001";
		// Every report to the caller lands here as TYPE####payload.
		N0Run.m_centerListener = center::add;
		// "0" counts as logged in for charges; null refuses them.
		PopUserBusiness.Userstatues = "0";
		PopManager.errResult = null;
		AppInfo.m_chargeId = "";
		// ShowView and PopView keep static state across tests.
		ShowView.list.clear();
		PopView.Closed = true;
	}

	/**
	 * Ends a charge left running the way the code ends an old heartbeat, and waits until it has
	 * reported to this test's listener, so that nothing of it reaches the next test.
	 */
	@After
	public void endChargesAndServer() throws Exception {
		// Each round sets no_charge_heat to stop and joins for up to a second, repeating until no
		// thread runs PopChargeRun.
		for (Thread charge; (charge = chargeThread()) != null; charge.join(1000))
			N0Content.no_charge_heat = "stop";
		server.stop();
	}

	private static Thread chargeThread() {
		// A thread counts if any frame on its stack is in PopChargeRun.
		return Thread.getAllStackTraces().entrySet().stream().filter(thread -> Arrays.stream(thread.getValue())
				.anyMatch(frame -> frame.getClassName().equals(PopChargeRun.class.getName())))
				.map(Map.Entry::getKey).findFirst().orElse(null);
	}

	private static String adList() throws Exception {
		// The path is relative to the working directory, so tests run from the module root.
		return new String(Files.readAllBytes(Paths.get("stubs", "ad.json")), StandardCharsets.UTF_8);
	}

	private static boolean n0BaseGot(String message) {
		return ShadowLog.getLogsForTag(N0Base.TAG).stream().anyMatch(log -> log.msg.equals(message));
	}

	private Intent startedView() throws Exception {
		Intent[] started = new Intent[1];
		// The array carries the intent out of the lambda, which can only assign through
		// effectively final locals.
		SdkTestBase.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(PopView.class.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	@Test
	public void adListReachesTheListenerAndShowView() throws Exception {
		PopADBusiness.getInstance().PopADBusinessRun();
		// The listener gets the ad file unchanged, after AD####.
		assertEquals("AD####" + adList(), center.poll(15, TimeUnit.SECONDS));
		assertEquals(2, ShowView.list.size());
		assertTrue(n0BaseGot("VIEW#@#SWITCHSTORE####1"));
	}

	@Test
	public void startViewOpensTheEntrysPage() throws Exception {
		ShowView.initView(adList());
		ShowView.startView("AD2");
		// The started intent is replayed into PopView.
		PopView view = Robolectric.buildActivity(PopView.class, startedView()).setup().get();
		assertEquals("http://127.0.0.1:8888/ad/coins", shadowOf(PopView.m_webView).getLastLoadedUrl());
		assertEquals("20 40", PopView.x + " " + PopView.y);
		assertTrue(n0BaseGot("VIEW#@#VIEW####show##0##2##AD2"));
		assertTrue(view.findViewById(998852) != null);
	}

	@Test
	public void chargeOpensItsPageAndAPaymentAfterTheFirstPollIsStored() throws Exception {
		// yes means the charge started and its page opens.
		assertEquals("yes", PopChargeBusiness.getInstance().chargeRun(activity, CHARGE + ",\"pinfo\":\"p\"}"));
		startedView();
		String chargeId = AppInfo.m_chargeId;
		assertTrue(PopView.m_url.startsWith("http://127.0.0.1:8888/bill/page?pid=1001&runNumber=" + chargeId
				+ "&chargePoint=gift"));
		assertTrue(PopChargeBusiness.chargeTable.has(chargeId));
		// The payment is marked only after the first poll, so a later poll is what finds it.
		SdkTestBase.waitFor(() -> server.paths.contains("/bill/vo"));
		server.markPaid(chargeId);
		// The charge leaves the table, yet the paid state still reaches the listener and the
		// database.
		PopChargeBusiness.cancelChargeBack(chargeId);
		assertFalse(PopChargeBusiness.chargeTable.has(chargeId));
		// 2@0@ plus the id is how a paid charge is reported and stored.
		String paid = "2@0@" + chargeId;
		assertEquals("Charge####" + paid, center.poll(15, TimeUnit.SECONDS));
		SQLiteDatabase db = activity.openOrCreateDatabase(DBManager.DB_NAME, 0, null);
		// The insert may land after the report, so the row is polled; a query before the table
		// exists throws and counts as not yet.
		SdkTestBase.waitFor(() -> {
			try (Cursor rows = db.rawQuery("SELECT info FROM " + DBManager.TABLE_IAP
					+ " WHERE info = ?", new String[] { paid })) {
				return rows.getCount() == 1;
			} catch (RuntimeException e) {
				return false;
			}
		});
	}

	@Test
	public void showADViewOpensTheAdsPage() throws Exception {
		PopADBusiness.showADView(new JSONObject(adList()).getJSONObject("ad2").getJSONObject("sppay1")
				.toString());
		startedView();
		assertEquals("http://127.0.0.1:8888/ad/gift 6 AD1", PopView.m_url + " " + PopView.money + " "
				+ PopView.custom);
	}

	@Test
	public void chargeLogReachesTheCenter() throws Exception {
		Hashtable<String, String> log = new Hashtable<>();
		log.put("c_cid", "1001");
		PopChargeRun.getInstance().sendChargeLog(log);
		SdkTestBase.waitFor(() -> server.paths.contains("/bill/pl"));
	}

	private static PopView popView(String type) {
		PopView.m_url = "http://127.0.0.1:8888/ad/gift";
		PopView.m_vtype = type;
		PopView.x = PopView.y = "0";
		PopView.w = PopView.h = "1";
		PopView.money = "6";
		PopView.custom = "AD1";
		PopView.Closed = false;
		return Robolectric.buildActivity(PopView.class).setup().get();
	}

	@Test
	public void popViewCloseButtonAndScriptReachN0Base() throws Exception {
		PopView view = popView("Charge");
		// The close button is the second child of the content's root layout.
		ViewGroup content = (ViewGroup) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
		((Button) content.getChildAt(1)).performClick();
		assertTrue(n0BaseGot("VIEW#@#VIEW####close##0##6##AD1"));
		assertTrue(view.isFinishing() && PopView.Closed);

		view = popView("Charge");
		Object script = shadowOf(PopView.m_webView).getJavascriptInterface("injectedObject");
		Method sendClosed = script.getClass().getDeclaredMethod("sendClosed", String.class, String.class);
		// sendClosed is not public, so it is opened up for reflection.
		sendClosed.setAccessible(true);
		sendClosed.invoke(script, "buy", "");
		assertTrue(n0BaseGot("VIEW#@#VIEW####buy##0##6##AD1"));
		// A tel: link opens nothing; an http link opens an intent with the same URL.
		sendClosed.invoke(script, "open", "tel:10086");
		assertNull(shadowOf(view).getNextStartedActivity());
		sendClosed.invoke(script, "open", "http://127.0.0.1:8888/ad/more");
		assertEquals("http://127.0.0.1:8888/ad/more", shadowOf(view).getNextStartedActivity().getDataString());
	}

	@Test
	public void userResultPageClosesTheViewAndLetsTheNextOneOpen() {
		PopView view = popView("User");
		shadowOf(PopView.m_webView).getWebViewClient().onPageStarted(PopView.m_webView,
				"http://127.0.0.1:8888/MyJsp.jsp?state=1&_opmc", null);
		assertTrue(view.isFinishing() && PopView.Closed);
	}

	@Test
	public void chargeWithAFieldMissingOrNoLoginStartsNothing() {
		// Without pinfo, chargeRun answers no.
		assertEquals("no", PopChargeBusiness.getInstance().chargeRun(activity, CHARGE + "}"));
		// Without login, the charge neither sets an error nor reaches the server.
		PopUserBusiness.Userstatues = null;
		PopChargeBusiness.getInstance().chargeRun(activity, CHARGE + ",\"pinfo\":\"p\"}");
		assertNull(PopManager.errResult);
		assertTrue(server.paths.isEmpty());
	}

	@Test
	public void chargeWithoutAChannelSendsTheErrorRecord() throws Exception {
		N0Run.m_para = "";
		PopChargeBusiness.getInstance().chargeRun(activity, CHARGE + ",\"pinfo\":\"p\"}");
		// With an empty channel the record is still sent, and missing fields go out as none or 0.
		SdkTestBase.waitFor(() -> ShadowLog.getLogsForTag(N0Base.TAG).stream().anyMatch(
				log -> log.msg.startsWith("runCenter 1 a=&b=") && log.msg.contains("&g=0&h=none&i=none")
						&& log.msg.endsWith("&l=none&m=0&n=")));
	}

	@Test
	public void removeListKeepsRepeatingEntries() throws Exception {
		ShowView.initView(adList());
		// AD1 repeats, so removing it keeps both entries; AD2 does not, so it goes.
		ShowView.removeList("AD1##0##1");
		assertEquals(2, ShowView.list.size());
		ShowView.removeList("AD2##0##1");
		assertEquals(1, ShowView.list.size());
		assertEquals("AD1", ShowView.list.get(0).getString("custom"));
	}

	@Test
	public void splittingParameters() throws Exception {
		assertEquals("{\"a\":\"1\",\"b\":\"2\"}", PopChargeBusiness.stringSplit("a:1&b:2").toString());
		// A pair without a colon makes the whole split null.
		assertNull(PopChargeBusiness.stringSplit("a:1&b"));
		// Values come before their keys, and channelId is added from m_para.
		Hashtable<String, String> pairs = PopChargeBusiness.changeOtherPara1("v1&k1&v2&k2");
		assertEquals("v1 v2 1001", pairs.get("k1") + " " + pairs.get("k2") + " " + pairs.get("channelId"));
		// An odd number of parts returns null.
		assertNull(PopChargeBusiness.changeOtherPara1("v1&k1&v2"));
		// An empty string answers false.
		assertFalse(PopChargeBusiness.changeOtherPara(""));
		assertTrue(PopChargeBusiness.changeOtherPara("v1&k1"));
	}
}
