/*
 * Part of the backend stand-in (see StubServer): stadium lists and search, reviews, articles, hot keywords.
 */
package server;

public class StadiumApi {

	static void register() {
	}
}
