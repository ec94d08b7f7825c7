package aul.irm.tetris.amazon_iap;

/*
 * The Amazon user and marketplace that the store answered.
 */
public class UserIapData {

    private final String amazonUserId;
    private final String amazonMarketplace;

    /**
     * Both values are kept as given, null included.
     */
    public UserIapData(final String amazonUserId, final String amazonMarketplace) {
        this.amazonUserId = amazonUserId;
        this.amazonMarketplace = amazonMarketplace;
    }

    public String getAmazonUserId() {
        return amazonUserId;
    }
}
