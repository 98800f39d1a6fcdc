// Stands in for the Baidu map SDK's MapPoi (a tapped point of interest); the stand-in map shows no POIs.
package com.baidu.mapapi.map;

public final class MapPoi {

	private MapPoi() {
	}
}
