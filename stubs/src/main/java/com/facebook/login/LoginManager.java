// Stand-in for the Facebook SDK's login (a sign-in service, not rebuilt). Login succeeds with the
// requested permissions, added to those already granted, when the Graph has "me"; otherwise it
// answers cancel. The callback runs directly.
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();

	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		logIn(permissions);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		logIn(permissions);
	}

	/**
	 * Grants every requested permission at once and calls back before returning, while the SDK
	 * opens a login screen and answers through the CallbackManager.
	 */
	private void logIn(Collection<String> permissions) {
		JSONObject me = FacebookSdk.getGraph().optJSONObject("me");
		if (me == null) {
			Log.i("LoginManager", "no user: login cancelled");
			callback.onCancel();
			return;
		}
		Set<String> granted = new HashSet<String>(permissions);
		if (AccessToken.getCurrentAccessToken() != null) {
			granted.addAll(AccessToken.getCurrentAccessToken().getPermissions());
		}
		AccessToken token = new AccessToken(me.optString("id"), granted);
		AccessToken.setCurrentAccessToken(token);
		Profile.setCurrentProfile(new Profile(me.optString("id")));
		Log.i("LoginManager", "logged in " + token);
		callback.onSuccess(new LoginResult(token));
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
