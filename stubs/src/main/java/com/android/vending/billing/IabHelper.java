// Stand-in for Google Play's in-app billing helper (a billing service, not rebuilt). Setup always
// succeeds, the inventory holds the catalogue's SKUs, and the purchase screen is started for a
// result. That result is unpaid (a failure) unless a test's own call sets payPurchases.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {

	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	private static final String TAG = "IabHelper";
	private static final Map<String, String> catalogue = new LinkedHashMap<String, String>();
	private static boolean paid = false;

	private int requestCode = -1;
	private String sku;
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** The store's catalogue: sku -> price. */
	public static void setCatalogue(Map<String, String> prices) {
		catalogue.clear();
		catalogue.putAll(prices);
		paid = false;
	}

	/** Only a test's own call may make the store take payment. */
	public static void payPurchases(boolean pay) {
		paid = pay;
	}

	public IabHelper(Activity activity, String base64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		// Answers OK at once, without binding to the billing service as the real helper does.
		listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		// Runs synchronously and gives details only for catalogue SKUs named in moreSkus, with no
		// owned purchases, while the real helper also queries purchases.
		Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
		for (String s : moreSkus) {
			if (catalogue.containsKey(s)) {
				details.put(s, new SkuDetails(s, catalogue.get(s)));
			}
		}
		listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."), new Inventory(details));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		this.requestCode = requestCode;
		this.sku = sku;
		this.purchaseListener = listener;
		act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku).putExtra("developerPayload", extraData), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		// Success needs RESULT_OK, payPurchases(true) and a catalogue SKU. Unlike the real helper,
		// it parses nothing in the intent and checks no signature.
		if (resultCode == Activity.RESULT_OK && paid && catalogue.containsKey(sku)) {
			listener.onIabPurchaseFinished(new IabResult(IabResult.OK, "Success"), new Purchase(sku));
		} else {
			listener.onIabPurchaseFinished(new IabResult(IabResult.ERROR, "Purchase of " + sku + " not paid"), null);
		}
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		Log.i(TAG, "consumed " + purchase.getSku());
		listener.onConsumeFinished(purchase, new IabResult(IabResult.OK, "Successful consume of sku " + purchase.getSku()));
	}
}
