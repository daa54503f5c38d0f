/*
 * Orders SKUs by price amount, cheapest first; BillingManager uses it to sort the SKUs in
 * rentSkuMap.
 */
package app.account;

import org.solovyev.android.checkout.Sku;

import java.util.Comparator;

class SkuPriceComparator
            implements Comparator<Sku> {
        @Override
        public int compare(Sku first, Sku second) {
            long firstPrice = first.detailedPrice.amount;
            long secondPrice = second.detailedPrice.amount;
            // Compares instead of subtracting, so a large long difference cannot overflow an int
            // result; for example, 990000 against 1990000 returns -1.
            if (firstPrice > secondPrice) {
                return 1;
            }
            if (firstPrice < secondPrice) {
                return -1;
            }
            return 0;
        }
    }
