package com.evnenix.popcentersdk.util;

import android.util.Log;

public class XPUtils {

	/**
	 * The SDK's debug line.
	 */
	public static void xpPrint(String msg) {
		// Every message goes out at debug level under the single tag PopCenter.
		Log.d("PopCenter", msg);
	}
}
