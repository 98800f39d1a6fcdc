/*
 * Part of the backend stand-in (see StubServer): paying orders and the order lists.
 */
package server;

public class OrderApi {

	static void register() {
	}
}
