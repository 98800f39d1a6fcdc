/*
 * Part of the backend stand-in (see StubServer): coupons, red packets and the wallet.
 */
package server;

public class WalletApi {

	static void register() {
	}
}
