// Stands in for the Baidu map SDK's PolylineOptions: the points, colour and width of a line.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public final class PolylineOptions extends OverlayOptions {

	private List<LatLng> points = new ArrayList<LatLng>();
	private int color = 0xFF0000FF;
	private int width = 5;

	public PolylineOptions points(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	@Override
	Overlay newOverlay() {
		if (points.size() < 2) {
			throw new IllegalArgumentException("when you add polyline, you must at least supply 2 points");
		}
		return new Polyline(points, color, width);
	}
}
