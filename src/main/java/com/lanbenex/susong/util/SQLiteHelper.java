/*
 * Creates and opens the local SQLite database tdh.db through SQLiteOpenHelper. onCreate builds
 * nine tables, each keyed by an autoincrement _id with mostly VARCHAR columns. onUpgrade ignores
 * the version numbers, drops all nine tables and calls onCreate, so any version change discards
 * every stored row.
 */
package com.lanbenex.susong.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "tdh.db";// 数据库名称
	/**
	 * Raising this number makes existing installs run onUpgrade, which wipes all tables.
	 */
	private static final int DATABASE_VERSION = 3;// 数据库版本

	public SQLiteHelper(Context context) {
		// The null factory selects the default cursor factory.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS keeps each statement harmless if a table is already present.
		String dsr = "CREATE TABLE IF NOT EXISTS dsr("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "xh VARCHAR,"
				+ "lx VARCHAR,"
				+ "name VARCHAR, sfzh VARCHAR, csrq VARCHAR, lxdh VARCHAR, xb VARCHAR, gj VARCHAR, zzmm VARCHAR, ssdw VARCHAR, mz VARCHAR, yzbm VARCHAR, whcd VARCHAR, dz VARCHAR,fddbr VARCHAR,dbrzjzl VARCHAR,dbrzjhm VARCHAR)";
		db.execSQL(dsr);
		String dlr = "CREATE TABLE IF NOT EXISTS dlr("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "xh VARCHAR, lx VARCHAR, dldsr VARCHAR, ssdlrxm VARCHAR, dwmc VARCHAR, lxdh VARCHAR, zjzl VARCHAR, zjhm VARCHAR, dz VARCHAR)";
		db.execSQL(dlr);

		String sscl = "CREATE TABLE IF NOT EXISTS sscl("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "lx VARCHAR,code VARCHAR, name VARCHAR)";
		db.execSQL(sscl);

		// sacl has the same column layout as sscl.
		String sacl = "CREATE TABLE IF NOT EXISTS sacl("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "lx VARCHAR,code VARCHAR, name VARCHAR)";
		db.execSQL(sacl);

		// 诉讼案件列表
		String yyaj = "CREATE TABLE IF NOT EXISTS yyaj("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "ajlsh VARCHAR," + "ajh VARCHAR," + "sqrxh VARCHAR,"
				+ "cxmm VARCHAR,"
				+ "flag VARCHAR,isyz VARCHAR)";
		db.execSQL(yyaj);

		String yh = "CREATE TABLE IF NOT EXISTS yh("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "ajlsh VARCHAR,yhmc VARCHAR," + "yhxh VARCHAR)";
		db.execSQL(yh);
		String config = "CREATE TABLE IF NOT EXISTS config  (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "config_key VARCHAR,config_value VARCHAR )";
		db.execSQL(config);
		String configdata = "CREATE TABLE IF NOT EXISTS configdata("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "fl VARCHAR, mc VARCHAR," + " value VARCHAR, fyjb VARCHAR)";
		db.execSQL(configdata);
		// 推送消息表
		String msg = "CREATE TABLE IF NOT EXISTS msg ( _id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id VARCHAR NOT NULL, ";// 消息ID
		msg += " fydm VARCHAR ,"; // 法院代码
		msg += "app VARCHAR, ";
		msg += "title VARCHAR NOT NULL, "; // 消息标题
		msg += " msg_type VARCHAR , "; // 消息类型
		msg += "msg_content VARCHAR , "; // 消息内容
		msg += "sender VARCHAR ,"; // 消息发送者
		msg += " receiver VARCHAR , "; // 消息接收者
		msg += "send_time VARCHAR, parms VARCHAR )"; // 消息发送时间,消息参数
		db.execSQL(msg);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every table is dropped, including config and msg, before being rebuilt below.
		db.execSQL("DROP TABLE IF EXISTS dsr");
		db.execSQL("DROP TABLE IF EXISTS dlr");
		db.execSQL("DROP TABLE IF EXISTS sscl");
		db.execSQL("DROP TABLE IF EXISTS sacl");
		db.execSQL("DROP TABLE IF EXISTS yyaj");
		db.execSQL("DROP TABLE IF EXISTS yh");
		db.execSQL("DROP TABLE IF EXISTS config");
		db.execSQL("DROP TABLE IF EXISTS configdata");
		db.execSQL("DROP TABLE IF EXISTS msg");
		onCreate(db);
	}

}
