// Stands in for the Baidu map SDK's BitmapDescriptor: an image for a marker or info window, given as a
// drawable resource id (decoded when first drawn) or as a ready bitmap.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {

	private final int resourceId;
	private Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}

	Bitmap getBitmap(Resources res) {
		if (bitmap == null && resourceId != 0) {
			bitmap = BitmapFactory.decodeResource(res, resourceId);
		}
		return bitmap;
	}
}
