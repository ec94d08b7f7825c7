// Stand-in for the Facebook SDK: the answer to a Graph request.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final JSONObject jsonObject;
	private final FacebookRequestError error;

	GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
		this.jsonObject = jsonObject;
		this.error = error;
	}

	public JSONObject getJSONObject() {
		return jsonObject;
	}

	public FacebookRequestError getError() {
		return error;
	}

	/**
	 * Rebuilt from the JSON object rather than the server's raw text, and null on error.
	 */
	public String getRawResponse() {
		return jsonObject == null ? null : jsonObject.toString();
	}

	@Override
	public String toString() {
		return "GraphResponse{" + (error != null ? error : getRawResponse()) + "}";
	}
}
