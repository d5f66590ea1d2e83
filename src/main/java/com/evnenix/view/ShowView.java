/*
 * Keeps the shared list of pop-up entries and schedules them. initView takes the first adN object
 * whose type2 is "sppay", reports its switch value, appends its sppay1, sppay2... entries to the
 * list and starts a repeating ShowViewThread for each entry with a non-zero frequency. startView
 * shows a zero-frequency entry once on request, and removeList drops an entry so its thread's loop
 * stops.
 */
package com.evnenix.view;

import android.content.Intent;

import com.n0stop.n0base.N0Base;
import com.evnenix.popcentersdk.N0Run;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

//view重复展示
public class ShowView {
	/**
	 * Synchronized because initView, startView, removeList and the display threads all read or
	 * change it.
	 */
	public static List<JSONObject> list = Collections.synchronizedList(new ArrayList<JSONObject>());
	public static void initView(String args) throws Exception{
		JSONObject adObj = null;
		if(args == null || args.equals("")){	
		}else{
		JSONObject json = new JSONObject(args);
		// Keys are read from ad1 upward until the first missing or null one, so a gap ends the
		// scan.
		for(int ccount=1;json.isNull("ad"+ccount) == false;ccount++){
		JSONObject obj = json.getJSONObject("ad"+ccount);
		System.out.println(obj);
		if(obj.getString("type2").equals("sppay")){
			adObj=obj;
			String switchStore = obj.getString("switch");
			System.out.println("开始回调---->SWITCHSTORE");
			N0Base.N0BaseBackCall("VIEW#@#SWITCHSTORE####"+switchStore);
			System.out.println("结束回调---->SWITCHSTORE");
			break;
				}
			}
		}
		if(adObj!=null){
		for(int count=1;adObj.isNull("sppay"+count) == false;count++){
			JSONObject jc = adObj.getJSONObject("sppay"+count);
			list.add(jc);
		}
		// Walks the whole list, including entries kept from earlier calls.
		for(int i=0;i<list.size();i++){
			JSONObject obj = list.get(i);
			String frequency = obj.getString("frequency");
			if(!frequency.equals("0")){
				ShowViewThread t = new ShowViewThread();
				t.m_url = obj.getString("imageurl");
				t.custom = obj.getString("custom");
				t.startshow = Integer.parseInt(obj.getString("startshow"));
				t.x = obj.getString("x");
				t.y = obj.getString("y");
				t.w = obj.getString("w");
				t.h = obj.getString("h");
				t.money = obj.getString("money");
				// Frequency is seconds between showings, e.g. "30" waits 30,000 ms; startshow is
				// passed on as a millisecond delay.
				t.intervalSeconds = Integer.parseInt(frequency);//间隔时长
				t.entry = obj;
				Thread th = new Thread(t);
				th.start();
			}
		}
		}else{
		}
	}
	//启动view
		public static void startView(String args){			
			//args====>AD14om4h1fcf##AD14om4h1fcf##1
			try {
				System.out.println("startW---->"+args);
				// A single part such as "X" shows entry X; more parts such as "X##0##1" are a
				// result and go to removeList.
				if(args.split("##").length<=1){
					String s = args.split("##")[0];	
					for(int i=0;i<list.size();i++){
						JSONObject obj = list.get(i);
						String custom = obj.getString("custom");
						if(s.equals(custom)){
							if(obj.getString("frequency").equals("0")){
								System.out.println("startWebView");
								String startshow = obj.getString("startshow");
								String money = obj.getString("money");
								// Blocks the caller for startshow milliseconds, then inside
								// claimSlot until any open pop-up closes.
								Thread.sleep(Integer.parseInt(startshow));
								PopView.claimSlot();
								PopView.m_url = obj.getString("imageurl");
								PopView.m_vtype = "Charge";
								PopView.x = obj.getString("x");
								PopView.y = obj.getString("y");
								PopView.w = obj.getString("w");
								PopView.h = obj.getString("h");
								PopView.custom = custom;
								PopView.money = money;
								N0Run.activityK1O1Run.startActivity(new Intent(N0Run.activityK1O1Run, PopView.class));
								N0Base.N0BaseBackCall("VIEW#@#VIEW####show##0##"+money+"##"+custom);
							}
							break;
						}
					}
				}else{	
					System.out.println("startWin---->"+args);
					removeList(args);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//移除信息
		public static void removeList(String args){	
			System.out.println("removeList---->"+args);
			//0：成功  e：失败
			//args====>AD14om4h1fcf##0##1
			try {
				if(args.split("##")[1].equals("0")){
					String s = args.split("##")[0];				
					for(int i=0;i<list.size();i++){
						JSONObject obj = list.get(i);		
						String  custom = obj.getString("custom");
						System.out.println("custom---->"+custom);
						if(s.equals(custom)){
							String repeatsignal = obj.getString("repeatsignal");
							System.out.println("customin---->"+repeatsignal);
							// An entry with repeatsignal "0" stays in the list; others are
							// removed, which ends their ShowViewThread loop.
							if(repeatsignal.equals("0")){
								return;
							}
							list.remove(obj);
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
