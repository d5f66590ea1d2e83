package com.evnenix.popcentersdk;

import android.app.Activity;

/**
 * What the caller hands the pop center: its activity, its channel and its listener.
 */
public class N0Run {
	public static boolean N0RunDebug = false;
	public static Activity activityK1O1Run;
	/** The channel. */
	public static String m_para;

	public interface CenterListener {
		void CenterResult(String result);
	}

	public static CenterListener m_centerListener;

	public static String getChannelNum() {
		return m_para;
	}

	public static CenterListener GetCenterListener() {
		return m_centerListener;
	}
}
