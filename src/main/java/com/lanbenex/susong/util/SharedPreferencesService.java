/*
 * Wraps one private preferences file named "susong" and reads or writes login flags, user profile
 * strings, a config version and three string sets. String getters default to "", boolean getters
 * to false and set getters to null when a key is absent. Each setter opens an editor, writes one
 * key and calls commit. Several getters have no matching setter in this class.
 */
package com.lanbenex.susong.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * @注释： SharedPreferences工具类
 * 
 */
public class SharedPreferencesService {
	/**
	 * The single preferences handle shared by every accessor; getSharedPreferences exposes it for
	 * keys this class does not wrap.
	 */
	private SharedPreferences spf;

	public SharedPreferencesService(Context context) {
		spf = context.getSharedPreferences("susong", Context.MODE_PRIVATE);
	}

	public SharedPreferences getSharedPreferences() {
		return spf;
	}

	public boolean isLogin() {
		return spf.getBoolean("isLogin", false);
	}

	public boolean isAjLogin() {
		return spf.getBoolean("isAjLogin", false);
	}
	public String getXyyhdm() {
		return spf.getString("xyyhdm", "");
	}

	public String getZjhm() {
		return spf.getString("zjhm", "");
	}

	public String getYhkl() {
		return spf.getString("yhkl", "");
	}

	public String getYhxm() {
		return spf.getString("yhxm", "");
	}

	public String getDwmc() {
		return spf.getString("dwmc", "");
	}

	public String getEmail() {
		return spf.getString("email", "");
	}

	public String getYhdz() {
		return spf.getString("yhdz", "");
	}

	public String getXzqh() {
		return spf.getString("xzqh", "");
	}

	public String getYzbm() {
		return spf.getString("yzbm", "");
	}

	/**
	 * Reads the key "xinb", not a key built from the method name.
	 */
	public String getYhxb() {
		return spf.getString("xinb", "");
	}

	public String getCsrq() {
		return spf.getString("csrq", "");
	}

	public String getZyzh() {
		return spf.getString("zyzh", "");
	}

	public String getYhsjh() {
		return spf.getString("yhsjh", "");
	}

	public boolean isReceiveMsg() {
		return spf.getBoolean("isReceiveMsg", false);
	}

	public String getToken() {
		return spf.getString("token", "");
	}
	public String getConfigVer(){
		return spf.getString("config", "");
	}
	public void setConfigVer(String config){
		SharedPreferences.Editor editor = spf.edit();
		editor.putString("config", config);
		// commit writes synchronously; its boolean result is discarded.
		editor.commit();
	}
	public void setAJLogin(boolean data) {

		SharedPreferences.Editor editor = spf.edit();
		editor.putBoolean("isAjLogin", data);
		editor.commit();
	}

	/**
	 * Returns null, not an empty set, when nothing was stored; the set from getStringSet should
	 * not be modified by callers.
	 */
	public Set<String> lbtAddress() {

		return spf.getStringSet("lbtAddress", null);

	}
	

	/**
	 * Writes the key that lbtAddress reads.
	 */
	public void setUrl(Set<String> data) {

		SharedPreferences.Editor editor = spf.edit();
		editor.putStringSet("lbtAddress", data);
		editor.commit();
	}

	public Set<String> lbtbtAddress() {

		return spf.getStringSet("lbtbtAddress", null);

	}
	/**
	 * Writes the key that lbtbtAddress reads.
	 */
	public void setbtUrl(Set<String> data) {

		SharedPreferences.Editor editor = spf.edit();
		editor.putStringSet("lbtbtAddress", data);
		editor.commit();
	}
	public Set<String> lbturlAddress() {

		return spf.getStringSet("lbturlAddress", null);

	}
	/**
	 * Writes the key that lbturlAddress reads.
	 */
	public void seturlUrl(Set<String> data) {

		SharedPreferences.Editor editor = spf.edit();
		editor.putStringSet("lbturlAddress", data);
		editor.commit();
	}

	public void setYhkl(String yhkl) {

		SharedPreferences.Editor editor = spf.edit();
		editor.putString("yhkl", yhkl);
		editor.commit();
	}

	public void setLogin(boolean isLogin) {

		SharedPreferences.Editor editor = spf.edit();
		editor.putBoolean("isLogin", isLogin);
		editor.commit();
	}
}
