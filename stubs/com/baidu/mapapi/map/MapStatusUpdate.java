// Stands in for the Baidu map SDK's MapStatusUpdate: a change of centre and/or zoom, or a box to fit.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

	private final LatLng target;
	private final Float zoom;
	private final LatLngBounds bounds;

	MapStatusUpdate(LatLng target, Float zoom, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}

	MapStatus apply(MapStatus current, int width, int height) {
		if (bounds != null) {
			float fit = current.zoom;
			double dx = Math.abs(Projection.worldX(bounds.northeast.longitude, 0) - Projection.worldX(bounds.southwest.longitude, 0));
			double dy = Math.abs(Projection.worldY(bounds.northeast.latitude, 0) - Projection.worldY(bounds.southwest.latitude, 0));
			if (width > 0 && height > 0 && (dx > 0 || dy > 0)) {
				// Leaves a tenth of the view free on each side.
				double zx = dx > 0 ? log2(width * 0.8 / dx) : 21;
				double zy = dy > 0 ? log2(height * 0.8 / dy) : 21;
				fit = (float) Math.floor(Math.min(zx, zy));
			}
			return new MapStatus(bounds.getCenter(), fit);
		}
		return new MapStatus(target != null ? target : current.target, zoom != null ? zoom : current.zoom);
	}

	private static double log2(double v) {
		return Math.log(v) / Math.log(2);
	}
}
