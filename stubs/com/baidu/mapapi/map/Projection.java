// Stands in for the Baidu map SDK's Projection: converts between map points and view pixels (Web
// Mercator, 256 px tiles, the map status's target at the view centre).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

	private final MapStatus status;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng latLng) {
		double x = worldX(latLng.longitude, status.zoom) - worldX(status.target.longitude, status.zoom) + width / 2.0;
		double y = worldY(latLng.latitude, status.zoom) - worldY(status.target.latitude, status.zoom) + height / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		double scale = 256 * Math.pow(2, status.zoom);
		double x = worldX(status.target.longitude, status.zoom) + point.x - width / 2.0;
		double y = worldY(status.target.latitude, status.zoom) + point.y - height / 2.0;
		double lng = x / scale * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / scale))));
		return new LatLng(lat, lng);
	}

	static double worldX(double longitude, float zoom) {
		return (longitude + 180) / 360 * 256 * Math.pow(2, zoom);
	}

	static double worldY(double latitude, float zoom) {
		double rad = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
		return (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * 256 * Math.pow(2, zoom);
	}
}
