package cn.zaltelor.koala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.SmsManager;
import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;
import cn.dordatec.billing.api.CoreService;
import cn.dordatec.billing.api.DordatecInterface;
import cn.dordatec.billing.api.SdkTestBase;
import cn.dordatec.billing.bean.ProfileInfo;
import cn.zaltelor.interaction.interaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game as Robolectric launches it against the stand-in server; this launch is the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PopStarTest.NativeSide.class)
public class PopStarTest extends SdkTestBase {

	/** The game's native side: records what reaches it. */
	@Implements(interaction.class)
	public static class NativeSide extends ShadowActivity {
		/**
		 * Copy-on-write because calls may be recorded from other threads while the test reads the
		 * list.
		 */
		static final List<String> calls = new CopyOnWriteArrayList<>();

		@Implementation
		protected static void returnUserId(String szUserId) {
			calls.add("returnUserId " + szUserId);
		}

		@Implementation
		protected static void returnPayResult(int nCode, int nErrorMessage) {
			calls.add("returnPayResult " + nCode + " " + nErrorMessage);
		}

		@Implementation
		protected static void StartPauseBtn() {
			calls.add("StartPauseBtn");
		}

		@Implementation
		protected static void returnBuyTooFast() {
			calls.add("returnBuyTooFast");
		}
	}

	/**
	 * Login tells the native side the user id, which is U plus the IMEI.
	 */
	private static final String USER = "returnUserId U" + IMEI;
	private ActivityController<popStar> controller;
	private popStar game;

	@Before
	public void launch() throws Exception {
		NativeSide.calls.clear();
		controller = Robolectric.buildActivity(popStar.class);
		// The phone is set before setup because launching logs in.
		setPhone(controller.get(), CHINA_MOBILE_IMSI);
		game = controller.setup().get();
		// Setup returns before login ends; waiting for the user id keeps each test from starting
		// mid-login.
		waitFor(() -> NativeSide.calls.contains(USER));
	}

	/**
	 * Negative at the purchase prompt, then positive at the second prompt, confirms the cancel.
	 */
	private static void cancelBuying(int payCode) {
		interaction.startPay(payCode);
		press(DialogInterface.BUTTON_NEGATIVE);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void startLogsInAndTellsTheNativeSide() {
		assertEquals("U" + IMEI, popStar.m_szUserId);
		assertEquals(Arrays.asList(USER), NativeSide.calls);
		assertTrue(game.findViewById(android.R.id.content) != null
				&& Cocos2dxGLSurfaceView.getInstance().getContext() == game);
	}

	@Test
	public void buyPaidBySms() throws Exception {
		interaction.startPay(5);
		press(DialogInterface.BUTTON_POSITIVE);
		reportSms(Activity.RESULT_OK);
		// Code 5 paid reports result 1.
		waitFor(() -> NativeSide.calls.contains("returnPayResult 5 1"));
	}

	@Test
	public void buyNotPaidTriesTheNextSdkThenFails() throws Exception {
		interaction.startPay(5);
		press(DialogInterface.BUTTON_POSITIVE);
		// The failed SMS leads to the next SDK, which also fails, so the native side hears 0 twice
		// before the toast.
		reportSms(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList(USER, "returnPayResult 5 0", "returnPayResult 5 0"),
				NativeSide.calls);
	}

	@Test
	public void cancelledBuyTriesNoOtherSdk() {
		cancelBuying(5);
		idle();
		// A cancel reports 0 once, tries no other SDK and shows no toast.
		assertEquals(Arrays.asList(USER, "returnPayResult 5 0"), NativeSide.calls);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyingAgainTooSoonIsRefused() {
		cancelBuying(5);
		// Right after a cancel, the next purchase is refused as too fast.
		interaction.startPay(6);
		assertEquals("returnBuyTooFast", NativeSide.calls.get(NativeSide.calls.size() - 1));
	}

	@Test
	public void backKeyPausesTheGame() {
		// Back answers false and pauses through the native side instead of finishing.
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(NativeSide.calls.contains("StartPauseBtn"));
		assertFalse(game.isFinishing());
	}

	@Test
	public void exitConfirmedLogsOutAndFinishes() throws Exception {
		// The service has to exist for exit to log out.
		Robolectric.buildService(CoreService.class).create();
		interaction.FinishGame();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
		waitFor(() -> server.paths.contains(LOGOUT));
	}

	@Test
	public void exitCancelledKeepsPlaying() {
		interaction.FinishGame();
		press(DialogInterface.BUTTON_NEGATIVE);
		// Cancelling the exit shows this toast and keeps the activity.
		assertEquals("取消退出", ShadowToast.getTextOfLatestToast());
		assertFalse(game.isFinishing());
	}

	@Test
	public void moreGamesAndMusicReachTheChinaMobileSdk() {
		interaction.More();
		assertTrue(ShadowLog.getLogsForTag("GameInterface").stream()
				.anyMatch(log -> log.msg.startsWith("viewMoreGames")));
		assertTrue(interaction.isMusicPlay());
		GameInterface.setMusicEnabled(false);
		assertFalse(interaction.isMusicPlay());
		// Music is turned back on so later tests find it enabled.
		GameInterface.setMusicEnabled(true);
	}

	@Test
	public void addDataCountsTheStatistic() {
		interaction.AddData(2);
		interaction.AddData(2);
		assertEquals(2, DordatecInterface.getStatistics(2));
	}

	@Test
	public void resumeAndPauseReachTheCoreService() {
		Robolectric.buildService(CoreService.class).create();
		List<String> seen = new ArrayList<>();
		useApplication(new DordatecInterface.IApplication() {
			public void onCreate(Context context, Activity activity, int sdk, boolean debug) {
			}

			public void setProfileInfo(ProfileInfo profileInfo) {
			}

			public String getVersion() {
				return null;
			}

			public void onResume() {
				seen.add("onResume");
			}

			public void onPause() {
				seen.add("onPause");
			}

			public void onDestroy(Context context) {
			}

			public Object callFun(String message, Object[] objs) {
				return null;
			}
		});
		// The application hears pause, then resume, in that order.
		controller.pause().resume();
		assertEquals(Arrays.asList("onPause", "onResume"), seen);
	}
}
