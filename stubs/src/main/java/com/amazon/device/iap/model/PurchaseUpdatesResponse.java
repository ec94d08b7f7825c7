// Stand-in for the Amazon Appstore IAP SDK: one page of the answer to getPurchaseUpdates.
package com.amazon.device.iap.model;

import java.util.List;

public class PurchaseUpdatesResponse {
	/**
	 * Lacks NOT_SUPPORTED, which the Amazon SDK's status also has.
	 */
	public enum RequestStatus { SUCCESSFUL, FAILED }

	private final RequestStatus status;
	private final UserData userData;
	private final List<Receipt> receipts;
	private final boolean hasMore;

	public PurchaseUpdatesResponse(RequestStatus status, UserData userData, List<Receipt> receipts, boolean hasMore) {
		this.status = status;
		this.userData = userData;
		this.receipts = receipts;
		this.hasMore = hasMore;
	}

	public RequestStatus getRequestStatus() {
		return status;
	}

	public UserData getUserData() {
		return userData;
	}

	public List<Receipt> getReceipts() {
		return receipts;
	}

	public boolean hasMore() {
		return hasMore;
	}
}
