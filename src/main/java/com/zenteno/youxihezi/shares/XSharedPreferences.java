/*
 * Thin wrapper over one private SharedPreferences file named by the constructor. Getters return
 * fixed defaults ("" for strings, 0 for longs, false for booleans) or the caller's default for
 * ints and the two-argument boolean getter. Each put opens an editor and commits synchronously,
 * blocking the caller until the write finishes.
 */
package com.zenteno.youxihezi.shares;

import android.content.Context;
import android.content.SharedPreferences;

public class XSharedPreferences {

	SharedPreferences sp;

	private Context mContext;

	private String filename;

	// 构造函数
	public XSharedPreferences(Context context, String afilename) {
		mContext = context;
		filename = afilename;

		sp = mContext.getSharedPreferences(filename, Context.MODE_PRIVATE);// 本应用的私有文件
	}
	/**
	 * 根据key值获取缓存中String
	 * */
	public String getString(String key) {
		String value = sp.getString(key, "");
		return value;
	}
	/**
	 * 根据key值获取缓存中long值
	 * */
	public long getLong(String key) {
		long value = sp.getLong(key, 0);
		return value;
	}
	
	/**
	 * The primitive result is boxed, so callers get a non-null Boolean.
	 */
	public Boolean getBoolean(String key) {
		Boolean value = sp.getBoolean(key, false);
		return value;
	}
	public Boolean getBoolean(String key,Boolean defValue) {
		Boolean value = sp.getBoolean(key, defValue);
		return value;
	}

	/**
	 * 根据key值保存String到缓存中
	 * */
	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
	/**
	 * 根据key值保存long到缓存中
	 * */
	public void putLong(String key, Long value) {
		// The Long is unboxed, so a null value throws NullPointerException.
		sp.edit().putLong(key, value).commit();
	}
	/**
	 * 根据key值保存boolean到缓存中
	 * */
	public void putBoolen(String key, Boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
	/**
	 * 根据key值保存int到缓存中
	 * */
	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
	/**
	 * 根据key值获取int值
	 * */
	public int getInteger(String key, int defValue) {
		int myInt = sp.getInt(key, defValue);
		return myInt;
	}

}
