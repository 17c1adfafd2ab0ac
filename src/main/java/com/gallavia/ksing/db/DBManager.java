package com.gallavia.ksing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gallavia.ksing.bean.Account;

/**
 * The karaoke part's own small database: the signed-in accounts, one JSON row per uid.
 */
public class DBManager extends SQLiteOpenHelper {
	private static final String DB_NAME = "ksing.db";
	private static final int DB_VERSION = 1;
	static final String TABLE_ACCOUNT = "account";

	private static DBManager instance;

	private DBManager(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	public static synchronized DBManager getInstance(Context context) {
		if (instance == null) {
			instance = new DBManager(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNT + " (uid TEXT PRIMARY KEY, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * Stores the account under its uid, replacing an earlier row of the same uid.
	 */
	public void saveAccount(Account account) {
		ContentValues values = new ContentValues();
		values.put("uid", account.uid);
		values.put("json", account.toJson().toString());
		getWritableDatabase().insertWithOnConflict(TABLE_ACCOUNT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
