// Stand-in for the Facebook SDK: the content of a game request.
package com.facebook.share.model;

import java.util.List;

/**
 * Keeps only data, message and recipients, while the SDK's content also has title, action type,
 * filters and more.
 */
public class GameRequestContent {
	private final String data;
	private final String message;
	private final List<String> recipients;

	private GameRequestContent(Builder builder) {
		data = builder.data;
		message = builder.message;
		recipients = builder.recipients;
	}

	public String getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public List<String> getRecipients() {
		return recipients;
	}

	public static class Builder {
		private String data;
		private String message;
		private List<String> recipients;

		public Builder setData(String data) {
			this.data = data;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setRecipients(List<String> recipients) {
			this.recipients = recipients;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(this);
		}
	}
}
