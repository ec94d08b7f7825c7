// Stand-in for the Amazon Appstore IAP SDK: the answer to getProductData.
package com.amazon.device.iap.model;

import java.util.Map;
import java.util.Set;

public class ProductDataResponse {
	/**
	 * Has only SUCCESSFUL, while the Amazon SDK's status also has FAILED and NOT_SUPPORTED.
	 */
	public enum RequestStatus { SUCCESSFUL }

	private final RequestStatus status;
	private final Map<String, Product> productData;
	private final Set<String> unavailableSkus;

	public ProductDataResponse(RequestStatus status, Map<String, Product> productData, Set<String> unavailableSkus) {
		this.status = status;
		this.productData = productData;
		this.unavailableSkus = unavailableSkus;
	}

	public RequestStatus getRequestStatus() {
		return status;
	}

	public Map<String, Product> getProductData() {
		return productData;
	}

	public Set<String> getUnavailableSkus() {
		return unavailableSkus;
	}
}
