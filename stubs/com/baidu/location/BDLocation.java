// Stands in for the Baidu location SDK's BDLocation: one fix (coordinates, accuracy, city, address).
package com.baidu.location;

public class BDLocation {

	private final double longitude;
	private final double latitude;
	private final float radius;
	private final String city;
	private final String addrStr;

	/**
	 * The SDK's BDLocation has a public constructor and setters; this stub sets a fix only here.
	 */
	BDLocation(double longitude, double latitude, float radius, String city, String addrStr) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.radius = radius;
		this.city = city;
		this.addrStr = addrStr;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	@Override
	public String toString() {
		return "BDLocation[" + longitude + "," + latitude + " " + city + " " + addrStr + "]";
	}
}
