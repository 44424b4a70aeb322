/*
 * Holds only a helper and leaves the SQLiteDatabase choice to the caller: handles come from getWDb
 * or getRDb, are passed into each configdata method, and are closed through closeDB. Rows are
 * grouped by the fl column. addConfigdata stamps one fl on a whole batch inside a transaction,
 * queryConfigdata returns that group as maps keyed mc, value and fyjb, and getFydcByFydm looks up
 * one mc in the "fydm" group. tabIsExist opens its own readable handle from the helper.
 */
package com.lanbenex.susong.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 函数介绍：初始化信息数据层封装类
 */
public class DBManager4Init {
   private SQLiteHelper helper ;

	public DBManager4Init(Context context) {
		helper = new SQLiteHelper(context);
	}

	// 将configdata数据添加到数据库中
	public void addConfigdata(List<Map<String, String>> datalist, String fl, SQLiteDatabase db) {
		// The batch is all-or-nothing, and every row gets the same fl, so one call loads one
		// group.
		db.beginTransaction(); // 开始事务

		try {
			for (Map<String, String> map : datalist) {
				db.execSQL("INSERT INTO configdata(_id, fl, mc, value, fyjb)"
						+ " VALUES(NULL, ?, ?, ?, ?)",
						new Object[] { fl, map.get("mc"), map.get("value"), Util.trim(map.get("fyjb")) });
			}
			db.setTransactionSuccessful(); // 设置事务处理成功
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	
	// 从数据库中获取对应的configdata的数据
	public List<Map<String, String>> queryConfigdata(String fl, SQLiteDatabase db) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String sql = "SELECT mc, value, fyjb FROM configdata where fl = ? ";
		Cursor c = db.rawQuery(sql,new String[]{fl});
		while (c.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mc", c.getString(c.getColumnIndex("mc")));
			map.put("value", c.getString(c.getColumnIndex("value")));
			map.put("fyjb", c.getString(c.getColumnIndex("fyjb")));
			list.add(map);
		}
		c.close();
		return list;
	}
	// 根据法院代码查询对应名称
	public String getFydcByFydm(String fydm, SQLiteDatabase db) {
		String sql = "SELECT mc FROM configdata where fl = ? and value = ? ";
		String fydc = "";
		Cursor c = db.rawQuery(sql,new String[]{"fydm", fydm});
		// Only the first match is read. An unknown fydm returns "" rather than null.
		if (c.moveToNext()) {
			fydc = c.getString(c.getColumnIndex("mc"));
		}
		c.close();
		return fydc;
	}
	
	// 删除表configdata所有数据
	public void deleteConfigdata(SQLiteDatabase db) {
		// The tabIsExist check uses a separate helper handle, so a missing table is skipped
		// instead of making the DELETE throw.
		if(tabIsExist("configdata")){
			db.execSQL("DELETE from configdata");
		}
	}
	public boolean tabIsExist(String tabName) {
		boolean result = false;
		if (tabName == null) {
			return false;
		}
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			Cursor cursor = db.rawQuery(sql, new String[] { tabName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();

		} catch (Exception e) {
		}

		return result;
	}

	public void updateDB(SQLiteDatabase db){
		// Same direct 1-to-2 upgrade call as DBManager.updateDB, run on the handle the caller
		// passes in.
		helper.onUpgrade(db, 1, 2);
	}
	public SQLiteDatabase getWDb(){
		return helper.getWritableDatabase();
	}
	public SQLiteDatabase getRDb(){
		return helper.getReadableDatabase();
	}
	// 关闭数据库
	public void closeDB(SQLiteDatabase db) {
		db.close();
	}
}
