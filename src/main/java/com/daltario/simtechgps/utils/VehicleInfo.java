/*
 * Mutable holder for the reported state of one tracked device, filled through setters and read
 * through getters. Most methods store or return a field unchanged. Three derive values:
 * setImagePath normalises missing paths, getFullImageUrl builds an image address with a fallback,
 * and getMileageText formats mileage in whole kilometres.
 */
package com.daltario.simtechgps.utils;

import java.text.NumberFormat;
import java.util.Locale;

public class VehicleInfo {
	/**
	 * Public numeric coordinates, kept apart from latitudeText and longitudeText; nothing here
	 * keeps the two forms in step.
	 */
	public double latitude;
	public double longitude;	
	/**
	 * String fields without an initializer, such as this one and name, address and authKey, read
	 * as null until set, while those given "" or "0" below never start null.
	 */
	private String expiryDate;
	/**
	 * Integer flags such as this one, hasCamera and hasMileage are stored exactly as given, and no
	 * value range is enforced.
	 */
	private int hasButton;
	private String address;
	private int speed; 
	private String name;	
	private String engineCut;
	private int id = 0;
	private String note = "";
	private String longitudeText;
	private String phoneNumber = "";	
	private String deviceId = "";
	private String deviceType = "";
	private String latitudeText;
	/**
	 * Starts as the string "0" rather than null.
	 */
	private String engineStatus = "0";
	private String authKey;
	private int angle;
	private int hasCamera;
	private String imagePath = "";	
	private String summary = "";
	private String interval = "";
	private String timestamp = "";
	private int hasMileage;
	/**
	 * Treated as metres by getMileageText, which divides it by 1000.
	 */
	private int mileage;
	private String registerDate;
	private String rawTimestamp, receiveTime;
	private boolean online;
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public void setOnline(boolean online) {
		this.online = online;
	}

	public String getDeviceId() {
		return this.deviceId;
	}
	
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getName() {
		return name;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setHasCamera(int hasCamera) {
		this.hasCamera = hasCamera;
	}

	public void setImagePath(String imagePath) {
		// Both null and the literal text "null" become "", so getFullImageUrl falls back to its
		// default image.
		if (imagePath == null || imagePath.equals("null")) {
			imagePath = "";
		}
		this.imagePath = imagePath;
	}

	/**
	 * The fixed base address is prefixed to the stored path, and an empty path is replaced with
	 * the default vehicle icon path.
	 */
	public String getFullImageUrl() {
		return "https://tracking.example/"
				+ (this.imagePath.equals("") ? "inc/mobil0.png" : this.imagePath);
	}

	public void setHasButton(int hasButton) {
		this.hasButton = hasButton;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getTimestamp() {
		return this.timestamp;
	}

	public void setHasMileage(int hasMileage) {
		this.hasMileage = hasMileage;
	}

	public void setLatitudeText(String latitudeText) {
		this.latitudeText = latitudeText;
	}

	public void setMileage(int mileage) {
		this.mileage = mileage;
	}

	public void setLongitudeText(String longitudeText) {
		this.longitudeText = longitudeText;
	}

	public boolean isOnline() {
		return online;
	}
	
	public String getLatitudeText() {
		return this.latitudeText;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLongitudeText() {
		return this.longitudeText;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public int getSpeed() {
		return this.speed;
	}

	public void setEngineCut(String engineCut) {
		this.engineCut = engineCut;
	}

	public int getAngle() {
		return this.angle;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getAddress() {
		return this.address;
	}

	public void setEngineStatus(String engineStatus) {
		this.engineStatus = engineStatus;
	}

	public String getDeviceType() {
		return this.deviceType;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getEngineCut() {
		return this.engineCut;
	}

	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
	}

	public String getEngineStatus() {
		return this.engineStatus;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public String getSummary() {
		return this.summary;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getRegisterDate() {
		return this.registerDate;
	}

	public void setRawTimestamp(String rawTimestamp) {
		this.rawTimestamp = rawTimestamp;
	}	
	
	public String getAuthKey() {
		return this.authKey;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getExpiryDate() {
		return expiryDate;
	}
	
	/**
	 * Returns the raw integer flag, with no conversion to boolean.
	 */
	public int getHasMileage() {
		return hasMileage;
	}
	
	public String getMileageText() {		
		// Integer division drops the remainder before formatting, so 12999 becomes "12 km"; digit
		// grouping follows the default locale, for example "1,234 km" for 1234567 in a US-style
		// locale.
		String formatted = NumberFormat.getInstance(Locale.getDefault()).format((mileage / 1000));
		return formatted + " km";
	}

	public String getRawTimestamp() {
		return rawTimestamp;
	}

	public String getReceiveTime() {
		return receiveTime;
	}
}
