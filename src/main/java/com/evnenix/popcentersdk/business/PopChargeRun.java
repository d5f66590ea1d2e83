/*
 * Runs billing network calls on new threads. Each starter method stores its arguments in static
 * fields (cLogHT is per instance), sets the static m_ttype, and starts a thread whose run picks
 * the work from m_ttype. Type 0 sends a charge log GET; type 1 fetches the billing response and
 * passes it to PopChargeBusiness.dataChargerSynchronizeBack; type 2 polls the heartbeat host until
 * a final status; type 3 reports a fee record through N0Base.runCenter. The worker reads the
 * static fields when it runs, not when it is started.
 */
package com.evnenix.popcentersdk.business;

import com.n0stop.n0base.N0Base;
import com.evnenix.popcentersdk.AppInfo;
import com.evnenix.popcentersdk.N0Content;
import com.evnenix.popcentersdk.util.HttpClients;
import com.evnenix.popcentersdk.util.XPUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

public class PopChargeRun implements Runnable{

	//线程使用到的变量
	public static int m_ttype = 0;
	/**
	 * These static fields carry each starter's arguments into the worker thread.
	 */
	public static String tchargeInfo = "";
	public static String tchargeId ="";
	public static String tsurl = "";
	
	public static String tuserId = "";
	public static String tiapName = "";
	public static String tfeeName = "";
	public static String tprice = "";
	public static String tcurrency = "";
	public static String trestype = "";
	public static String tchargeSerialNumber = "";
	
	public static PopChargeRun getInstance(){
		return new PopChargeRun();
	}
	
	@Override
	public void run() {
		if(m_ttype==0){
			sendChargeLogSelf();
		}else if(m_ttype==1){
			chargeself();
		}else if(m_ttype==2){
			heartself();
		}else if(m_ttype==3){
			sendFeeRecordSelf();
		}
	}
	
	/**
	 * Expected keys are c_cid through c_state; a missing key shows up as "null" in the URL.
	 */
	public Hashtable cLogHT = new Hashtable();
	public void sendChargeLog(Hashtable ht){
		m_ttype=0;
		cLogHT = ht;
		Thread td = new Thread(this); 
	    td.start();   
	}
	
