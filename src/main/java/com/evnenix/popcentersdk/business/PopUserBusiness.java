package com.evnenix.popcentersdk.business;

/**
 * Holds only static state, so the whole process shares one login status.
 */
public class PopUserBusiness {
	/** null until the caller's user is logged in; "0" is a guest. */
	public static String Userstatues = null;
}
