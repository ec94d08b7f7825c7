// Stand-in for the Facebook SDK (a sign-in service, not rebuilt). It holds the in-memory Graph:
// a JSON object from Graph path (no leading '/') to that path's answer, with "me" as the user.
// The example or a test hands it in.
package com.facebook;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class FacebookSdk {
	private static JSONObject graph = new JSONObject();

	public static void sdkInitialize(Context context) {
		Log.i("FacebookSdk", "initialized for " + context.getPackageName());
	}

	public static void setGraph(JSONObject newGraph) {
		graph = newGraph;
	}

	public static JSONObject getGraph() {
		return graph;
	}
}
