/*
 * Runnable that collects the SKUs of items in the owning service's catalog map whose price is
 * still pending. It then hands that list to each registered catalog callback. Two locks are taken
 * in turn and never nested: the catalog map's lock while scanning, then the callback collection's
 * lock while copying it.
 */
package com.ixnotec.connect.internal;

import com.ixnotec.connect.api.CatalogService$CatalogCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/*
 * Notifies the catalog callbacks of the SKUs whose price is still pending.
 */

class CategoryServiceInternal$6 implements Runnable {
    CategoryServiceInternal$6(CategoryServiceInternal outer) {
        super();
        this.this$0 = outer;
    }

    @Override
    public void run() {
        // SKUs are added in the map's value iteration order, and only items whose isPendingPrice
        // returns true contribute.
        ArrayList pendingSkus = new ArrayList();
        synchronized (this.this$0.catalogList) {
            Iterator iterator = this.this$0.catalogList.values().iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                CategoryServiceInternal$CatalogItemImpl item = (CategoryServiceInternal$CatalogItemImpl) iterator.next();
                if (item.isPendingPrice()) {
                    pendingSkus.add(item.getSKU());
                }
            }
        }

        // When no item is pending, no callback is called. Otherwise every callback receives the
        // same list instance, and the callbacks are invoked outside both locks.
        if (pendingSkus.size() > 0) {
            HashSet callbacks = new HashSet();
            synchronized (this.this$0.catalogListCallbacks) {
                callbacks.addAll(this.this$0.catalogListCallbacks);
            }
            Iterator iterator = callbacks.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    return;
                }
                CatalogService$CatalogCallback callback = (CatalogService$CatalogCallback) iterator.next();
                callback.catalogSKUListChanged(pendingSkus);
            }
        }
    }

    final CategoryServiceInternal this$0;
}
