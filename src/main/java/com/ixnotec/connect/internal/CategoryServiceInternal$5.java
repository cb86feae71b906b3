/*
 * Runnable that works on the owning service's shared purchased-SKU collection while holding that
 * collection's lock, including during the send.
 */
package com.ixnotec.connect.internal;

import com.ixnotec.connect.internal.common.InternalMessages;
import com.ixnotec.connect.util.StringUtils;

/*
 * Sends the list of purchased catalog SKUs to the host.
 */
class CategoryServiceInternal$5 implements Runnable {

    CategoryServiceInternal$5(CategoryServiceInternal outer) {
        super();
        this.this$0 = outer;
    }

    @Override
    public void run() {
        synchronized (this.this$0.catalogPurchasedSkuList) {
            // The size check runs before the removals, and nothing is sent when the collection is
            // empty. One empty-string entry and one null entry are removed from the shared
            // collection itself before joining, so ["a", "", "b"] is sent as "a,b".
            if (this.this$0.catalogPurchasedSkuList.size() > 0) {
                this.this$0.catalogPurchasedSkuList.remove("");
                this.this$0.catalogPurchasedSkuList.remove(null);

                String skus = StringUtils.implode(this.this$0.catalogPurchasedSkuList, ",");
                this.this$0.log.d("sendCatalogPurchasedSKUs=",  skus);
                this.this$0.connectService.getBinder().sendConnectMessage(InternalMessages.MESSAGE_CLIENT_CATALOG_PURCHASED_SKUS, skus);
            }
        }
    }

    final CategoryServiceInternal this$0;
}
