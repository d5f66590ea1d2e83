/*
 * Shows one list entry repeatedly: after startshow milliseconds it loops while the entry is still
 * in ShowView.list, waits for the pop-up slot, fills PopView's fields, starts and reports the
 * pop-up, then sleeps intervalSeconds seconds.
 */
package com.evnenix.view;

import android.content.Intent;

import com.n0stop.n0base.N0Base;
import com.evnenix.popcentersdk.N0Run;

import org.json.JSONObject;

//多线程弹view
public class ShowViewThread implements Runnable {
		public JSONObject entry;
		public int intervalSeconds;
		public int startshow;
		public String m_url,custom,x,y,w,h,money;

		@Override
		public void run() {
			try {
				Thread.sleep(startshow);
				while(ShowView.list.contains(entry)){
					PopView.claimSlot();
					PopView.m_url = m_url;
					PopView.m_vtype = "Charge";
					PopView.x = x;
					PopView.y = y;
					PopView.w = w;
					PopView.h = h;
					PopView.custom = custom;
					PopView.money = money;
					//弹框
					N0Run.activityK1O1Run.startActivity(new Intent(N0Run.activityK1O1Run, PopView.class));
					N0Base.N0BaseBackCall("VIEW#@#VIEW####show##0##"+money+"##"+custom);
					try {
						// The interval counts from launch, not from closing; claimSlot then waits
						// for the pop-up to close.
						Thread.sleep(intervalSeconds*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}

}
