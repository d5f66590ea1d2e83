/*
 * Drives one in-app charge from request to result. chargeRun checks that the caller's JSON has
 * every required key, and initChargeInfo copies the main fields into AppInfo; PopChargeRun then
 * fetches the billing response on a worker thread. That response comes back through
 * dataChargerSynchronizeBack, which splits it on "@0@". Type 0 picks a payment page, posts its URL
 * and starts heartbeat polling; type 1 sends a fee record. The heartbeat result returns through
 * chargeHeartBack, which passes it to the center listener with a "Charge####" prefix and stores it
 * in the database on status 2. The steps share the static curChargeTb and chargeTable, so
 * initChargeInfo must run before startWebCharge or errorCharge read them.
 */
package com.evnenix.popcentersdk.business;

import android.content.Context;

import com.evnenix.popcentersdk.AppInfo;
import com.evnenix.popcentersdk.N0Run;
import com.evnenix.popcentersdk.PopManager;
import com.evnenix.popcentersdk.util.XPUtils;

import java.util.Hashtable;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付 类
 * 
 */
public class PopChargeBusiness{
	/**
	 * Each call creates a new object; state shared between calls lives only in the static fields.
	 */
	public static PopChargeBusiness getInstance() {
		return new PopChargeBusiness();
	}

	
	/**
	 * Filled by changeOtherPara; Hashtable rejects null keys and values.
	 */
	private static Hashtable <String,String>other_para = new Hashtable <String,String>();
	
	/**
	 * 支付平台启动入口
	 * 
	 * @param at
	 * @param para 计费参数 JSON 字符串
	 * @return "yes" 或 "no"
	 */
	public String chargeRun(Context at, String para) {
		// The string returned by chargeRunself is discarded, so "yes" means only that
		// checkChargeParm passed and nothing threw, not that billing started.
		String rs = "no";
		 
		try {
			rs = checkChargeParm(para);
			if(rs.equals("no")){
				return rs;
			}
			
			chargeRunself(para);
			rs = "yes";
		} catch (Throwable t) { 
			t.printStackTrace();
			rs = "no";
		}
		return rs;
	}

	public String chargeRunself(String para) {
		XPUtils.xpPrint("PopChargeBusiness  enter");
		String result = initChargeInfo(para);
		// A leading "@@" marks a failed setup and is stripped before returning, so "@@please login
		// first" becomes "please login first"; any other result starts the charge and returns "".
		if (result.indexOf("@@") == 0) {
			return result.substring(2);
		} else {   
			startCharge();
			return "";
		} 
	}


