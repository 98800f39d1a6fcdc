/*
 * Part of the backend stand-in (see StubServer): stadium detail, court screening and booking.
 */
package server;

public class BookingApi {

	static void register() {
	}
}
