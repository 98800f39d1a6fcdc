// Stands in for com.android.volley.ClientError (official Volley >= 1.0; the served Volley 1.0.19 lacks it):
// the 4xx kind of ServerError, which callers only test with instanceof.
package com.android.volley;

public class ClientError extends ServerError {
}
