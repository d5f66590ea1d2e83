package com.evnenix.popcentersdk.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evnenix.popcentersdk.AppInfo;
import com.evnenix.popcentersdk.N0Run;
import com.evnenix.view.PopView;

import org.json.JSONObject;

/**
 * Opens PopView from the caller's activity, on the main looper: what 2 is the charge page at url,
 * what 7 the ad view of an ad entry's json.
 */
public class PopMessageHandler {

	public static void postPopMsg(final int what, final String url, final String json) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					if (what == 2) {
						PopView.m_url = url;
						PopView.x = "0";
						PopView.y = "0";
						PopView.w = "1";
						PopView.h = "1";
						PopView.money = AppInfo.m_price;
						PopView.custom = AppInfo.m_chargeId;
					} else if (what == 7) {
						JSONObject ad = new JSONObject(json);
						PopView.m_url = ad.getString("imageurl");
						PopView.x = ad.getString("x");
						PopView.y = ad.getString("y");
						PopView.w = ad.getString("w");
						PopView.h = ad.getString("h");
						PopView.money = ad.getString("money");
						PopView.custom = ad.getString("custom");
					} else {
						return;
					}
					PopView.m_vtype = "Charge";
					Activity at = N0Run.activityK1O1Run;
					at.startActivity(new Intent(at, PopView.class));
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
	}
}
