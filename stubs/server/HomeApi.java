/*
 * Part of the backend stand-in (see StubServer): start and home: update check, dictionaries, cities, districts, home page, home stadiums.
 */
package server;

public class HomeApi {

	static void register() {
	}
}
