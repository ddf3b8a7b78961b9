package mobi.alriro.lib.resource.buy;

/**
 * Makes the lock of a paid material from its product name.
 */
public class BuyMaterialManager {

    private static final BuyMaterialManager instance = new BuyMaterialManager();

    public static BuyMaterialManager getInstance() {
        return instance;
    }

    /** A lock for the product, or null for a free material (no product name). */
    public BuyMaterial createBuyMaterial(String buyName) {
        return buyName == null ? null : new BuyMaterial(buyName);
    }
}
