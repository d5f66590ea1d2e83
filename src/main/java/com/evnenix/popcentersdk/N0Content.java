package com.evnenix.popcentersdk;

/**
 * The pop center's addresses ("host:port"; "stop" skips the request) and the heartbeat state.
 */
public class N0Content {
	public static String no_ad_url = "stop";
	public static String no_charge_url1 = "stop";
	/** "stop" ends the running heartbeat. */
	public static String no_charge_heat = "stop";
	/** The last answer of the heartbeat. */
	public static String no_charge_headback = "";
}
