// Stands in for the Baidu map SDK's InfoWindow: a popup image above a map point (shifted by yOffset
// pixels); a tap on it reaches its OnInfoWindowClickListener.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	final BitmapDescriptor bitmapDescriptor;
	final LatLng position;
	final int yOffset;
	final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor bd, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.bitmapDescriptor = bd;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}

	Rect bounds(Projection projection, Resources res) {
		Point p = projection.toScreenLocation(position);
		Bitmap bitmap = bitmapDescriptor.getBitmap(res);
		int w = bitmap != null ? bitmap.getWidth() : 0;
		int h = bitmap != null ? bitmap.getHeight() : 0;
		int bottom = p.y + yOffset;
		return new Rect(p.x - w / 2, bottom - h, p.x - w / 2 + w, bottom);
	}
}
