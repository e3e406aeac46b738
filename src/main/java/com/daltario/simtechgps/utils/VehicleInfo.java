package com.daltario.simtechgps.utils;

import java.text.NumberFormat;
import java.util.Locale;

public class VehicleInfo {
	public double latitude;
	public double longitude;	
	private String time;
	private int speed;
	private String status;
	private int heading; 
	private String name;	
	private String plateNumber;
	private int type = 0;
	private String note = "";
	private String vehicleType;
	private String photo = "";	
	private String driver = "";
	private String model = "";
	private String ownerName;
	private String odometer = "0";
	private String deviceId;
	private int accuracy;
	private int altitude;
	private String imagePath = "";	
	private String region = "";
	private String country = "";
	private String city = "";
	private int duration;
	private int distance;
	private String address;
	private String fuel, temperature;
	private boolean online;
	
	public String getPhoto() {
		return photo;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	
	public void setOnline(boolean online) {
		this.online = online;
	}

	public String getDriver() {
		return this.driver;
	}
	
	public void setHeading(int heading) {
		this.heading = heading;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getName() {
		return name;
	}

	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setAltitude(int altitude) {
		this.altitude = altitude;
	}

	public void setImagePath(String imagePath) {
		if (imagePath == null || imagePath.equals("null")) {
			imagePath = "";
		}
		this.imagePath = imagePath;
	}

	public String getFullImageUrl() {
		String fullImageUrl = "https://tracking.example/"
				+ (this.imagePath.equals("") ? "inc/mobil0.png" : this.imagePath);
		return fullImageUrl;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return this.city;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setVehicleType(String vType) {
		this.vehicleType = vType;
	}

	public boolean isOnline() {
		return online;
	}
	
	public String getOwnerName() {
		return this.ownerName;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getVehicleType() {
		return this.vehicleType;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getHeading() {
		return this.heading;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public int getAccuracy() {
		return this.accuracy;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getStatus() {
		return this.status;
	}

	public void setOdometer(String odometer) {
		this.odometer = odometer;
	}

	public String getModel() {
		return this.model;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getPlateNumber() {
		return this.plateNumber;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOdometer() {
		return this.odometer;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getRegion() {
		return this.region;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddress() {
		return this.address;
	}

	public void setFuel(String fuel) {
		this.fuel = fuel;
	}	
	
	public String getDeviceId() {
		return this.deviceId;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getTime() {
		return time;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public String getDistanceText() {		
		String formatted = NumberFormat.getInstance(Locale.getDefault()).format((distance / 1000));
		String trueStr = formatted + " km";
		return trueStr;
	}

	public String getFuel() {
		return fuel;
	}

	public String getTemperature() {
		return temperature;
	}
}
