// Stands in for MyJsonRequest of Mani Selvaraj's Volley demo (not on Maven): a JsonObjectRequest
// that sends the session token as the Authorization header, as utils/ConnectionManager does.
package com.mani.volleydemo.toolbox;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.privevel.mobile.hisports.utils.AppUtil;

public class MyJsonRequest extends JsonObjectRequest {

	public MyJsonRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
		if (AppUtil.tokenid != null && AppUtil.tokenid.length() > 0) {
			headers.put("Authorization", AppUtil.tokenid);
		}
		return headers;
	}
}
