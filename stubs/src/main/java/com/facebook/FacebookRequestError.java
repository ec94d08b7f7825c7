// Stand-in for the Facebook SDK: the error of a failed Graph request.
package com.facebook;

public class FacebookRequestError {
	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "FacebookRequestError{" + errorMessage + "}";
	}
}
