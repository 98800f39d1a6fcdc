// Stands in for the Baidu map SDK's MapView: a plain view that draws its BaiduMap (overlays, the user's
// location dot, the info window) on a blank ground, pans with a finger and passes taps to the map.
// Children as in the SDK: 0 the map surface, 1 the logo, 2 the zoom controls, 3 the scale.
package com.baidu.mapapi.map;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	private BaiduMap map;
	private View surface;
	private ZoomControls zoomControls;
	private TextView scaleView;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		map = new BaiduMap(this);
		surface = new MapSurface(context);
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		TextView logo = new TextView(context);
		logo.setText("百度地图");
		logo.setTextColor(Color.GRAY);
		addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT));

		zoomControls = new ZoomControls(context);
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.status().zoom + 1));
			}
		});
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.status().zoom - 1));
			}
		});
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));

		scaleView = new TextView(context);
		scaleView.setTextColor(Color.DKGRAY);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.LEFT);
		addView(scaleView, lp);
		refresh();
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showScaleControl(boolean show) {
		scaleView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * These are empty in this stub, whereas the SDK's MapView pauses and resumes its map rendering
	 * in these calls.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	/** Frees the map: its overlays are dropped. */
	public void onDestroy() {
		map.clear();
	}

	void refresh() {
		MapStatus status = map.status();
		// Ground distance covered by 100 pixels at the centre.
		double metresPerPixel = Math.cos(Math.toRadians(status.target.latitude)) * 2 * Math.PI * 6378137
				/ (256 * Math.pow(2, status.zoom));
		long metres = Math.round(metresPerPixel * 100);
		// The SDK draws a scale bar of rounded length; this stub shows the ground distance of 100
		// pixels as text.
		scaleView.setText(metres >= 1000 ? String.format("100px: %.1f公里", metres / 1000.0) : "100px: " + metres + "米");
		surface.invalidate();
	}

	private class MapSurface extends View {

		private final int touchSlop;
		private float downX, downY, lastX, lastY;
		private boolean panning;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		MapSurface(Context context) {
			super(context);
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
			// The SDK draws map tiles, but this stub paints only a plain background under the
			// overlays.
			setBackgroundColor(0xFFF2EFE9);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			refresh();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			Projection projection = map.getProjection();
			for (Overlay overlay : new ArrayList<Overlay>(map.overlays)) {
				overlay.draw(canvas, projection, getResources());
			}
			MyLocationData data = map.myLocationData;
			if (map.myLocationEnabled && data != null) {
				Point p = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
				double metresPerPixel = Math.cos(Math.toRadians(data.latitude)) * 2 * Math.PI * 6378137
						/ (256 * Math.pow(2, map.status().zoom));
				paint.setColor(0x331E88E5);
				canvas.drawCircle(p.x, p.y, (float) Math.max(10, data.accuracy / metresPerPixel), paint);
				paint.setColor(0xFF1E88E5);
				canvas.drawCircle(p.x, p.y, 10, paint);
			}
			InfoWindow window = map.infoWindow;
			if (window != null) {
				Bitmap bitmap = window.bitmapDescriptor.getBitmap(getResources());
				if (bitmap != null) {
					Rect r = window.bounds(projection, getResources());
					canvas.drawBitmap(bitmap, r.left, r.top, null);
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// This stub handles only one-finger pans and taps, whereas the SDK's map also zooms on
			// pinch and double-tap.
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				panning = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				boolean start = false;
				if (!panning && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
					panning = true;
					start = true;
				}
				if (panning) {
					map.dragBy(event.getX() - lastX, event.getY() - lastY, start);
					lastX = event.getX();
					lastY = event.getY();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (panning) {
					panning = false;
					map.dragEnded();
				} else {
					map.tap(Math.round(event.getX()), Math.round(event.getY()), getResources());
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (panning) {
					panning = false;
					map.dragEnded();
				}
				return true;
			default:
				return true;
			}
		}
	}
}
