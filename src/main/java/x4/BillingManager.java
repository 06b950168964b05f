package x4;

import java.util.HashSet;
import java.util.Set;

/**
 * The products the user owns, as the billing library reports them to BillingHelper.
 */
public class BillingManager {

    /**
     * Kept only in memory, so it is empty in a new process until the restore query refills it;
     * repeated records collapse.
     */
    private final Set<String> ownedProducts = new HashSet<>();

    public void recordPurchase(String productId) {
        ownedProducts.add(productId);
    }

    public boolean isOwned(String productId) {
        return ownedProducts.contains(productId);
    }
}
