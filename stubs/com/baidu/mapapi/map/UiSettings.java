// Stands in for the Baidu map SDK's UiSettings: the stand-in map is never rotated or tilted, so it shows
// no compass and these settings change nothing.
package com.baidu.mapapi.map;

import android.graphics.Point;

public final class UiSettings {

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setCompassPosition(Point point) {
	}
}
