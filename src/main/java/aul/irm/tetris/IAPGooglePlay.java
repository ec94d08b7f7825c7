/*
 * Sets up Google Play billing through IabHelper, asks for the inventory of five fixed SKUs once
 * setup succeeds, and runs purchases that are consumed as soon as they are paid.
 * configDeveloperInfo must run first, because it creates mHelper, which payForProduct and
 * handleActivityResult use. A purchase result reaches the helper only when the host activity
 * passes its onActivityResult through handleActivityResult. The purchase listener then starts the
 * consume, and the consume listener tells the game layer through AndroidNDKHelper:
 * "compraRealizada" with the SKU on success, and "compraRealizadaError" with no data if either
 * step fails.
 */
package aul.irm.tetris;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.easyndk.classes.AndroidNDKHelper;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play payment plugin: sets billing up, keeps the inventory of its SKUs,
 * buys one and consumes it, then tells the game layer.
 */
public class IAPGooglePlay implements InterfaceIAP {

	/**
	 * PurchaseTest expects the purchase screen to be started for result under this code.
	 */
	static final int RC_REQUEST = 10001;
	private static final String TAG = "IAPGooglePlay";

	private final Activity actividad;
	private IabHelper mHelper;
	private boolean debug = false;
	/**
	 * These are the SKUs whose details are queried once setup succeeds.
	 */
	public ArrayList<String> listaItems = new ArrayList<String>();
	/**
	 * This is set only by a successful inventory query, and it arrives asynchronously; it stays
	 * null until then, and for good if setup or the query fails.
	 */
	public Inventory inv;

	public IAPGooglePlay(Activity actividad) {
		this.actividad = actividad;
		listaItems.add("10_lingotes_2");
		listaItems.add("25_lingotes_2");
		listaItems.add("50_lingotes_2");
		listaItems.add("100_lingotes_2");
		listaItems.add("150_lingotes_2");
	}

	@Override
	public void configDeveloperInfo(String cpsId) {
		// cpsId is handed to IabHelper as its key.
		mHelper = new IabHelper(actividad, cpsId);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					Log.e(TAG, "Setup: " + result);
					return;
				}
				// The true argument asks for item details as well as what is owned.
				mHelper.queryInventoryAsync(true, listaItems, new IabHelper.QueryInventoryFinishedListener() {
					public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
						if (result.isFailure()) {
							Log.e(TAG, "Inventory: " + result);
							return;
						}
						inv = inventory;
					}
				});
			}
		});
	}

	@Override
	public void payForProduct(Hashtable<String, String> productInfo) {
		// "IAPId" gives the SKU and "IAPSecKey" the payload passed with the purchase; a missing
		// key passes null.
		mHelper.launchPurchaseFlow(actividad, productInfo.get("IAPId"), RC_REQUEST, mPurchaseFinishedListener, productInfo.get("IAPSecKey"));
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				Log.e(TAG, "Purchase: " + result);
				AndroidNDKHelper.SendMessageWithParameters("compraRealizadaError", null);
				return;
			}
			// The item is consumed straight away so that the same consumable SKU can be bought
			// again.
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		}
	};

	private final IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isFailure()) {
				AndroidNDKHelper.SendMessageWithParameters("compraRealizadaError", null);
				return;
			}
			try {
				JSONObject datos = new JSONObject();
				datos.put("sku", purchase.getSku());
				AndroidNDKHelper.SendMessageWithParameters("compraRealizada", datos);
			} catch (JSONException e) {
				// If the JSON cannot be built, the stack trace is printed and the game layer hears
				// nothing for this purchase.
				e.printStackTrace();
			}
		}
	};

	@Override
	public void setDebugMode(boolean debug) {
		this.debug = debug;
	}

	@Override
	public String getSDKVersion() {
		return "3";
	}

	@Override
	public String getPluginVersion() {
		return "1.0";
	}
}
