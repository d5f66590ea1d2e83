/*
 * Opens the SQLite database "ylf_billing_db" at schema version 9 through one shared helper. The
 * helper creates the filter table with an autoincrement _ID key and text columns for hash, insert
 * time, info and port. On any version change it drops that table and rebuilds it.
 */
package cn.dordatec.billing.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BillingDBHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "ylf_billing_db";
	public static final int DB_VERSION = 9;
	public static final String LOCK = "lock";

	// 过滤数据表
	public final static String TABLE_FILTER = "filter";
	public final static String TABLE_FILTER_FILTER_ID = "_ID";
	public final static String TABLE_FILTER_HASH_ID = "hash";
	public final static String TABLE_FILTER_INSERT_TIME = "insert_time";
	public final static String TABLE_FILTER_FILTER_INFO = "filter_info";
	public final static String TABLE_FILTER_FILTER_PORT = "filter_port";

	private static BillingDBHelper helper;

	public static BillingDBHelper getInstance(Context context) {
		if (helper == null) {
			// The name, factory and version arguments are passed as null, null and 0, and the
			// constructor ignores them: it always opens DB_NAME at DB_VERSION.
			helper = new BillingDBHelper(context, null, null, 0);
		}
		return helper;
	}

	private BillingDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DB_NAME, factory, DB_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// 过滤表结构创建
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_FILTER)
				.append(" ( ").append(TABLE_FILTER_FILTER_ID)
				.append("  integer primary key autoincrement,")
				.append(TABLE_FILTER_HASH_ID).append(" text ,")
				.append(TABLE_FILTER_INSERT_TIME).append(" text ,")
				.append(TABLE_FILTER_FILTER_INFO).append(" text ,")
				.append(TABLE_FILTER_FILTER_PORT).append(" text )");

		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Rows in the filter table are not migrated. An upgrade from any older version discards
		// them all before onCreate builds the empty table again.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FILTER);

		// 重新创建所有表
		onCreate(db);
	}

}
