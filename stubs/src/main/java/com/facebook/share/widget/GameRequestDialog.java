// Stand-in for the Facebook SDK's game request dialog: it answers success to the signed-in user,
// an error to nobody, and logs the request with its recipients.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
	private FacebookCallback<Result> callback;

	public GameRequestDialog(Activity activity) {
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		this.callback = callback;
	}

	public void show(GameRequestContent content) {
		if (AccessToken.getCurrentAccessToken() == null) {
			callback.onError(new FacebookException("Nobody is logged in"));
			return;
		}
		Log.i("GameRequestDialog", "request \"" + content.getMessage() + "\" (" + content.getData() + ") to " + content.getRecipients());
		callback.onSuccess(new Result());
	}

	public static final class Result {
	}
}