	public void sendChargeLogSelf(){
		try{
			// Values are concatenated without encoding; the response at the next step is only
			// logged.
			String urlStr = "http://"+N0Content.no_charge_url1+"/bill/pl?cid="+cLogHT.get("c_cid")+"&version="+cLogHT.get("c_version")
					+"&userid="+cLogHT.get("c_userid")+"&device="+cLogHT.get("c_device")+"&payment="+cLogHT.get("c_payment")
					+"&chargePoint="+cLogHT.get("c_chargePoint")+"&receipt="+cLogHT.get("c_receipt")+"&reserved="+cLogHT.get("c_reserved")
					+"&terminal="+cLogHT.get("c_terminal")+"&sdkVersion="+cLogHT.get("c_sdkVersion")+"&gameService="+cLogHT.get("c_gameService")
					+"&gameId="+cLogHT.get("c_gameId")+"&prop="+cLogHT.get("c_prop")+"&price="+cLogHT.get("c_price")
					+"&setPrice="+cLogHT.get("c_setPrice")+"&currency="+cLogHT.get("c_currency")+"&state="+cLogHT.get("c_state");
			XPUtils.xpPrint("sendChargeLog-->"+urlStr); 

			HttpClients cl = HttpClients.getInstance();  
			String resstr = cl.get(urlStr); 
			XPUtils.xpPrint("sendChargeLog-->"+resstr); 
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
	
	public void chargeStart(){
		m_ttype=1; 
		Thread td = new Thread(this); 
	    td.start();   
	}
	
	public void chargeself(){
		try{
			String resstr = "";
			// When billing is stopped, the empty resstr is still passed on, and the parser then
			// ignores it.
			if(!N0Content.no_charge_url1.equals("stop")){ 
				// Parameter a is the channel, b the IMEI, c the MAC address and d the user id; a
				// null value makes URLEncoder.encode throw, which is caught below.
				String urlStr = "http://"+N0Content.no_charge_url1+"/bill/vb?a="+AppInfo.m_channelId
						+"&b="+URLEncoder.encode(AppInfo.m_imei)+"&c="+URLEncoder.encode(AppInfo.m_macAddress)
						+"&d="+URLEncoder.encode(AppInfo.m_userId);
				XPUtils.xpPrint("N0Run.charge-->"+urlStr); 

				HttpClients cl = HttpClients.getInstance();  
				resstr = cl.get(urlStr); 
				XPUtils.xpPrint("N0Run.charge res-->"+resstr);  
			}
			PopChargeBusiness.dataChargerSynchronizeBack(resstr);
		}catch(Throwable t){
			t.printStackTrace();
		}
	}  
	
	public void sendFeeRecord(String userId,
			String iapName,
			String feeName,
			String price,
			String currency,
			String restype,
			String chargeSerialNumber){
		
		// All arguments are copied into the static fields before the thread starts, because
		// sendFeeRecordSelf reads only those fields.
		tuserId = userId;
		tiapName = iapName;
		tfeeName = feeName;
		tprice = price;
		tcurrency = currency;
		m_ttype=3;
		trestype = restype;
		tchargeSerialNumber = chargeSerialNumber;
		Thread td = new Thread(this); 
	    td.start();  
	}
	
	public void sendFeeRecordSelf(){
		XPUtils.xpPrint("sendFeeRecordSelf->run");
//A = cid 发行渠道号
//B = imei 机器串号
//C = userid 用户ID号
//D = mac
//E = time 手机时间
//F = code 消息类型
//G = price 计费金额
//H = feeName 计费名称
//I = currency 货币类型
//J = packInfo 包名
//k = gameversion 游戏版本号
//l = iapName 计费点
//m = restype 结果类型
//n = chargeId 计费流水号
		String adInfo = ("a="+AppInfo.m_channelId
				+"&b="+URLEncoder.encode(AppInfo.m_imei)
				+"&c="+URLEncoder.encode(AppInfo.m_userId)
				+"&d="+URLEncoder.encode(AppInfo.m_macAddress)
				+"&e="+new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis())
				+"&f="+2
				+"&g="+tprice
				+"&h="+tfeeName
				+"&i="+tcurrency
				+"&j="+AppInfo.m_packInfo
				+"&k="+AppInfo.m_gameVersion
				+"&l="+tiapName
				+"&m="+trestype
				+"&n="+tchargeSerialNumber);
	
		// The query carries the local time as yyyyMMddHHmmss and a fixed code of 2; the result is
		// only logged.
		String ss = N0Base.runCenter(null, 1, adInfo);
		XPUtils.xpPrint("sendFeeRecordSelf->"+ss);
		
	}
	
	public void heartStart(String chargeId, String surl){
		tchargeId  = chargeId;
		tsurl = surl;
		m_ttype=2;
		Thread td = new Thread(this); 
	    td.start();  
	}
	
	public void heartself(){
		int i = 0;
		String status="0";
		/**
		 * 心跳线程处理
		 */ 
		String chargeId = tchargeId;
		String surl = tsurl;
		try {
			// Setting "stop" and sleeping 5 s lets an older loop, which checks the flag on every 3
			// s pass, see it and exit before this loop sets "start".
			N0Content.no_charge_heat = "stop";
			Thread.sleep(5000);
			N0Content.no_charge_heat = "start";
			while (i < 90000) {
				try {
					// 新的心跳线程启动时置为 stop，旧线程随之退出
					if (N0Content.no_charge_heat.equals("stop")) {
						break;
					}
					XPUtils.xpPrint("N0Run.heart-->a");
					String urlStr = "http://"+surl+"/bill/vo?a="+chargeId;
					XPUtils.xpPrint("N0Run.heart-->"+urlStr); 
					HttpClients cl = HttpClients.getInstance();  
					N0Content.no_charge_headback = cl.get(urlStr);
					
					XPUtils.xpPrint("N0Run.no_charge_headback-->"+N0Content.no_charge_headback); 
					// Only the first "@0@" field is read: "2" or "3" ends polling, and any other
					// value polls again after 3 s, for at most 90000 passes.
					status = N0Content.no_charge_headback.split("@0@")[0];
					
					if (status.equals("2")||status.equals("3")) {
						break;
					}
					XPUtils.xpPrint("N0Run.heart-->c");
				} catch (Throwable t) {
					// A failed request is logged, and the pass still sleeps and counts toward the
					// limit.
					t.printStackTrace();
				} finally {
					try {
						Thread.sleep(3000);
					} catch (Throwable t) {
						t.printStackTrace();
					}
					i++;
				}
			}

		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			
			// Runs however the loop ends, passing the last status and response. Status "0" and a
			// null response are passed if no reply ever arrived, and chargeHeartBack then ignores
			// them.
			PopChargeBusiness.getInstance().chargeHeartBack(
					Integer.parseInt(status), chargeId,N0Content.no_charge_headback);
		}
	}

}