	//数据同步缓存
	public static JSONObject chargeTable = null;
	/**
	 * curChargeTb holds the latest request plus its overwritten channelid; chargeTable maps
	 * server-issued charge ids to that request. Both are replaced on each initChargeInfo call.
	 */
	public static JSONObject curChargeTb = null;
	public static String ChargeParam =null;
	//初始化计费参数
	public  String initChargeInfo(String para) {

		// Starts as "@@" so every early return carries the error prefix; only reaching the end of
		// the outer try clears it to "".
		String chargeInitResult = "@@";
		try {
			// A null status means no login has happened; status "0" is still allowed through and
			// only logged as a visitor payment.
			if(PopUserBusiness.Userstatues==null)
			{
				XPUtils.xpPrint("please login first");
				return chargeInitResult + "please login first";
			}
			
			if(PopUserBusiness.Userstatues.equals("0"))
			{
				XPUtils.xpPrint("访客付费");
			}
			
			// 参数有效性判断
			try { 
				// Malformed JSON or a missing iapname, price, currency or reserved key throws here
				// and is caught below as "@@the params is wrong!".
				curChargeTb = new JSONObject(para);
				chargeTable = new JSONObject();
				
				// The caller's channelid, if any, is always replaced with N0Run.getChannelNum().
				curChargeTb.put("channelid", N0Run.getChannelNum());
				XPUtils.xpPrint(curChargeTb.toString());
				//必须字段，不可为空
 				if(curChargeTb.get("iapname").toString()==null || curChargeTb.get("price").toString() == null
 						|| curChargeTb.get("currency").toString() ==null || curChargeTb.get("channelid").toString() == null ||  
 						curChargeTb.get("reserved").toString()== null)
				{
					XPUtils.xpPrint("2");
					return chargeInitResult + "the params is wrong!";
				}
 							
			} catch (Throwable t) {
				XPUtils.xpPrint("1");
				return chargeInitResult + "the params is wrong!";
			}
			try{ 
				// userid is read first, so if it is missing none of the six assignments run and
				// AppInfo keeps its earlier values.
				AppInfo.m_userId = curChargeTb.get("userid").toString();
				AppInfo.m_price = curChargeTb.get("price").toString();
				AppInfo.m_iapName = curChargeTb.get("iapname").toString();
				AppInfo.m_currency = curChargeTb.get("currency").toString();
				AppInfo.m_channelId =curChargeTb.get("channelid").toString();
				AppInfo.m_reserved = curChargeTb.get("reserved").toString();
				
			}catch(Throwable t){
				t.printStackTrace();
				XPUtils.xpPrint("get param error");
			}
	

		try { 
			if (AppInfo.m_userId == null) {
				// An empty string replaces null so later URLEncoder.encode calls and string
				// concatenation get a value.
				AppInfo.m_userId = ""; // 不让用户ID为空
			}
			if (AppInfo.m_uuid == null || AppInfo.m_uuid.length()==0) {
				// The UUID is generated only once and then reused for later charges.
				AppInfo.m_uuid = UUID.randomUUID().toString();
			}  
		} catch (Throwable t) {
			t.printStackTrace();
		}
		chargeInitResult = ""; // 参数有效：不带 "@@"，chargeRunself 才会启动计费

	} catch (Throwable t) {
		// Appends to the current value, which gives "@@err" when the failure happens before the
		// prefix is cleared.
		chargeInitResult = chargeInitResult + "err";
		t.printStackTrace();
	}
	return chargeInitResult;
}
	
	public static void  startCharge()
	{
		XPUtils.xpPrint("startCharge enter");
		// errResult is created with status "-2" only when it is null; an existing object is left
		// unchanged.
		if(PopManager.errResult==null)
		{
			PopManager.errResult = new JSONObject();
			try
			{
				PopManager.errResult.put("status","-2");
			}catch(Throwable t)
			{
				if(N0Run.N0RunDebug){
					t.printStackTrace(); 
					XPUtils.xpPrint(t.toString());
				}   
			}
			
		}
		
		try
		{
			// chargeStart only launches a thread, so this returns before the billing request is
			// made.
			PopChargeRun.getInstance().chargeStart();
		}catch(Throwable t)
		{
			if(N0Run.N0RunDebug){
				t.printStackTrace();
				XPUtils.xpPrint("startCharge 3");
			} 
		}
		


	}

	/**
	 * 心跳回调
	 */
	public void chargeHeartBack(int status,String chargeSerialNumber, String chargeInfo) {
		try {
			// Both the serial number and the response text must be present; status is the first
			// "@0@" field parsed by the heartbeat loop.
			if(chargeSerialNumber==null || chargeInfo==null)
				return;
			
			N0Run.GetCenterListener().CenterResult("Charge####" + chargeInfo); 
			/**
			 * 计费成功则记录
			 */
			if (status == 2) {
				try {
					PopManager.dbManager.insertIapInfo(chargeInfo);
				} catch (Throwable t) {

				} 
			}
		} catch (Throwable t) { 
			t.printStackTrace();
		}
	}
	
	/**
	 * 数据同步方法
	 * 
	 * @param s 服务器返回数据
	 */
	public static void dataChargerSynchronizeBack(String s){
		getInstance().dataChargerSynchronizeBackSelf(s);
	}


