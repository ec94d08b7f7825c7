package aul.irm.tetris.amazon_iap;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.easyndk.classes.AndroidNDKHelper;

import java.util.ArrayList;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class AmazonIapManager {

    /*
     * Data of the current Amazon user.
     */
    private UserIapData userIapData;

    /*
     * Product data for the SKUs present in the Appstore, keyed by SKU.
     */
    public Map<String, Product> productData;
    public ArrayList<String> listaItems=new ArrayList<String>();

    public AmazonIapManager(Cocos2dxActivity mainActivity) {
        // The flag is fixed to true, so only the "_2" SKUs are ever added and the else branch
        // never runs.
        boolean adfree = true;
        if(adfree){
            listaItems.add("10_lingotes_2");
            listaItems.add("25_lingotes_2");
            listaItems.add("50_lingotes_2");
            listaItems.add("100_lingotes_2");
            listaItems.add("150_lingotes_2");
        }
        else {
            listaItems.add("10_lingotes");
            listaItems.add("25_lingotes");
            listaItems.add("50_lingotes");
            listaItems.add("100_lingotes");
            listaItems.add("150_lingotes");
        }
    }

    /**
     * Sets the current AmazonUserId
     *
     * @param newAmazonUserId
     *            The new Amazon UserId which needs to be stored, if null is
     *            passed, then the current data is invalidated
     */
    public void setAmazonUserId(final String newAmazonUserId, final String newAmazonMarketplace) {
        // A null id clears the stored user, so later receipts that fall back to the stored id need
        // a fresh user response first.
        if (newAmazonUserId == null) {

            // Clear the Data and return
            if (userIapData != null) {
                userIapData = null;
            }
            return;
        }

        // Data is rebuilt only when none exists or a non-empty id differs from the stored one; an
        // empty id keeps the current user.
        if (userIapData == null
                || (newAmazonUserId.length() > 0 && !newAmazonUserId.equals(userIapData.getAmazonUserId()))) {
            userIapData = reloadUserData(newAmazonUserId, newAmazonMarketplace);
        }
    }

    /**
     * Keeps the store's product map by reference, keyed by SKU.
     */
    public void enablePurchaseForSkus(final Map<String, Product> productData) {
        this.productData = productData;
    }


    public void handleReceipt(
            Receipt r,
            UserData userData)
    {
        final Receipt receipt = r;

        // Only consumable receipts are handled; other product types pass through with no action.
        switch(r.getProductType())
        {
            case CONSUMABLE:
            {
                // Handle the case when the customer returns a refunded or canceled receipt.
                if(receipt.isCanceled())
                {
                    // Canceled or refunded receipts are reported as unavailable so the store does
                    // not wait for fulfillment.
                    PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.UNAVAILABLE);
                }
                else
                {
                    // Ask the game layer to verify the purchase.
                    try {
                        JSONObject datos = new JSONObject();
                        String receiptId = receipt.getReceiptId();
                        datos.put("receiptId", receiptId);
                        // The receipt's own user id wins; the stored id is used only when that one
                        // is null or empty, and that path assumes user data was already set.
                        if (null != userData.getUserId() && userData.getUserId().length() > 0)
                            datos.put("idUsuario", userData.getUserId());
                        else
                            datos.put("idUsuario", userIapData.getAmazonUserId());
                        datos.put("sku", receipt.getSku());
                        // The game layer receives the receipt id, user id and SKU to verify the
                        // purchase; fulfillment is not reported here.
                        AndroidNDKHelper.SendMessageWithParameters("verificarCompraAmazon", datos);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

	/*
	 * Creates the user data for the given user and marketplace.
	 */
    private UserIapData reloadUserData(final String amazonUserId, final String amazonMarketplace) {
        final UserIapData userIapData = new UserIapData(amazonUserId, amazonMarketplace);
        return userIapData;
    }

}
