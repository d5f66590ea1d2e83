/*
 * Reads and writes strings under caller-supplied keys, and the overloads with a mode hand that
 * mode to getSharedPreferences. getInstance returns a lazily created object with no fields of its
 * own, because every accessor is static.
 */
package cn.dordatec.billing.db;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;

import cn.dordatec.billing.api.DordatecInterface;

/**
 * Static wrapper over the "YLBilling" preferences file, read through DordatecInterface.m_context.
 */
@SuppressLint("WorldReadableFiles")
public class SharePreferUtil {
	public static SharePreferUtil sharePreferUtil;
	public static final String YL_BILLING_SHARE = "YLBilling";

	public static SharePreferUtil getInstance() {
		if (sharePreferUtil == null) {
			sharePreferUtil = new SharePreferUtil();
		}
		return sharePreferUtil;
	}

	public static String getValue(String type) {
		return getValue(type, Activity.MODE_PRIVATE);
	}

	/**
	 * Returns "" both when m_context is null and when the key was never stored. Callers such as
	 * PromotionBean.isCanShow therefore treat "" as "no value saved".
	 */
	public static String getValue(String type, int mode) {
		if(DordatecInterface.m_context == null){
			return "";
		}
		SharedPreferences sp = DordatecInterface.m_context
				.getSharedPreferences(YL_BILLING_SHARE, mode);
		return sp.getString(type, "");
	}

	public static void setValue(String type, String value) {
		setValue(type, value, Activity.MODE_PRIVATE);
	}

	/**
	 * When m_context is null this returns without storing anything. Otherwise commit() writes the
	 * value synchronously before the method returns.
	 */
	public static void setValue(String type, String value, int mode) {
		if(DordatecInterface.m_context == null){
			return;
		}
		SharedPreferences sp = DordatecInterface.m_context
				.getSharedPreferences(YL_BILLING_SHARE, mode);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(type, value);
		editor.commit();
	}

}
