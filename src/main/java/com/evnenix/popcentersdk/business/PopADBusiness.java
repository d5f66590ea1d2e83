/*
 * Requests ad content on a background thread. It builds a JSON object from the channel, SDK and
 * game versions, language, MAC address and IMEI, and sends it URL-encoded as the xurl query of a
 * GET to the ad host in N0Content.no_ad_url. The raw response goes first to ShowView.initView and
 * then to the center listener with an "AD####" prefix. PopADBusinessRun starts the thread, whose
 * call chain is run, then PopADBusinessSelfRun, then PopADBusinessInit; each layer catches
 * Throwable, so no error leaves the worker thread.
 */
package com.evnenix.popcentersdk.business;

import com.evnenix.popcentersdk.AppInfo;
import com.evnenix.popcentersdk.N0Content;
import com.evnenix.popcentersdk.N0Run;
import com.evnenix.popcentersdk.util.HttpClients;
import com.evnenix.popcentersdk.util.XPUtils;
import com.evnenix.view.ShowView;

import java.net.URLEncoder;

import org.json.JSONObject;

public class PopADBusiness implements Runnable{
	
	/**
	 * Returns a fresh instance on every call; the instances share no state.
	 */
	public static PopADBusiness getInstance(){
		return new PopADBusiness();
	}
	
	public void PopADBusinessRun(){
		Thread td = new Thread(this); 
	    td.start();   
	}

	@Override
	public void run() {
		try{
			PopADBusinessSelfRun();
		}catch(Throwable t){
			t.printStackTrace();
		} 
	}
	
	public void PopADBusinessSelfRun(){
		try{
			PopADBusinessInit();
		}catch(Throwable t){
			t.printStackTrace(); 
		} 
	}
	
	public void PopADBusinessInit(){
		try{
			String resstr = "";
			// The literal host value "stop" turns the request off, and then neither the view nor
			// the listener is called.
			if(!N0Content.no_ad_url.equals("stop")){ 
				String command1json = "";
				JSONObject sendParam = null;
				// If building the JSON fails, command1json stays empty and the request still goes
				// out with an empty xurl value.
				try{ 
					sendParam = new JSONObject(); 
					sendParam.put("cid", AppInfo.m_channelId); 
					sendParam.put("ua", "iphone");  
					sendParam.put("ver", AppInfo.m_sdkVersion);
					sendParam.put("cydia", "0");
					sendParam.put("lang", AppInfo.m_lang); 
					sendParam.put("version", AppInfo.m_gameVersion);
					sendParam.put("mac", AppInfo.m_macAddress);
					sendParam.put("udid", AppInfo.m_imei);     
					command1json = sendParam.toString();
				}catch(Exception e){  
				}
				
				String urlStr = "http://"+N0Content.no_ad_url+"/ios/control?xurl="+URLEncoder.encode(command1json); 
				XPUtils.xpPrint("N0Run.AD-->"+urlStr); 

				HttpClients cl = HttpClients.getInstance();  
				resstr = cl.sendGet(urlStr);   
				XPUtils.xpPrint("N0Run.AD res-->"+resstr); 
				ShowView.initView(resstr);
				parseADData(resstr);
			} 
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
	
	
	
	public static void showADView(String jsonPopADData){
		// Forwards the ad JSON to PopMessageHandler under message code 7, with null as the second
		// argument.
		PopMessageHandler.postPopMsg(7, null, jsonPopADData);
	}
	
	public boolean parseADData(String adData){
		try{
			// The listener gets "AD####" followed by the unchanged response; true is returned even
			// when the listener throws.
			N0Run.GetCenterListener().CenterResult("AD####"+adData); 
		}catch(Throwable t){
			t.printStackTrace();
		} 
		return true;
	}
	
	/**
	 * Returns the value stored under cmd as a string, or null when the key is absent or _json is
	 * null; the stack trace is printed only in debug mode.
	 */
	public String getInfo(JSONObject _json,String cmd){
		String str = null;
		try{
			str = _json.get(cmd).toString();
		}catch(Throwable t){
			if(N0Run.N0RunDebug){
				t.printStackTrace();
			} 
			return null;
		}
		return str;
	}
}
