package com.sylavel.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local list of accounts that logged in on this device: table user(name, pwd, time,
 * realname), where time is the login time in milliseconds and realname the certification flag.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "sylavel_user.db";
	/**
	 * At version 1 onUpgrade never runs; tables created without a column get it through addColumn
	 * instead.
	 */
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists user(name varchar(64), pwd varchar(64), time integer, realname varchar(16))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Runs one statement on the database. */
	public static void excuteSql(Context context, String sql) {
		// Each call opens and closes its own connection, so no handle outlives the call.
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		try {
			db.execSQL(sql);
		} finally {
			db.close();
		}
	}

	/** Stores a new password for the named account. */
	public static void updateSqlPwd(String name, String pwd, Context context) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		try {
			db.execSQL("update user set pwd = ? where name = ?", new Object[] { pwd, name });
		} finally {
			db.close();
		}
	}

	/** Adds a text column to a table made before the column existed; nothing when it exists. */
	public static void addColumn(String column, String table, Context context) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		try {
			// The names are concatenated, since SQLite binds values but not identifiers; an
			// existing column makes the statement throw, which is logged and ignored.
			db.execSQL("alter table " + table + " add column " + column + " varchar(16)");
		} catch (Exception e) {
			SHLog.w(e);
		} finally {
			db.close();
		}
	}
}
