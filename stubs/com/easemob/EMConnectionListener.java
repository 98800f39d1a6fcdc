// Stands in for the Easemob chat SDK's EMConnectionListener: told when the chat connection comes and goes
// (onDisconnected codes: -1023 user removed, -1014 logged in on another device).
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
