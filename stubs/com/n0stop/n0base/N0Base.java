/*
 * Stand-in for the n0base layer that hands the pop center's messages to the game (not rebuilt
 * here): it logs each one under the tag "N0Base".
 */
package com.n0stop.n0base;

import android.util.Log;

public class N0Base {
	public static final String TAG = "N0Base";

	public static void N0BaseBackCall(String message) {
		Log.i(TAG, message);
	}

	public static String runCenter(Object obj, int type, String record) {
		Log.i(TAG, "runCenter " + type + " " + record);
		return "ok";
	}
}