	public void dataChargerSynchronizeBackSelf(String s){
		if (N0Run.N0RunDebug) {
			XPUtils.xpPrint("======JAVA======dataSynchronizeBack()");
		} 
		if (s != null) {
			try { 
				// Expected form is "type@0@chargeId@0@entries". A non-numeric or empty first
				// field, such as the "" sent when billing is stopped, throws and is caught. Type
				// values other than 0 and 1 are ignored.
				String[] gs = s.split("@0@");
				int restype = Integer.valueOf(gs[0]);
				switch (restype) {
				case 0: //网络返回直接计费
					startWebCharge(gs);
					break;
				case 1://控制台返回报错
					errorCharge(gs);
					break;
				} 
			} catch (Throwable t) { 
				if (N0Run.N0RunDebug) {
					t.printStackTrace();
					XPUtils.xpPrint("======JAVA======dataSynchronizeBack() error");
				} 
			}
		} 
	} 
	
	public void startWebCharge(String[] gs){
		try {
			String chargeId = gs[1];
			// Requires initChargeInfo to have run, because chargeTable is null before that; any
			// failure here is caught below.
			chargeTable.put(chargeId, curChargeTb);
			
			// Each "####" entry has the form "pageUrl#@@#heartbeatHost". One entry is chosen at
			// random: with three entries, nextInt(3) gives 0, 1 or 2.
			String[] ges = gs[2].split("####");
			int sj = (new Random()).nextInt(ges.length);
			XPUtils.xpPrint(curChargeTb.toString());
			
			String iapName = curChargeTb.get("iapname").toString();
			String price = curChargeTb.get("price").toString();
			String currency = curChargeTb.get("currency").toString();  
			
			AppInfo.m_chargeId = chargeId;
			// Values are appended without URL encoding, and id3 is always sent empty.
			String chargeWebUrl = ges[sj].split("#@@#")[0] + "?pid=" + AppInfo.m_channelId
					+ "&runNumber=" + chargeId + "&chargePoint=" + iapName
					+ "&bizhong=" + currency 
					+ "&id1=" + AppInfo.m_imei 
					+ "&id2=" + AppInfo.m_macAddress 
					+ "&id3=" 
					+ "&version="+AppInfo.m_gameVersion 
					+ "&userid="+AppInfo.m_userId 
					+ "&reserved="+AppInfo.m_reserved  
					+ "&device=" + AppInfo.m_imei;
			
			XPUtils.xpPrint("chargeWebUrl-->" + chargeWebUrl);
			PopMessageHandler.postPopMsg(2, chargeWebUrl, null);
			PopChargeRun.getInstance().heartStart(chargeId, ges[sj].split("#@@#")[1].replaceAll("http://", ""));		
		}catch (Throwable t) {
			t.printStackTrace(); 
		}
	}
	
