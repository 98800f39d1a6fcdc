// Stands in for the Baidu map SDK's Overlay: something drawn on a BaiduMap (a marker or a line), with
// the extra data the app attaches to it.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Bundle;

public abstract class Overlay {

	BaiduMap map;
	int zIndex;
	private Bundle extraInfo;

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
			map = null;
		}
	}

	abstract void draw(Canvas canvas, Projection projection, Resources res);
}
