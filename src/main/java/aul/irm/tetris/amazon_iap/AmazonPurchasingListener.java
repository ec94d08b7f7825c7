/*
 * Receives the Amazon purchasing SDK's callbacks and forwards their results to the shared
 * AmazonIapManager passed in at construction. User data responses set or clear the manager's
 * stored user, and product data responses hand it the product map. Purchase update responses first
 * refresh the user, then pass each receipt to the manager and page through further updates.
 * Purchase responses pass a successful receipt on and report any other handled status to the game
 * layer as an error through AndroidNDKHelper.
 */
package aul.irm.tetris.amazon_iap;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.easyndk.classes.AndroidNDKHelper;

public class AmazonPurchasingListener implements PurchasingListener
{

    private final AmazonIapManager iapManager;

    public AmazonPurchasingListener(final AmazonIapManager iapManager)
    {
        this.iapManager = iapManager;
    }

    @Override
    public void onUserDataResponse(final UserDataResponse response)
    {
        final UserDataResponse.RequestStatus status = response.getRequestStatus();

        switch (status)
        {
            case SUCCESSFUL:
                // The manager rebuilds its user data only when none exists or this non-empty id
                // differs from the stored one.
                this.iapManager.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
                break;

            case FAILED:
            case NOT_SUPPORTED:
                // Without a valid Amazon user id the stored user data is cleared.
                this.iapManager.setAmazonUserId(null, null);
                break;
        }
    }

    @Override
    public void onProductDataResponse(final ProductDataResponse response) {
        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                response.getUnavailableSkus();
                // Replaces the whole product map; other statuses leave the earlier map in place.
                iapManager.enablePurchaseForSkus(response.getProductData());
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response)
    {
        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
        switch (status)
        {
            case SUCCESSFUL:
                // Set first so handleReceipt can fall back to the stored user id when a receipt's
                // user data has none.
                iapManager.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
                for (final Receipt receipt : response.getReceipts())
                    iapManager.handleReceipt(receipt, response.getUserData());

                // Passing false continues from the last page instead of restarting, and its
                // response re-enters this method.
                if (response.hasMore())
                {
                    PurchasingService.getPurchaseUpdates(false);
                }
                break;
        }
    }


    @Override
    public void onPurchaseResponse(final PurchaseResponse response)
    {
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();

        switch (status)
        {
            case SUCCESSFUL:
                final Receipt receipt = response.getReceipt();

                this.iapManager.handleReceipt(receipt, response.getUserData());
                break;

            // All failure statuses send the same parameterless message, so the game cannot
            // distinguish them.
            case FAILED:
                //Reply to cocos2dx
                AndroidNDKHelper.SendMessageWithParameters("compraRealizadaError", null);
                break;
            case NOT_SUPPORTED:
            case INVALID_SKU:
            {
                //Reply to cocos2dx
                AndroidNDKHelper.SendMessageWithParameters("compraRealizadaError", null);
                break;
            }
            case ALREADY_PURCHASED:
            {
                //Reply to cocos2dx
                AndroidNDKHelper.SendMessageWithParameters("compraRealizadaError", null);
                break;
            }
        }
    }


}
