// Stands in for the Baidu map SDK's BaiduMap: the map shown by a MapView. It keeps the overlays added, the
// map status, the info window, the user's location dot and the listeners set, and calls the listeners on
// status changes and on taps on the map, a marker or the info window.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView mapView;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private final UiSettings uiSettings = new UiSettings();
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusChangeListener;
	InfoWindow infoWindow;
	boolean myLocationEnabled;
	MyLocationData myLocationData;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		MapStatus next = update.apply(status, mapView.getWidth(), mapView.getHeight());
		moveTo(next, true, true);
	}

	/** The stand-in does not animate: the map is at the new status when this returns. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		mapView.refresh();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		mapView.refresh();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public Projection getProjection() {
		return new Projection(status, mapView.getWidth(), mapView.getHeight());
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		mapView.refresh();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		mapView.refresh();
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		infoWindow = null;
		mapView.refresh();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlay.map = this;
		overlays.add(overlay);
		// Stable sort: equal zIndex keeps the order of adding, later ones on top.
		Collections.sort(overlays, new Comparator<Overlay>() {
			@Override
			public int compare(Overlay a, Overlay b) {
				return a.zIndex - b.zIndex;
			}
		});
		mapView.refresh();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		mapView.refresh();
	}

	/** Sets the status, telling the listener that a move started and/or finished. */
	void moveTo(MapStatus next, boolean start, boolean finish) {
		if (start && statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(status);
		}
		status = next;
		mapView.refresh();
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChange(status);
			if (finish) {
				statusChangeListener.onMapStatusChangeFinish(status);
			}
		}
	}

	/** Moves the map with a finger drag of (dx, dy) pixels. */
	void dragBy(float dx, float dy, boolean start) {
		Projection projection = getProjection();
		Point centre = projection.toScreenLocation(status.target);
		LatLng target = projection.fromScreenLocation(new Point(Math.round(centre.x - dx), Math.round(centre.y - dy)));
		moveTo(new MapStatus(target, status.zoom), start, false);
	}

	void dragEnded() {
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeFinish(status);
		}
	}

	/** A tap at (x, y): the info window first, then the top-most marker, else the map itself. */
	void tap(int x, int y, Resources res) {
		Projection projection = getProjection();
		if (infoWindow != null && infoWindow.bounds(projection, res).contains(x, y)) {
			if (infoWindow.listener != null) {
				infoWindow.listener.onInfoWindowClick();
			}
			return;
		}
		for (int i = overlays.size() - 1; i >= 0; i--) {
			Overlay overlay = overlays.get(i);
			if (overlay instanceof Marker) {
				Rect r = ((Marker) overlay).bounds(projection, res);
				if (r.contains(x, y)) {
					if (markerClickListener != null) {
						markerClickListener.onMarkerClick((Marker) overlay);
					}
					return;
				}
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
		}
	}

	MapStatus status() {
		return status;
	}
}
