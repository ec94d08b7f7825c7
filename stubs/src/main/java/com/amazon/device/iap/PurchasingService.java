// Stand-in for the Amazon Appstore IAP service (a billing service, not rebuilt). It keeps a
// catalogue (sku -> price), a signed-in user and the pending receipts in memory, and answers the
// listener directly. A purchase is unpaid (FAILED) unless a test's own call sets payPurchases.
package com.amazon.device.iap;

import android.content.Context;
import android.util.Log;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PurchasingService {

	private static final String TAG = "PurchasingService";
	private static final int PAGE_SIZE = 2;

	public static boolean IS_SANDBOX_MODE = false;

	private static PurchasingListener listener;
	private static final Map<String, String> catalogue = new LinkedHashMap<String, String>();
	private static UserData user;
	private static boolean paid = false;
	private static final Map<String, Receipt> pending = new LinkedHashMap<String, Receipt>();
	private static List<Receipt> updates = new ArrayList<Receipt>();
	private static int receipts = 0;

	/** The store's data: its catalogue and the signed-in user (null: nobody). */
	public static void setStore(Map<String, String> prices, String userId, String marketplace) {
		catalogue.clear();
		catalogue.putAll(prices);
		user = userId == null ? null : new UserData(userId, marketplace);
		pending.clear();
		updates.clear();
		paid = false;
		receipts = 0;
	}

	/** Only a test's own call may make the store take payment. */
	public static void payPurchases(boolean pay) {
		paid = pay;
	}

	/** The store refunds a receipt: it is cancelled and comes back in purchase updates. */
	public static void cancel(String receiptId) {
		Receipt r = pending.get(receiptId);
		pending.put(receiptId, new Receipt(receiptId, r.getSku(), r.getProductType(), true));
	}

	/**
	 * The context is ignored here; the Amazon SDK uses it to reach the Appstore.
	 */
	public static void registerListener(Context context, PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	/**
	 * Answers at once on the calling thread and returns nothing. The Amazon SDK answers later and
	 * returns a RequestId.
	 */
	public static void getUserData() {
		listener.onUserDataResponse(new UserDataResponse(user == null ? UserDataResponse.RequestStatus.FAILED : UserDataResponse.RequestStatus.SUCCESSFUL, user));
	}

	public static void getProductData(Set<String> skus) {
		Map<String, Product> products = new HashMap<String, Product>();
		Set<String> unavailable = new HashSet<String>();
		for (String sku : skus) {
			if (catalogue.containsKey(sku)) {
				products.put(sku, new Product(sku, catalogue.get(sku)));
			} else {
				unavailable.add(sku);
			}
		}
		listener.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, products, unavailable));
	}

	public static void purchase(String sku) {
		PurchaseResponse.RequestStatus status = PurchaseResponse.RequestStatus.FAILED;
		Receipt receipt = null;
		if (!catalogue.containsKey(sku)) {
			status = PurchaseResponse.RequestStatus.INVALID_SKU;
		} else if (user != null && paid) {
			receipt = new Receipt("receipt-" + (++receipts), sku, com.amazon.device.iap.model.ProductType.CONSUMABLE, false);
			pending.put(receipt.getReceiptId(), receipt);
			status = PurchaseResponse.RequestStatus.SUCCESSFUL;
		}
		Log.i(TAG, "purchase " + sku + ": " + status);
		listener.onPurchaseResponse(new PurchaseResponse(status, user, receipt));
	}

	/** Pages through the pending receipts; false goes on with the next page of the same pass. */
	public static void getPurchaseUpdates(boolean reset) {
		if (user == null) {
			listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.FAILED, null, null, false));
			return;
		}
		if (reset || updates.isEmpty()) {
			updates = new ArrayList<Receipt>(pending.values());
		}
		List<Receipt> page = new ArrayList<Receipt>(updates.subList(0, Math.min(PAGE_SIZE, updates.size())));
		updates = new ArrayList<Receipt>(updates.subList(page.size(), updates.size()));
		listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, user, page, !updates.isEmpty()));
	}

	public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
		Log.i(TAG, "fulfillment " + receiptId + ": " + result);
		pending.remove(receiptId);
	}
}
