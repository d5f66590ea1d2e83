/*
 * Stand-in for the China Mobile game SDK (a billing service, not rebuilt here). It never takes
 * money: a billing answers unpaid unless a test's own call has set the next answer.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class GameInterface {
	private static final String TAG = "GameInterface";
	private static int nextResult = 2;
	private static boolean musicEnabled = true;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	/** For a test only: the result code of the next doBilling. */
	public static void setNextResult(int resultCode) {
		nextResult = resultCode;
	}

	/** For a test only. */
	public static void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
	}

	public static void initializeApp(Activity activity) {
		Log.i(TAG, "initializeApp " + activity.getPackageName());
	}

	public static void doBilling(Context context, boolean isRepeated, boolean useSms,
			String billingIndex, String cpParam, IPayCallback callback) {
		int result = nextResult;
		nextResult = 2;
		Log.i(TAG, "doBilling " + billingIndex + " -> " + result);
		callback.onResult(result, billingIndex, null);
	}

	public static void viewMoreGames(Context context) {
		Log.i(TAG, "viewMoreGames: the more-games page was asked for");
	}

	public static boolean isMusicEnabled() {
		return musicEnabled;
	}

	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context).setTitle("退出").setMessage("确定要退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				}).show();
	}
}