	public void errorCharge(String[] gs){
		try{
			// Records are separated by "&1" and fields by "&0": name, price, currency,
			// information, then fee name at index 4. Only the last record's values reach
			// sendFeeRecord, with result type "0".
			String[] iapres = gs[1].split("&1");
			JSONObject resgs = new JSONObject();  
			JSONObject retRt = new JSONObject();
			JSONObject iapRt = new JSONObject();
			String userId = "";
			String iapName = ""; 
			String feeName =  "";
			String price =  "";
			String currency = "";
			for (int i = 0; i < iapres.length; i++) {
				String[] iapInfo = iapres[i].split("&0");
				JSONObject iapData = new JSONObject(); 
				userId = curChargeTb.get("userid").toString();
				iapName = iapInfo[0];
				price = iapInfo[1];
				currency = iapInfo[2];
				feeName = iapInfo[4];
				iapData.put("iapName", iapInfo[0]);
				iapData.put("price", iapInfo[1]);
				iapData.put("currency", iapInfo[2]); 
				iapData.put("information", iapInfo[3]);
			}
			
			PopChargeRun.getInstance().sendFeeRecord(
					userId,
					iapName,
					feeName,
					price,
					currency,
					"0",
					AppInfo.m_chargeId
					);
			
			retRt.put("iapNum", String.valueOf(iapres.length));
			retRt.put("iapData", iapRt);
			resgs.put("status", "1");
			resgs.put("receipt", retRt);
		}catch(Throwable t){
			if (N0Run.N0RunDebug) {
				t.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 取消订单回调
	 */
	public static void cancelChargeBack(String serialNumber){
		if (N0Run.N0RunDebug) {
			XPUtils.xpPrint("======JAVA======cancelChargeBack()");
		} 
		if (serialNumber != null) {
			try {
				// Throws, and is caught, if chargeTable is still null because no charge was set
				// up.
				chargeTable.remove(serialNumber);
			} catch (Throwable t) {
				if (N0Run.N0RunDebug) {
					t.printStackTrace();
				}
			}
		}

	}
	public static boolean changeOtherPara(String OtherPara){
		int num=0;
		if (OtherPara.length()!=0)
		{
		
			// Parts are read in value-then-key pairs, so "v1&k1&v2&k2" stores k1=v1 and k2=v2. An
			// odd number of parts throws out of this method. An empty argument returns false and
			// leaves the table unchanged.
			String []parts=OtherPara.split("&");
			while (num!=parts.length)
			{
				other_para.put(parts[num+1], parts[num]);
				num+=2;
			
			}
			other_para.put("channelId", N0Run.m_para);
			return true;
			
		}
		else
		{
			return false; 
			
		}
	}

	
	public static   Hashtable<String,String> changeOtherPara1(String OtherPara){
		Hashtable<String,String>channelChargeht = new Hashtable<String,String>();
		
		int num=0;
		
		// Same pairing as changeOtherPara, but into a new table. An odd part count, or a null
		// N0Run.m_para, is caught and gives null.
		String []parts=OtherPara.split("&");
		
		
		try {
			while(num!=parts.length)
			{
				channelChargeht.put(parts[num+1], parts[num]);
				num+=2;
				
			}
			
			channelChargeht.put("channelId", N0Run.m_para);
			return channelChargeht;
		} catch (Exception e) {
			return null;
		}
				

	}
	public static  JSONObject  stringSplit(String OtherPara){
		JSONObject ret = new JSONObject();
	
		int num=0;
		
		try {
			
			String []parts=OtherPara.split("&");
			while(num!=parts.length)
			{
				// Each part must be "key:value", so "a:1&b:2" gives {"a":"1","b":"2"}; a part with
				// no colon makes the method return null.
				String []keyValue=parts[num].split(":");
				ret.put(keyValue[0], keyValue[1]);
				num++;
				
			}
			
			
			return ret;
		} catch (Exception e) {
			return null;
		}
				

	}
	
	
	// 校验必需字段，缺少任一字段返回 "no"
	private static String checkChargeParm(String strParam)
	{
		// Fourteen keys are required; their values are read only to prove they exist. A missing
		// key or malformed JSON throws JSONException, and the result is "no".
		String rs = "no";
		try {

			JSONObject jsonObj = new JSONObject(strParam);
			String userid = jsonObj.getString("userid");//用户id
			String price = jsonObj.getString("price");//金额
			String currency = jsonObj.getString("currency");//货币类型
			String iapname = jsonObj.getString("iapname");//计费点描述
			String reserved = jsonObj.getString("reserved");

			String amount = jsonObj.getString("amount");
			String roleid = jsonObj.getString("roleid");//游戏角色ID
			String rolename = jsonObj.getString("rolename");//游戏角色名
			String zonename = jsonObj.getString("zonename");//游戏服务器区名
			String rolelevel= jsonObj.getString("rolelevel"); //游戏角色等级 
			String type =  jsonObj.getString("type");
			

			String appname =  jsonObj.getString("appname");
			String pname =  jsonObj.getString("pname");
			String pinfo =  jsonObj.getString("pinfo");



			rs = "yes";
		}catch(JSONException  e)
		{
			e.printStackTrace();
			XPUtils.xpPrint(e.toString());
		    rs = "no";
		}
		
		return rs;
	}
	

}
