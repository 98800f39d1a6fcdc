// Stands in for the Baidu location SDK's LocationClientOption: the settings a LocationClient is given.
// The stand-in's fix does not depend on them, so they are accepted and not kept.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setAddrType(String addrType) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
	}

	public void SetIgnoreCacheException(boolean ignoreCacheException) {
	}
}
