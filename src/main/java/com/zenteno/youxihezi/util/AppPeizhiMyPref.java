/*
 * Wraps the private SharedPreferences file named apppeizhi with typed getters and setters, and
 * maps a MyPhoneInfo object to individual keys and back. One Editor is created in the constructor
 * and reused, and every put commits at once, so a value is on disk when the call returns and other
 * instances read it. Getters supply fixed defaults (0, empty string, or true or false depending on
 * the method).
 */
package com.zenteno.youxihezi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenteno.youxihezi.model.MyPhoneInfo;

public class AppPeizhiMyPref {

  private Context mContext;
  private SharedPreferences preferences;
  private SharedPreferences.Editor mEditor;

  public AppPeizhiMyPref(Context aContext) {
    mContext = aContext;
    // MODE_PRIVATE keeps the file to this app; every instance built here opens the same named
    // file, so they all share one set of keys.
    preferences = mContext.getSharedPreferences("apppeizhi", Context.MODE_PRIVATE);
    mEditor = preferences.edit();
  }

  public void putBooleanTrue(String keyString) {
    // commit() writes synchronously on the calling thread, and its boolean result is not passed
    // back to the caller.
    mEditor.putBoolean(keyString, true).commit();
  }
  
  public void putBooleanFalse(String keyString) {
    mEditor.putBoolean(keyString, false).commit();
  }
  

  public void putBoolean(String keyString, boolean b) {
    mEditor.putBoolean(keyString, b).commit();
  }

  public void putString(String keyString, String value) {
    mEditor.putString(keyString, value).commit();
  }

  public void putInt(String keyString, int value) {
    mEditor.putInt(keyString, value).commit();
  }

  public void putFloat(String keyString, float value) {
    mEditor.putFloat(keyString, value).commit();
  }

  public void putLong(String keyString, long value) {
    mEditor.putLong(keyString, value).commit();
  }

  /**
   * Removes every key in the file, including the RSA key and the stored phone info.
   */
  public void clearAll() {
    mEditor.clear().commit();
  }

  public int getInt(String key) {
    return preferences.getInt(key, 0);
  }

  public boolean getBooleanTrue(String key) {
    return preferences.getBoolean(key, true);
  }

  /**
   * Same default as getBooleanTrue: a missing key reads as true.
   */
  public boolean getBoolean(String key) {
    return preferences.getBoolean(key, true);
  }

  public boolean getBooleanFalse(String key) {
    return preferences.getBoolean(key, false);
  }

  public String getString(String key, String defUrl) {
    return preferences.getString(key, defUrl);
  }
  
  public String getString(String key) {
    return preferences.getString(key, "");
  }

  public float getFloat(String key) {
    return preferences.getFloat(key, 0f);
  }

  public long getLong(String key) {
    return preferences.getLong(key, 0l);
  }

  /**
   * Each field is committed separately, so thirteen writes happen; PowerSource is not in this set
   * and is stored only by savePowerSource.
   */
  public void saveMyPhoneInfo(MyPhoneInfo myPhoneInfo){
	  putString("Phone", myPhoneInfo.getPhone());
	  putString("DeviceManufacturer", myPhoneInfo.getDeviceManufacturer());
	  putString("DeviceName", myPhoneInfo.getDeviceName());
	  putString("DeviceFirmwareVersion", myPhoneInfo.getDeviceFirmwareVersion());
	  putString("DeviceHardwareVersion", myPhoneInfo.getDeviceHardwareVersion());
	  putString("AnonymousUserId", myPhoneInfo.getAnonymousUserId());
	  putString("DeviceUniqueID", myPhoneInfo.getDeviceUniqueID());
	  putString("AppUri", myPhoneInfo.getAppUri());
	  putBoolean("IsKeyboardPresent", myPhoneInfo.isIsKeyboardPresent());
	  putBoolean("IsKeyboardDeployed", myPhoneInfo.isIsKeyboardDeployed());
	  putString("ReqClient", myPhoneInfo.getReqClient());
	  putInt("ReqClientVersionCode", myPhoneInfo.getReqClientCode());
	  putString("ReqClientVersion", myPhoneInfo.getReqClientVersion());
  }
  
  /**
   * Missing string keys come back as empty strings, the two keyboard flags as false and the
   * version code as 0, so with nothing saved this still returns a non-null object with blank
   * fields.
   */
  public MyPhoneInfo getMyPhoneInfo(){
	  MyPhoneInfo myPhoneInfo=new MyPhoneInfo();
	  myPhoneInfo.setPhone(getString("Phone"));
	  myPhoneInfo.setDeviceFirmwareVersion(getString("DeviceFirmwareVersion"));
	  myPhoneInfo.setAnonymousUserId(getString("AnonymousUserId"));
	  myPhoneInfo.setAppUri(getString("AppUri"));
	  myPhoneInfo.setDeviceHardwareVersion(getString("DeviceHardwareVersion"));
	  myPhoneInfo.setDeviceManufacturer(getString("DeviceManufacturer"));
	  myPhoneInfo.setDeviceName(getString("DeviceName"));
	  myPhoneInfo.setDeviceUniqueID(getString("DeviceUniqueID"));
	  myPhoneInfo.setIsKeyboardDeployed(getBooleanFalse("IsKeyboardDeployed"));
	  myPhoneInfo.setPowerSource(getString("PowerSource"));
	  myPhoneInfo.setIsKeyboardPresent(getBooleanFalse("IsKeyboardPresent"));
	  myPhoneInfo.setReqClient(getString("ReqClient"));
	  myPhoneInfo.setReqClientCode(getInt("ReqClientVersionCode"));
	  myPhoneInfo.setReqClientVersion(getString("ReqClientVersion"));
	  return myPhoneInfo;
  }

  public void savePowerSource(String powerSource){
	  putString("PowerSource", powerSource);
  }
  
  /**
   * Stores the public key that ActivityUtils.cancelEnshrine hands to RsaHelper.
   */
  public void saveRsapbk(String pbk){
	  putString("rsapbk", pbk);
  }
  
  public String getRsapbk(){
	  return getString("rsapbk","");
  }
  
  /**
   * Reads the same key that saveMyPhoneInfo fills from getDeviceUniqueID; empty until that has
   * run.
   */
  public String getDevid(){
	  return getString("DeviceUniqueID");
  }
}
