/*
 * Carries basic facts about the caller's phone and client as a Serializable bean. Each field has a
 * plain getter and setter with no checks, and toString renders the fields into one readable line.
 * Because the class implements Serializable with a fixed serialVersionUID, instances can be
 * written with Java serialization and read back by a class that keeps a compatible field layout.
 */
package com.zenteno.youxihezi.model;

import java.io.Serializable;

/**
 * 手机基础信息
 * 
 *
 */
public class MyPhoneInfo implements Serializable {

	/**
	 * An explicit value stops the runtime from computing one from the shape of the class, so
	 * adding a method does not by itself break the reading of older streams. Changing this number
	 * does make those streams unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String Phone; // 手机号
	private String DeviceManufacturer; // 手机制造商*
	private String DeviceName; // 硬件型号
	private String DeviceFirmwareVersion; // 手机操作系统版本*
	private String DeviceHardwareVersion; // 手机设备版本
	private String PowerSource; // 电源*
	private boolean IsKeyboardDeployed; // 在设备上是否有键盘*
	private boolean IsKeyboardPresent; // 设备上是否已激活键盘*
	private String AnonymousUserId; // 如果用户使用注册Windows Phone Marketplace, 一个人的ID可进入手机
	private String DeviceUniqueID; // 手机唯一ID*
	private String AppUri;
	private String ReqClient; // 请求客户端（如BlackBerry）*
	private String ReqClientVersion; // 请求客户端的版本（i.e.BBOS_4.5.0.94)*
	private int ReqClientCode; // 请求客户端代码*:0IOS1BlackBerry2Android3WP7
	public String getReqClient() {
		return ReqClient;
	}

	public void setReqClient(String reqClient) {
		ReqClient = reqClient;
	}

	public String getReqClientVersion() {
		return ReqClientVersion;
	}

	public void setReqClientVersion(String reqClientVersion) {
		ReqClientVersion = reqClientVersion;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getDeviceManufacturer() {
		return DeviceManufacturer;
	}

	public void setDeviceManufacturer(String deviceManufacturer) {
		DeviceManufacturer = deviceManufacturer;
	}

	public String getDeviceName() {
		return DeviceName;
	}

	public void setDeviceName(String deviceName) {
		DeviceName = deviceName;
	}

	public String getDeviceFirmwareVersion() {
		return DeviceFirmwareVersion;
	}

	public void setDeviceFirmwareVersion(String deviceFirmwareVersion) {
		DeviceFirmwareVersion = deviceFirmwareVersion;
	}

	public String getDeviceHardwareVersion() {
		return DeviceHardwareVersion;
	}

	public void setDeviceHardwareVersion(String deviceHardwareVersion) {
		DeviceHardwareVersion = deviceHardwareVersion;
	}

	public String getPowerSource() {
		return PowerSource;
	}

	public void setPowerSource(String powerSource) {
		PowerSource = powerSource;
	}

	/**
	 * Under the JavaBeans naming rules, isIsKeyboardDeployed and setIsKeyboardDeployed form a
	 * boolean property named isKeyboardDeployed, and the keyboard-present pair below works the
	 * same way.
	 */
	public boolean isIsKeyboardDeployed() {
		return IsKeyboardDeployed;
	}

	public void setIsKeyboardDeployed(boolean isKeyboardDeployed) {
		IsKeyboardDeployed = isKeyboardDeployed;
	}

	public boolean isIsKeyboardPresent() {
		return IsKeyboardPresent;
	}

	public void setIsKeyboardPresent(boolean isKeyboardPresent) {
		IsKeyboardPresent = isKeyboardPresent;
	}

	public String getAnonymousUserId() {
		return AnonymousUserId;
	}

	public void setAnonymousUserId(String anonymousUserId) {
		AnonymousUserId = anonymousUserId;
	}

	public String getDeviceUniqueID() {
		return DeviceUniqueID;
	}

	public void setDeviceUniqueID(String deviceUniqueID) {
		DeviceUniqueID = deviceUniqueID;
	}

	public String getAppUri() {
		return AppUri;
	}

	public void setAppUri(String appUri) {
		AppUri = appUri;
	}

	/**
	 * This method is static, so bean tools do not treat it as a property; it only exposes the
	 * constant above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getReqClientCode() {
		return ReqClientCode;
	}

	/**
	 * Any int is accepted; only the codes listed on the field have a meaning given here.
	 */
	public void setReqClientCode(int reqClientCode) {
		ReqClientCode = reqClientCode;
	}

	/**
	 * Concatenates the fields in declaration order. A null String appears as the text null, and
	 * ReqClientCode is not included in the result.
	 */
	@Override
	public String toString() {
		return "MyPhoneInfo [Phone=" + Phone + ", DeviceManufacturer=" + DeviceManufacturer + ", DeviceName="
				+ DeviceName + ", DeviceFirmwareVersion=" + DeviceFirmwareVersion + ", DeviceHardwareVersion="
				+ DeviceHardwareVersion + ", PowerSource=" + PowerSource + ", IsKeyboardDeployed=" + IsKeyboardDeployed
				+ ", IsKeyboardPresent=" + IsKeyboardPresent + ", AnonymousUserId=" + AnonymousUserId
				+ ", DeviceUniqueID=" + DeviceUniqueID + ", AppUri=" + AppUri + ", ReqClient=" + ReqClient
				+ ", ReqClientVersion=" + ReqClientVersion + "]";
	}

}
