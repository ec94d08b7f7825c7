/*
 * Buys lingotes packs through AppActivity on both stores: Google Play by default, and Amazon once
 * installFromAmazon sets the installer. The tests send intiIAP, obtenerPrecios and hacerCompra,
 * answer the purchase screen themselves, and check the messages in sent and the store's log.
 * Purchases are unpaid unless a test calls payPurchases(true).
 */
package aul.irm.tetris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.amazon.device.iap.PurchasingService;
import com.android.vending.billing.IabHelper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PurchaseTest extends GameLayerTestBase {
	/**
	 * The expected Google Play prices, listed in the same order as CATALOGUE.
	 */
	static final String PRICES = "obtenerPrecios {\"precios\":[{\"sku\":\"10_lingotes_2\",\"precio\":\"0.99\"},{\"sku\":\"25_lingotes_2\",\"precio\":\"1.99\"},"
			+ "{\"sku\":\"50_lingotes_2\",\"precio\":\"2.99\"},{\"sku\":\"100_lingotes_2\",\"precio\":\"3.99\"},{\"sku\":\"150_lingotes_2\",\"precio\":\"4.99\"}]}";

	private void buyOnGooglePlay() throws Throwable {
		send("hacerCompra", "{\"id\":\"25_lingotes_2\"}");
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(IAPGooglePlay.RC_REQUEST, screen.requestCode);
		// Answering RESULT_OK with an empty intent passes the result back through the activity to
		// the billing helper.
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void googlePlayPricesAndUnpaidPurchase() throws Throwable {
		launch();
		send("intiIAP", "{\"id\":\"key\"}");
		send("obtenerPrecios", "{}");
		buyOnGooglePlay();
		// The prices come back in catalogue order, and the unpaid purchase ends in
		// compraRealizadaError.
		assertEquals(Arrays.asList(PRICES, "compraRealizadaError null"), sent);
	}

	@Test
	public void googlePlayPaidPurchaseIsConsumed() throws Throwable {
		IabHelper.payPurchases(true);
		launch();
		send("intiIAP", "{\"id\":\"key\"}");
		buyOnGooglePlay();
		assertEquals(Arrays.asList("compraRealizada {\"sku\":\"25_lingotes_2\"}"), sent);
	}

	@Test
	public void amazonInitPricesAndUnpaidPurchase() throws Throwable {
		installFromAmazon();
		launch();
		send("intiIAP", "{\"id\":\"key\"}");
		send("hacerCompra", "{\"id\":\"25_lingotes_2\"}");
		// On Amazon, intiIAP is expected to answer compraRealizada with no data before the unpaid
		// purchase fails.
		assertEquals(Arrays.asList("compraRealizada null", "compraRealizadaError null"), sent);
		sent.clear();
		send("obtenerPrecios", "{}");
		assertCataloguePrices();
	}

	/** Amazon's prices come in no fixed order. */
	private void assertCataloguePrices() {
		assertEquals(1, sent.size());
		for (String sku : CATALOGUE.keySet()) {
			assertTrue(sent.get(0).contains("{\"sku\":\"" + sku + "\",\"precio\":\"" + CATALOGUE.get(sku) + "\"}"));
		}
	}

	@Test
	public void amazonSandboxPricesAreTheFixedList() throws Throwable {
		installFromAmazon();
		// In sandbox mode, the store's catalogue is empty, yet every catalogue price is still
		// expected.
		PurchasingService.setStore(Collections.emptyMap(), "u1", "ES");
		PurchasingService.IS_SANDBOX_MODE = true;
		launch();
		send("obtenerPrecios", "{}");
		assertCataloguePrices();
	}

	@Test
	public void amazonPaidPurchasesAreVerifiedUntilFulfilled() throws Throwable {
		installFromAmazon();
		PurchasingService.payPurchases(true);
		launch();
		for (String sku : Arrays.asList("10_lingotes_2", "25_lingotes_2", "50_lingotes_2")) {
			send("hacerCompra", "{\"id\":\"" + sku + "\"}");
		}
		// Receipts are numbered in purchase order, and each one carries the user u1.
		assertEquals(Arrays.asList("verificarCompraAmazon {\"receiptId\":\"receipt-1\",\"idUsuario\":\"u1\",\"sku\":\"10_lingotes_2\"}",
				"verificarCompraAmazon {\"receiptId\":\"receipt-2\",\"idUsuario\":\"u1\",\"sku\":\"25_lingotes_2\"}",
				"verificarCompraAmazon {\"receiptId\":\"receipt-3\",\"idUsuario\":\"u1\",\"sku\":\"50_lingotes_2\"}"), sent);

		// Pending receipts come back on resume, over two pages.
		sent.clear();
		resume();
		// The store pages receipts two at a time, so resume gets pages of two and one, giving
		// three verification messages.
		assertEquals(3, sent.size());

		send("compraVerificada", "{\"receiptID\":\"receipt-1\"}");
		send("compraNoVerificada", "{\"receiptID\":\"receipt-2\"}");
		PurchasingService.cancel("receipt-3");
		sent.clear();
		resume();
		// Once the verified, unverified and cancelled receipts are each fulfilled or marked
		// unavailable, none is left pending, so the next resume sends nothing.
		assertEquals(Collections.emptyList(), sent);
		assertEquals(Arrays.asList("purchase 10_lingotes_2: SUCCESSFUL", "purchase 25_lingotes_2: SUCCESSFUL", "purchase 50_lingotes_2: SUCCESSFUL",
				"fulfillment receipt-1: FULFILLED", "fulfillment receipt-2: UNAVAILABLE", "fulfillment receipt-3: UNAVAILABLE"), logs("PurchasingService"));
	}
}
