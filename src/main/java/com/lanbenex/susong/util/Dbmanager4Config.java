/*
 * Stores configuration strings as key/value rows in the SQLite table "config", through one shared
 * instance. Every public method is synchronized, opens a database from SQLiteHelper and closes it
 * in a finally block. insertOrUpdateConfig upserts each map entry after checking whether the key
 * exists, queryConfig returns one value or null, and resetConfig deletes every row.
 */
package com.lanbenex.susong.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;
import java.util.Set;

/**
 * 配置数据的存储
 */
public class Dbmanager4Config {
	/**
	 * getInstance uses a volatile field with double-checked locking, so only one instance is
	 * built; the context from the first call is the one kept.
	 */
	public static volatile Dbmanager4Config instance;
	private final String TAG = Dbmanager4Config.class.getSimpleName();

	private Dbmanager4Config(Context context) {
		sqLiteHelper = new SQLiteHelper(context);
	}

	public static Dbmanager4Config getInstance(Context context) {
		if (instance == null) {
			synchronized (Dbmanager4Config.class) {
				if (instance == null)
					instance = new Dbmanager4Config(context);
			}
		}
		return instance;
	}

	private SQLiteHelper sqLiteHelper;
	private final static String Table_NAME = "config";

	/**
	 * 插入或更新配置数据
	 */
	public synchronized void insertOrUpdateConfig(Map<String, String> config) {
		// A null or empty map is logged and returns without opening the database.
		if (null == config || (config.keySet().size() < 1)) {
			LogcatUtil.e(TAG, "没有数据");
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = sqLiteHelper.getWritableDatabase();
			if (null != db) {
				Set<String> set = config.keySet();

				for (String key : set) {
					ContentValues item = new ContentValues();
					item.put("config_key", key);
					item.put("config_value", config.get(key));

					// Each key decides update or insert on its own, with no transaction; one
					// update per existing key keeps keys from being duplicated by this method.
					if (containsKey(db, key)) {
						db.update(Table_NAME, item, "config_key=? ",
								new String[] { key });
						LogcatUtil.d(TAG, "update table " + Table_NAME
								+ " where config_key=" + key
								+ " and config_value=" + config.get(key));
					} else {
						db.insert(Table_NAME, null, item);
						LogcatUtil.d(TAG, "insert into table " + Table_NAME
								+ " where config_key=" + key
								+ " and config_value=" + config.get(key));
					}
				}
			} else {
				LogcatUtil.e(TAG, "没有获取到SQLiteDatabase ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db) {
				db.close();
			}
		}
	}

	/**
	 * 是否含有指定key的数据
	 */
	private boolean containsKey(SQLiteDatabase db, String key) {
		Cursor cursor = db.query(Table_NAME, new String[] { "config_value" },
				"config_key=?", new String[] { key }, null, null, null);
		try {
			if (null != cursor && cursor.moveToFirst()) {
				// moveToFirst succeeding already means at least one row exists.
				return cursor.getCount() > 0;
			} else {
				return false;
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	/**
	 * 查询出指定的配置,没有返回null
	 */
	public synchronized String queryConfig(String configKey) {
		// "".endsWith(configKey) is true only for the empty string, so both null and "" return
		// null.
		if (configKey == null || "".endsWith(configKey)) {
			return null;
		}
		String configValue = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = sqLiteHelper.getReadableDatabase();
			if (null != db) {
				cursor = db.query(Table_NAME,
						new String[] { "config_value" }, "config_key=?",
						new String[] { configKey }, null, null, null);
				if (null != cursor && cursor.moveToFirst()) {
					// Only the first matching row's value is returned.
					configValue = cursor.getString(cursor
							.getColumnIndex("config_value"));
					LogcatUtil.d(TAG, "select from " + Table_NAME
							+ " where config_key=" + configKey
							+ " and config_value=" + configValue);
				} else {
					LogcatUtil.d(TAG, "没有数据");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db) {
				db.close();
			}
			if (null != cursor) {
				cursor.close();
			}
		}
		return configValue;
	}

	/**
	 * 重置配置
	 */
	public synchronized void resetConfig() {
		SQLiteDatabase db = null;
		try {
			db = sqLiteHelper.getWritableDatabase();
			// A null where clause removes all rows; the count of deleted rows is logged.
			int count = db.delete(Table_NAME, null, null);
			LogcatUtil.d(TAG, "删除了表" + Table_NAME + "中" + count + "条数据");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db) {
				db.close();
			}
		}
	}
}
