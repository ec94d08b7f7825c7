// Stand-in for Google Play's in-app billing helper: the SKU details that the store answered.
package com.android.vending.billing;

import java.util.Map;

public class Inventory {
	private final Map<String, SkuDetails> skuDetails;

	Inventory(Map<String, SkuDetails> skuDetails) {
		this.skuDetails = skuDetails;
	}

	public SkuDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}
}
