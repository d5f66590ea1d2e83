package com.evnenix.popcentersdk;

import com.evnenix.popcentersdk.db.DBManager;

import org.json.JSONObject;

public class PopManager {
	public static JSONObject errResult = null;
	public static DBManager dbManager = new DBManager();
}
