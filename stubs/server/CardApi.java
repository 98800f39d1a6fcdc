/*
 * Part of the backend stand-in (see StubServer): member cards.
 */
package server;

public class CardApi {

	static void register() {
	}
}
