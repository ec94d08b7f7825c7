// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): the signed-in user's token.
package com.facebook;

import java.util.Set;

public class AccessToken {
	private static AccessToken current;

	private final String userId;
	private final Set<String> permissions;

	public AccessToken(String userId, Set<String> permissions) {
		this.userId = userId;
		this.permissions = permissions;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	/**
	 * Only stores the token, while the SDK also caches it and tells AccessTokenTrackers.
	 */
	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public String getUserId() {
		return userId;
	}

	public Set<String> getPermissions() {
		return permissions;
	}

	@Override
	public String toString() {
		return "AccessToken{" + userId + " " + permissions + "}";
	}
}
