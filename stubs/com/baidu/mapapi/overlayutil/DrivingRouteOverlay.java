// Stands in for DrivingRouteOverlay of the Baidu map SDK's demo sources (overlayutil): draws a driving
// route as a line with a start and an end marker (icons from getStartMarker/getTerminalMarker, a plain
// dot when they give none).
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay extends OverlayManager {

	private DrivingRouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine routeLine) {
		mRouteLine = routeLine;
	}

	@Override
	public final List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (mRouteLine == null) {
			return options;
		}
		LatLng start = mRouteLine.getStarting().getLocation();
		LatLng end = mRouteLine.getTerminal().getLocation();
		options.add(new PolylineOptions().points(Arrays.asList(start, end)).color(0xB30000FF).width(10));
		options.add(new MarkerOptions().position(start).icon(getStartMarker()).zIndex(10));
		options.add(new MarkerOptions().position(end).icon(getTerminalMarker()).zIndex(10));
		return options;
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	/** A route node tap is not handled. */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
