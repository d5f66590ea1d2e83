package com.evnenix.popcentersdk.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evnenix.popcentersdk.N0Run;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps the paid charges in the SQLite database of the caller's activity.
 */
public class DBManager {
	public static final String DB_NAME = "pop_center_db";
	public static final String TABLE_IAP = "iap_info";

	public void insertIapInfo(String chargeInfo) {
		// A new helper is made for each insert. It is at version 1 and onUpgrade does nothing, so
		// the table's columns stay as first created.
		SQLiteOpenHelper helper = new SQLiteOpenHelper(N0Run.activityK1O1Run, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// IF NOT EXISTS lets this run against a database file that already holds the
				// table.
				db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_IAP
						+ " (_id integer primary key autoincrement, info text, insert_time text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		try {
			ContentValues values = new ContentValues();
			values.put("info", chargeInfo);
			// Fourteen digits, year first, in local time, so sorting the text also sorts by time.
			values.put("insert_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			helper.getWritableDatabase().insert(TABLE_IAP, null, values);
		} finally {
			// Closing in finally releases the database even when the insert throws.
			helper.close();
		}
	}
}
