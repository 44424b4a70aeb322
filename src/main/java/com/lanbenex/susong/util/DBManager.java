/*
 * Wraps one SQLite database handle, opened in the constructor and shared by the table methods,
 * with batch insert, delete-all and query operations for the dsr, dlr, sscl/sacl, yyaj and yh
 * tables. Batch inserts run inside a transaction, so a failing row rolls back the whole list.
 * Queries walk a Cursor, copy each row into an entity or a HashMap, and close the cursor before
 * returning. For the cl and yyaj tables the insert and query methods use the same map keys, so a
 * list read back can be passed to the add method again. The yh table is created on demand: queryYh
 * and deleteYhAll check tabIsExist and call createYh first. closeDB ends the shared handle, so it
 * has to come after every other call.
 */
package com.lanbenex.susong.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanbenex.susong.entity.Dlr;
import com.lanbenex.susong.entity.Dsr;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 函数介绍：此类用于管理数据层
 */
public class DBManager {

	/**
	 * Kept so that tabIsExist and updateDB can reach the helper, not only the shared handle.
	 */
	private SQLiteHelper helper;
	/**
	 * Shared handle opened once in the constructor. Every table method except tabIsExist uses it,
	 * and it stays open until closeDB.
	 */
	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new SQLiteHelper(context);
		db = helper.getWritableDatabase();
	}
