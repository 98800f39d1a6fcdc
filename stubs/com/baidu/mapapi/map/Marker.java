// Stands in for the Baidu map SDK's Marker: an icon standing on a map point (bottom centre on the point);
// a tap on the icon reaches the map's OnMarkerClickListener.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	private static final int DOT_RADIUS = 12;

	private final LatLng position;
	private final BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}

	/** The icon's place on the view; a marker with no usable icon is a dot. */
	Rect bounds(Projection projection, Resources res) {
		Point p = projection.toScreenLocation(position);
		Bitmap bitmap = icon != null ? icon.getBitmap(res) : null;
		if (bitmap == null) {
			return new Rect(p.x - DOT_RADIUS, p.y - 2 * DOT_RADIUS, p.x + DOT_RADIUS, p.y);
		}
		return new Rect(p.x - bitmap.getWidth() / 2, p.y - bitmap.getHeight(), p.x - bitmap.getWidth() / 2
				+ bitmap.getWidth(), p.y);
	}

	@Override
	void draw(Canvas canvas, Projection projection, Resources res) {
		Rect r = bounds(projection, res);
		Bitmap bitmap = icon != null ? icon.getBitmap(res) : null;
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, r.left, r.top, null);
		} else {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xFFE53935);
			canvas.drawCircle(r.centerX(), r.centerY(), DOT_RADIUS, paint);
		}
	}
}
