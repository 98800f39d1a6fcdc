// Stands in for the Baidu map SDK's MapStatus: where the map looks (centre point) and its zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = Math.max(3f, Math.min(21f, zoom));
	}
}