/**
 * dsr相关数据库操作封装
 */
	// 添加dsr数据
	public void addDsr(ArrayList<Dsr> dsrList) {
		// All inserts of the list go into one transaction: either every Dsr row is stored or, if
		// any execSQL throws, none is. An empty list commits nothing.
		db.beginTransaction(); // 开始事务

		try {
			for (Dsr dsr : dsrList) {
				db.execSQL(
						"INSERT INTO dsr(_id,xh,lx,name,sfzh,csrq,lxdh,xb,gj,zzmm,ssdw,mz,yzbm,whcd,dz,fddbr,dbrzjzl,dbrzjhm)"
								+ " VALUES(null,?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?)",
						new Object[] { dsr.getXh(), dsr.getLx(),
								dsr.getName(), dsr.getSfzh(), dsr.getCsrq(),
								dsr.getLxdh(), dsr.getXb(), dsr.getGj(),
								dsr.getZzmm(), dsr.getSsdw(), dsr.getMz(),
								dsr.getYzbm(), dsr.getWhcd(), dsr.getDz(),
								dsr.getFddbr(), dsr.getDbrzjzl(),
								dsr.getDbrzjhm() });
			}
			// Without this mark, endTransaction rolls the batch back, so it must stay the last
			// statement inside try.
			db.setTransactionSuccessful(); // 设置事务处理成功
		} finally {
			// This is in finally so the transaction is always ended, and rolled back when
			// unmarked, even when an insert throws.
			db.endTransaction(); // 结束事务
		}
	}

	// 添加法人数据
	public void addDsrFr(ArrayList<Dsr> dsrList) {
		db.beginTransaction(); // 开始事务

		try {
			for (Dsr dsr : dsrList) {
				// Only the ten listed columns are written. sfzh, csrq, xb, gj, zzmm, mz, yzbm and
				// whcd are left to the dsr table's column defaults.
				db.execSQL(
						"INSERT INTO dsr(_id,xh,lx,name,lxdh,ssdw,dz,fddbr,dbrzjzl,dbrzjhm) VALUES(null,?, ?, ?, ?, ?, ?, ?, ?, ?)",
						new Object[] { dsr.getXh(), dsr.getLx(),
								dsr.getName(), dsr.getLxdh(), dsr.getSsdw(),
								dsr.getDz(), dsr.getFddbr(), dsr.getDbrzjzl(),
								dsr.getDbrzjhm() });
			}
			db.setTransactionSuccessful(); // 设置事务处理成功
		} finally {
			db.endTransaction(); // 结束事务
		}
	}

	// 删除表dsr所有数据
	public void deleteDsrAll() {
		// Runs outside a transaction and removes every dsr row, including rows added by both
		// addDsr and addDsrFr.
		db.execSQL("DELETE from dsr");
	}

	public ArrayList<Dsr> queryDsrYgAll() {
		ArrayList<Dsr> dsrList = new ArrayList<Dsr>();
		// Selects every column except xh, so the returned Dsr objects keep xh unset. Only rows
		// whose ssdw equals one of the two quoted strings are returned.
		StringBuffer sb = new StringBuffer(
				"SELECT _id,lx,name,sfzh,csrq,lxdh,xb,gj,zzmm,ssdw,mz,yzbm,whcd,dz,fddbr,dbrzjzl,dbrzjhm FROM dsr WHERE ssdw =  \"原告\" or ssdw = \"申请人\"");
		Cursor c = db.rawQuery(sb.toString(), null);
		while (c.moveToNext()) {
			Dsr dsr = new Dsr();
			dsr.setId(c.getInt(c.getColumnIndex("_id")));
			dsr.setLx(c.getString(c.getColumnIndex("lx")));
			dsr.setName(c.getString(c.getColumnIndex("name")));
			dsr.setSfzh(c.getString(c.getColumnIndex("sfzh")));
			dsr.setCsrq(c.getString(c.getColumnIndex("csrq")));
			dsr.setLxdh(c.getString(c.getColumnIndex("lxdh")));
			dsr.setXb(c.getString(c.getColumnIndex("xb")));
			dsr.setGj(c.getString(c.getColumnIndex("gj")));
			dsr.setZzmm(c.getString(c.getColumnIndex("zzmm")));
			dsr.setSsdw(c.getString(c.getColumnIndex("ssdw")));
			dsr.setMz(c.getString(c.getColumnIndex("mz")));
			dsr.setYzbm(c.getString(c.getColumnIndex("yzbm")));
			dsr.setWhcd(c.getString(c.getColumnIndex("whcd")));
			dsr.setDz(c.getString(c.getColumnIndex("dz")));
			dsr.setFddbr(c.getString(c.getColumnIndex("fddbr")));
			dsr.setDbrzjzl(c.getString(c.getColumnIndex("dbrzjzl")));
			dsr.setDbrzjhm(c.getString(c.getColumnIndex("dbrzjhm")));
			dsrList.add(dsr);
		}
		c.close();
		return dsrList;
	}

	public ArrayList<Dsr> queryDsrBgAll() {
		ArrayList<Dsr> dsrList = new ArrayList<Dsr>();
		// Same row mapping as queryDsrYgAll but filtered on two other ssdw values. A row whose
		// ssdw matches none of the four values appears only in queryDsrAll.
		StringBuffer sb = new StringBuffer(
				"SELECT _id,lx,name,sfzh,csrq,lxdh,xb,gj,zzmm,ssdw,mz,yzbm,whcd,dz,fddbr,dbrzjzl,dbrzjhm FROM dsr WHERE ssdw = \"被告\" or ssdw = \"被执行人\"");
		Cursor c = db.rawQuery(sb.toString(), null);
		while (c.moveToNext()) {
			Dsr dsr = new Dsr();
			dsr.setId(c.getInt(c.getColumnIndex("_id")));
			dsr.setLx(c.getString(c.getColumnIndex("lx")));
			dsr.setName(c.getString(c.getColumnIndex("name")));
			dsr.setSfzh(c.getString(c.getColumnIndex("sfzh")));
			dsr.setCsrq(c.getString(c.getColumnIndex("csrq")));
			dsr.setLxdh(c.getString(c.getColumnIndex("lxdh")));
			dsr.setXb(c.getString(c.getColumnIndex("xb")));
			dsr.setGj(c.getString(c.getColumnIndex("gj")));
			dsr.setZzmm(c.getString(c.getColumnIndex("zzmm")));
			dsr.setSsdw(c.getString(c.getColumnIndex("ssdw")));
			dsr.setMz(c.getString(c.getColumnIndex("mz")));
			dsr.setYzbm(c.getString(c.getColumnIndex("yzbm")));
			dsr.setWhcd(c.getString(c.getColumnIndex("whcd")));
			dsr.setDz(c.getString(c.getColumnIndex("dz")));
			dsr.setFddbr(c.getString(c.getColumnIndex("fddbr")));
			dsr.setDbrzjzl(c.getString(c.getColumnIndex("dbrzjzl")));
			dsr.setDbrzjhm(c.getString(c.getColumnIndex("dbrzjhm")));
			dsrList.add(dsr);
		}
		c.close();

		return dsrList;
	}
   

	// 查询dsr表所有数据
	public ArrayList<Dsr> queryDsrAll() {
		ArrayList<Dsr> dsrList = new ArrayList<Dsr>();
		// Unlike the two filtered queries, this one also reads xh and applies no WHERE clause.
		StringBuffer sb = new StringBuffer(
				"SELECT _id,xh,lx,name,sfzh,csrq,lxdh,xb,gj,zzmm,ssdw,mz,yzbm,whcd,dz,fddbr,dbrzjzl,dbrzjhm FROM dsr");
		Cursor c = db.rawQuery(sb.toString(), null);
		while (c.moveToNext()) {
			Dsr dsr = new Dsr();
			dsr.setId(c.getInt(c.getColumnIndex("_id")));
			dsr.setXh(c.getString(c.getColumnIndex("xh")));
			dsr.setLx(c.getString(c.getColumnIndex("lx")));
			dsr.setName(c.getString(c.getColumnIndex("name")));
			dsr.setSfzh(c.getString(c.getColumnIndex("sfzh")));
			dsr.setCsrq(c.getString(c.getColumnIndex("csrq")));
			dsr.setLxdh(c.getString(c.getColumnIndex("lxdh")));
			dsr.setXb(c.getString(c.getColumnIndex("xb")));
			dsr.setGj(c.getString(c.getColumnIndex("gj")));
			dsr.setZzmm(c.getString(c.getColumnIndex("zzmm")));
			dsr.setSsdw(c.getString(c.getColumnIndex("ssdw")));
			dsr.setMz(c.getString(c.getColumnIndex("mz")));
			dsr.setYzbm(c.getString(c.getColumnIndex("yzbm")));
			dsr.setWhcd(c.getString(c.getColumnIndex("whcd")));
			dsr.setDz(c.getString(c.getColumnIndex("dz")));
			dsr.setFddbr(c.getString(c.getColumnIndex("fddbr")));
			dsr.setDbrzjzl(c.getString(c.getColumnIndex("dbrzjzl")));
			dsr.setDbrzjhm(c.getString(c.getColumnIndex("dbrzjhm")));
			dsrList.add(dsr);
		}
		c.close();
		return dsrList;
	}

	public ArrayList<HashMap<String, String>> queryDsrNameAll() {
		ArrayList<HashMap<String, String>> dsrNameList = new ArrayList<HashMap<String, String>>();
		String sql = "SELECT name FROM dsr";
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Each row becomes its own single-entry map under key "MC", one map per row, with
			// duplicate names kept.
			map.put("MC", c.getString(c.getColumnIndex("name")));
			dsrNameList.add(map);
		}
		c.close();
		return dsrNameList;
	}

	public ArrayList<String> queryDsrName() {
		ArrayList<String> dsrNameList = new ArrayList<String>();
		String sql = "SELECT name FROM dsr";
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			// Same rows as queryDsrNameAll but as plain strings; a null name is added as null.
			dsrNameList.add(c.getString(c.getColumnIndex("name")));
		}
		c.close();
		return dsrNameList;
	}
    /**
     *dlr相关数据库操作封装
     */
	// 添加数据
	public void addDlr(ArrayList<Dlr> dlrList) {
		db.beginTransaction(); // 开始事务

		try {
			for (Dlr dlr : dlrList) {
				// With no column list the values bind by position. The dlr table must have exactly
				// ten columns, _id first, in the same order as these getters and the columns read
				// by queryDlrAll.
				db.execSQL("INSERT INTO dlr VALUES(null,?,?, ?, ?, ?, ?, ?, ?, ?)",
						new Object[] { dlr.getXh(), dlr.getLx(),
								dlr.getDldsr(), dlr.getSsdlrxm(),
								dlr.getDwmc(), dlr.getLxdh(), dlr.getZjzl(),
								dlr.getZjhm(), dlr.getDz() });
			}  
			db.setTransactionSuccessful(); // 设置事务处理成功
		} finally {
			db.endTransaction(); // 结束事务
		}
	}

	// 删除所有数据
	public void deleteDlrAll() {
		db.execSQL("DELETE from dlr");
	}

	// 查询全部数据
	public ArrayList<Dlr> queryDlrAll() {
		ArrayList<Dlr> dlrList = new ArrayList<Dlr>();
		StringBuffer sb = new StringBuffer(
				"SELECT _id,xh,lx,dldsr,ssdlrxm,dwmc,lxdh,zjzl,zjhm,dz FROM dlr ");
		Cursor c = db.rawQuery(sb.toString(), null);
		while (c.moveToNext()) {
			Dlr dlr = new Dlr();
			dlr.setId(c.getInt(c.getColumnIndex("_id")));
			dlr.setXh(c.getString(c.getColumnIndex("xh")));
			dlr.setLx(c.getString(c.getColumnIndex("lx")));
			dlr.setDldsr(c.getString(c.getColumnIndex("dldsr")));
			dlr.setSsdlrxm(c.getString(c.getColumnIndex("ssdlrxm")));
			dlr.setDwmc(c.getString(c.getColumnIndex("dwmc")));
			dlr.setLxdh(c.getString(c.getColumnIndex("lxdh")));
			dlr.setZjzl(c.getString(c.getColumnIndex("zjzl")));
			dlr.setZjhm(c.getString(c.getColumnIndex("zjhm")));
			dlr.setDz(c.getString(c.getColumnIndex("dz")));
			dlrList.add(dlr);
		}
		c.close();
		return dlrList;
	}
     /**
     * 电子文件相关数据库的封装操作处理
     */

	// 添加电子文件
	public void addCl(ArrayList<HashMap<String, Object>> listData, String type) {
		db.beginTransaction(); // 开始事务

		try {
			for (int i = 0; i < listData.size(); i++) {
				LogcatUtil.d("DBManager", "" + listData.get(i).get("wjlx"));
				LogcatUtil.d("DBManager", "" + listData.get(i).get("wjmc"));
				// Type "21" writes to sscl and "51" to sacl. Any other type inserts nothing yet
				// still commits the empty transaction. A null type throws NullPointerException
				// inside try, so the batch is rolled back.
				if (type.equals("21")) {
					// Positional insert: wjlx, wjmm and wjmc fill the second, third and fourth
					// columns. queryClAll has to read these as lx, code and name for the keys to
					// round-trip. For example, {wjlx:a, wjmm:b, wjmc:c} comes back as the same
					// map.
					db.execSQL(
							"INSERT INTO sscl VALUES(null,?,?, ?)",
							new Object[] { listData.get(i).get("wjlx"), listData.get(i).get("wjmm"), listData.get(i).get("wjmc") });
				} else if (type.equals("51")) {
					db.execSQL(
							"INSERT INTO sacl VALUES(null,?,?, ?)",
							new Object[] { listData.get(i).get("wjlx"), listData.get(i).get("wjmm"), listData.get(i).get("wjmc") });
				}
			}
			db.setTransactionSuccessful(); // 设置事务处理成功
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	// 添加电子文件
	public void addClNecessary(String lx, String code, String name, String type) {
		db.beginTransaction(); // 开始事务

		try {
			LogcatUtil.d("DBManager", lx);
			LogcatUtil.d("DBManager", name);
			// Same table choice and transaction as addCl for a single row, so code fills the
			// column that wjmm fills there.
			if (type.equals("21")) {
				db.execSQL(
						"INSERT INTO sscl VALUES(null,?,?, ?)",
						new Object[] { lx, code, name });
			} else if (type.equals("51")) {
				db.execSQL(
						"INSERT INTO sacl VALUES(null,?,?, ?)",
						new Object[] { lx, code, name });
			} 
			db.setTransactionSuccessful(); // 设置事务处理成功
		} finally {
			db.endTransaction(); // 结束事务
		}
	}

	// 删除所有电子文件数据
	public void deleteClAll(String type) {
		// Same "21"/"51" table choice as addCl; any other value deletes nothing.
		if (type.equals("21")) {  
			db.execSQL("DELETE from sscl");
		} else if (type.equals("51")) {
			db.execSQL("DELETE from sacl");
		}
	}

	// 查询全部电子文件
	public ArrayList<HashMap<String, Object>> queryClAll(String type) {
		ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
		// Starts empty, so a type other than "21" or "51" reaches rawQuery with empty SQL text.
		StringBuffer sb = new StringBuffer();
		if(type.equals("21")){
			sb = new StringBuffer("SELECT lx,code,name FROM sscl");	
		}else if(type.equals("51")){
	    	sb = new StringBuffer("SELECT lx,code,name FROM sacl");	
		}
		Cursor c = db.rawQuery(sb.toString(), null);
		while (c.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Maps the columns back to the keys addCl reads, so the returned list can be passed to
			// addCl again.
			map.put("wjlx", c.getString(c.getColumnIndex("lx")));
			map.put("wjmc", c.getString(c.getColumnIndex("name")));
			map.put("wjmm", c.getString(c.getColumnIndex("code")));
			listData.add(map);
		}
		c.close();
		return listData;
	}
	/**
	 * 援引案件
	 */
	// 查询全部援引案件
		public ArrayList<HashMap<String, String>> queryYyajAll() {
			ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
			StringBuffer sb = new StringBuffer(
					"SELECT ajlsh,ajh,cxmm,sqrxh,flag,isyz FROM yyaj ");
			Cursor c = db.rawQuery(sb.toString(), null);
			while (c.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ajlsh", c.getString(c.getColumnIndex("ajlsh")));
				map.put("ajh", c.getString(c.getColumnIndex("ajh")));
				map.put("cxmm", c.getString(c.getColumnIndex("cxmm")));
				map.put("sqrxh", c.getString(c.getColumnIndex("sqrxh")));
				// Only logs whether isyz is null; the map still gets the raw value below, null
				// included.
				LogcatUtil.d("query",
						c.getString(c.getColumnIndex("isyz")) == null ? "null"
								: "not");
				map.put("flag", c.getString(c.getColumnIndex("flag")));
				map.put("isyz", c.getString(c.getColumnIndex("isyz")));
				dataList.add(map);
			}
			c.close();

			return dataList;
		}
		// 根据案号查询援引案件流水号
		public String queryYyajLsh(String ajh) {
			String lsh = null;
			StringBuffer sb = new StringBuffer(
					"SELECT ajlsh FROM yyaj where ajh = ? ");
			Cursor c = db.rawQuery(sb.toString(), new String[] { ajh });
			// If several rows share the ajh, the loop leaves the last row's ajlsh. With no match
			// the result stays null.
			while (c.moveToNext()) {
				lsh = c.getString(c.getColumnIndex("ajlsh"));
			}
			c.close();

			return lsh;
		}
		// 查询某一援引案件
		public String queryYyajCxmm(String ajlsh) {
			String cxmm = null;
			StringBuffer sb = new StringBuffer(
					"SELECT cxmm FROM yyaj where ajlsh = ? ");
			Cursor c = db.rawQuery(sb.toString(), new String[] { ajlsh });
			// Same last-row-wins rule as queryYyajLsh(String); returns null when ajlsh is absent.
			while (c.moveToNext()) {
				cxmm = c.getString(c.getColumnIndex("cxmm"));
			}
			c.close();
			return cxmm;
		}
		//修改该数据为已验证
		public void updateYyajIsyz(String ajlsh) {
			ContentValues cv = new ContentValues();
			// Stores the text "true", not a boolean, in every row with this ajlsh. queryYyajAll
			// returns it as the string "true".
			cv.put("isyz", "true");
			String whereClause = "ajlsh=?";
			String[] whereArgs = { ajlsh };
			db.update("yyaj", cv, whereClause, whereArgs);
		}
		public String queryYyajLshAll() {
			StringBuilder sb = new StringBuilder();
			String sql = "SELECT ajlsh FROM yyaj ";
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				// Joins the values with commas, and the step below removes the final comma. Two
				// rows A and B give "A,B", an empty table gives "", and a null ajlsh is appended
				// as the text "null".
				sb.append(c.getString(c.getColumnIndex("ajlsh"))).append(",");
			}
			if(sb.length()!=0){
				sb.deleteCharAt(sb.length()-1);
			}
			System.out.println(sb);
			c.close();
			return sb.toString();
		}
		public String queryYyajSqrxhAll() {
			StringBuilder sb = new StringBuilder();
			String sql = "SELECT sqrxh FROM yyaj ";
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				// Same joining rule as queryYyajLshAll, applied to sqrxh.
				sb.append(c.getString(c.getColumnIndex("sqrxh"))).append(",");
			}
			if(sb.length()!=0){
				sb.deleteCharAt(sb.length()-1);
			}
			System.out.println(sb);
			c.close();
			return sb.toString();
		}
		public ArrayList<String> queryYyajLsh() {
			ArrayList<String> list = new ArrayList<String>();
			String sql = "SELECT ajlsh FROM yyaj ";
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				list.add(c.getString(c.getColumnIndex("ajlsh")));
			}
			c.close();
			return list;
		}
	// 添加援引案件
		public void addYyaj(String ajlsh) {
		
				// Writes only ajlsh, outside any transaction; the other yyaj columns are left to
				// their defaults.
				db.execSQL("INSERT INTO yyaj(_id,ajlsh) VALUES(null,?)",
						new Object[] { ajlsh });
		}
	public void addYyaj(ArrayList<HashMap<String, Object>> dataList) {
		db.beginTransaction(); // 开始事务

		try {
			for (HashMap<String, Object> map : dataList) {
				LogcatUtil
						.d("add", map.get("isyz") == null ? "null" : "not ");
				// Uses the same six keys that queryYyajAll puts into each map, so a queried list
				// can be re-added. A missing key binds null.
				db.execSQL("INSERT INTO yyaj(_id,ajlsh,ajh,cxmm,sqrxh,flag,isyz)"
						+ " VALUES(null,?,?,?,?,?,?)",
						new Object[] { map.get("ajlsh"), map.get("ajh"),
								map.get("cxmm"), map.get("sqrxh"),
								map.get("flag"), map.get("isyz") });
				
			}
			db.setTransactionSuccessful(); // 设置事务处理成功
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	
	//删除全部援引案件信息
	public void deleteYyajAll(){
		db.execSQL("DELETE from yyaj");
	}
	public void dropYyajAll(){
		// Drops yh, not yyaj. queryYh and deleteYhAll recreate yh through createYh, but addYh does
		// not, so one of them must run before addYh after this call.
		db.execSQL("DROP TABLE IF EXISTS yh");
	}
	/**
	 * 用户名与序号数据库操作封装
	 */
	public void createYh(){
		// IF NOT EXISTS makes repeated calls harmless. _id is AUTOINCREMENT, which is why inserts
		// pass null for it.
		String CREATETABLE_YH = "CREATE TABLE IF NOT EXISTS yh(_id INTEGER PRIMARY KEY AUTOINCREMENT, ajlsh VARCHAR,yhmc VARCHAR,yhxh VARCHAR)";
		
		db.execSQL(CREATETABLE_YH);
	}
	//根据ajlsh查询用户名与序号
	public HashMap<String, String> queryYh(String ajlsh) {
		// Creates yh on first use so the SELECT below cannot fail on a missing table.
		if(!tabIsExist("yh")){
			createYh();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		StringBuilder sb = new StringBuilder();
		String sql = "SELECT yhmc,yhxh FROM yh where ajlsh = ? ";
		Cursor c = db.rawQuery(sql,new String[]{ajlsh});
		// Each row overwrites both keys, so with several rows for one ajlsh the last row wins. No
		// match returns an empty map, not null.
		while (c.moveToNext()) {
			map.put("yhmc", c.getString(c.getColumnIndex("yhmc")));
			map.put("yhxh", c.getString(c.getColumnIndex("yhxh")));
			
		}
		c.close();
		return map;
	}
	public void addYh (ArrayList<HashMap<String, Object>> dataList) {
		db.beginTransaction(); // 开始事务

		try {
			for (HashMap<String, Object> map : dataList) {
				// Reads keys sqrmc and sqrxh but stores them as yhmc and yhxh, which queryYh
				// returns under those names. The yh table must already exist.
				db.execSQL("INSERT INTO yh(_id,ajlsh,yhmc,yhxh) VALUES(null,?,?,?)",
						new Object[] { map.get("ajlsh"), map.get("sqrmc"),
								map.get("sqrxh") });
				
			}
			db.setTransactionSuccessful(); // 设置事务处理成功
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	public boolean tabIsExist(String tabName) {
		boolean result = false;
		if (tabName == null) {
			return false;
		}
		// Any exception leaves result false, so a failed lookup looks the same as a missing table;
		// a null name also gives false.
		try {
			// This local readable handle from the same helper hides the field.
			SQLiteDatabase db = helper.getReadableDatabase();
			// Counts sqlite_master entries of type table with the trimmed name, so "yh " matches
			// yh. A view or index with that name gives false.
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

	public void deleteYhAll(){
		LogcatUtil.d("delete yhall 1", "1");
		// Makes sure yh exists so the DELETE below cannot fail on a missing table, for example
		// after dropYyajAll.
		if(!tabIsExist("yh")){
			LogcatUtil.d("delete yhall 2", "2");
			createYh();
		}
		LogcatUtil.d("delete yhall 3", "3");
		db.execSQL("DELETE from yh");
	}
	public void updateDB(){
		// Calls the helper's upgrade hook directly with versions 1 to 2 on the shared handle,
		// whatever version is stored. What it changes is decided by SQLiteHelper.
		helper.onUpgrade(db, 1, 2);
	}
	

	// 关闭数据库
	public void closeDB() {
		// After this the shared handle is closed and later calls on this manager throw; create a
		// new DBManager instead.
		db.close();
	}

}
