// Stand-in for the Facebook SDK: a Graph request against the in-memory Graph of FacebookSdk,
// answered directly. Every request needs a token. GET answers the path's JSON; DELETE removes each
// listed object with that id; a photo upload adds the photo to the path's "data" list.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class GraphRequest {
	private static final String TAG = "GraphRequest";
	private static int photos = 0;

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private final Callback callback;
	private Bundle parameters;
	private Bitmap photo;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(GraphResponse response) {
				callback.onCompleted(response.getJSONObject(), response);
			}
		});
	}

	/**
	 * The caption is ignored, and the parameters Bundle is never read by any request, so fields
	 * and the like have no effect, unlike the SDK.
	 */
	public static GraphRequest newUploadPhotoRequest(AccessToken accessToken, String graphPath, Bitmap image, String caption, Bundle params, Callback callback) {
		GraphRequest request = new GraphRequest(accessToken, graphPath, params, HttpMethod.POST, callback);
		request.photo = image;
		return request;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/**
	 * Runs synchronously, so the callback fires before executeAsync returns, while the SDK
	 * executes the request on a background task.
	 */
	public void executeAsync() {
		GraphResponse response;
		try {
			response = execute();
		} catch (JSONException e) {
			response = new GraphResponse(null, new FacebookRequestError(e.getMessage()));
		}
		Log.i(TAG, httpMethod + " " + graphPath + ": " + response);
		callback.onCompleted(response);
	}

	private GraphResponse execute() throws JSONException {
		JSONObject graph = FacebookSdk.getGraph();
		if (accessToken == null) {
			return new GraphResponse(null, new FacebookRequestError("An access token is required"));
		}
		if (httpMethod == HttpMethod.DELETE) {
			// Unlike the SDK, DELETE searches the whole Graph rather than one path. It removes
			// every list item whose "id" equals the path, so an id held in two lists is dropped
			// from both.
			if (remove(graph, graphPath) == 0) {
				return new GraphResponse(null, new FacebookRequestError("Unknown object " + graphPath));
			}
			return new GraphResponse(new JSONObject().put("success", true), null);
		}
		if (httpMethod == HttpMethod.POST) {
			if (photo == null) {
				return new GraphResponse(null, new FacebookRequestError("No image to upload"));
			}
			JSONObject uploaded = new JSONObject().put("id", "photo-" + (++photos))
					.put("width", photo.getWidth()).put("height", photo.getHeight());
			if (!graph.has(graphPath)) {
				graph.put(graphPath, new JSONObject().put("data", new JSONArray()));
			}
			graph.getJSONObject(graphPath).getJSONArray("data").put(uploaded);
			return new GraphResponse(new JSONObject().put("id", uploaded.getString("id")), null);
		}
		JSONObject answer = graph.optJSONObject(graphPath);
		if (answer == null) {
			return new GraphResponse(null, new FacebookRequestError("Unknown path " + graphPath));
		}
		return new GraphResponse(answer, null);
	}

	private static int remove(Object node, String id) {
		int removed = 0;
		if (node instanceof JSONObject) {
			JSONObject object = (JSONObject) node;
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				removed += remove(object.opt(keys.next()), id);
			}
		} else if (node instanceof JSONArray) {
			JSONArray array = (JSONArray) node;
			for (int i = array.length() - 1; i >= 0; i--) {
				JSONObject item = array.optJSONObject(i);
				if (item != null && id.equals(item.optString("id"))) {
					array.remove(i);
					removed++;
				} else {
					removed += remove(array.opt(i), id);
				}
			}
		}
		return removed;
	}
}
