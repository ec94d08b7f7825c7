// Stand-in for the Amazon Appstore IAP SDK: what the app says of a receipt.
package com.amazon.device.iap.model;

public enum FulfillmentResult {
	FULFILLED, UNAVAILABLE
}
