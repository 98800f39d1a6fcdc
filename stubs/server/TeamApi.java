/*
 * Part of the backend stand-in (see StubServer): teams.
 */
package server;

public class TeamApi {

	static void register() {
	}
}
