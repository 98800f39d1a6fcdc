/*
 * Part of the backend stand-in (see StubServer): friends, friend requests and the sports circle.
 */
package server;

public class SocialApi {

	static void register() {
	}
}
