/*
 * Part of the backend stand-in (see StubServer): accounts: login, registration, codes, passwords, profile, feedback.
 */
package server;

public class AccountApi {

	static void register() {
	}
}
