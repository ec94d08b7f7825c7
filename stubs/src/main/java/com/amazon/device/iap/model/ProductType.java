// Stand-in for the Amazon Appstore IAP SDK: the kind of an item.
package com.amazon.device.iap.model;

public enum ProductType {
	/**
	 * The SDK also has ENTITLED and SUBSCRIPTION.
	 */
	CONSUMABLE
}
