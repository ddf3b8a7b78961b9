package mobi.alriro.lib.resource.buy;

/**
 * Marks a material that stays locked until its product is bought or its ad is watched.
 */
public class BuyMaterial {

    private final String productId;

    public BuyMaterial(String productId) {
        this.productId = productId;
    }

    /** True while the material is still locked; nothing here unlocks one (billing answers unpaid). */
    public boolean isLook() {
        return true;
    }
}
