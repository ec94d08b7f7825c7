// Stand-in for the Facebook SDK: the signed-in user's profile.
package com.facebook;

public class Profile {
	private static Profile current;

	private final String id;

	public Profile(String id) {
		this.id = id;
	}

	public static Profile getCurrentProfile() {
		return current;
	}

	public static void setCurrentProfile(Profile profile) {
		current = profile;
	}

	public String getId() {
		return id;
	}
}
