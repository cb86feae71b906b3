/*
 * Runnable that takes the owning service's pending SKU availability checks, sorts each SKU by the
 * device's current country, and reports the two resulting lists to the registered catalog
 * callbacks. The check list, the catalog map and the callback collection are each locked on their
 * own, one after another, while they are read.
 */
package com.ixnotec.connect.internal;

import com.ixnotec.connect.api.CatalogService$CatalogCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

class CategoryServiceInternal$7 implements Runnable {
    CategoryServiceInternal$7(CategoryServiceInternal outer) {
        super();
        this.this$0 = outer;
    }

    @Override
    public void run() {
        this.this$0.log.d("processCatalogSKUListAvailable");
        ArrayList unavailableSkus = new ArrayList();
        ArrayList availableSkus = new ArrayList();
        List skusToCheck;

        synchronized (this.this$0.catalogSKUListAvailableCheck) {
            skusToCheck = this.this$0.catalogSKUListAvailableCheck;
            this.this$0.catalogSKUListAvailableCheck.clear();
        }

        // The country is read once before the scan, so every SKU in this run is judged against the
        // same value.
        String country = this.this$0.getCurrentDeviceCountry();
        ArrayList retrySkus = new ArrayList();

        // Sort each SKU into available or unavailable for the current device country
        synchronized (this.this$0.catalogList) {
            Iterator iterator = skusToCheck.iterator();

            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }

                String sku = (String) iterator.next();
                CategoryServiceInternal$CatalogItemImpl item = (CategoryServiceInternal$CatalogItemImpl) this.this$0.catalogList.get(sku);
                // A SKU counts as available only when isAvailable(country) holds and, if the item
                // is location-restricted, isAllowedInCountry(country) also holds. For example, an
                // available but restricted item that is not allowed in the country goes to the
                // unavailable list. An available, unrestricted item goes to the available list
                // without any country check.
                if (item.isAvailable(country)) {
                    if (item.isLocationRestricted()) {
                        if (item.isAllowedInCountry(country)) {
                            availableSkus.add(item.getSKU());
                            continue;
                        }

                        unavailableSkus.add(item.getSKU());
                        continue;
                    }

                    availableSkus.add(item.getSKU());
                    continue;
                }

                unavailableSkus.add(item.getSKU());
            }
        }

        if (!retrySkus.isEmpty()) {
            synchronized (this.this$0.catalogSKUListAvailableCheck) {
                this.this$0.catalogSKUListAvailableCheck.addAll(retrySkus);
            }
        }

        // The callbacks are copied only when there is something to report, and they are invoked
        // after the lock is released.
        if (!unavailableSkus.isEmpty() || !availableSkus.isEmpty()) {
            HashSet callbacks = new HashSet();

            synchronized (this.this$0.catalogListCallbacks) {
                callbacks.addAll(this.this$0.catalogListCallbacks);
            }
            // Every callback receives the unavailable list first. The available list is sent in a
            // second pass, which starts only after all callbacks have received the unavailable
            // one.
            if (unavailableSkus.size() > 0) {
                Iterator unavailableIterator = callbacks.iterator();
                while (true) {
                    if (!unavailableIterator.hasNext()) {
                        break;
                    }
                    CatalogService$CatalogCallback callback = (CatalogService$CatalogCallback) unavailableIterator.next();
                    callback.skuListUnavailable(unavailableSkus);
                }
            }
            if (availableSkus.size() > 0) {
                Iterator availableIterator = callbacks.iterator();
                while (true) {
                    if (!availableIterator.hasNext()) {
                        break;
                    }

                    CatalogService$CatalogCallback callback = (CatalogService$CatalogCallback) availableIterator.next();
                    callback.skuListAvailable(availableSkus);
                }
            }
        }
    }

    final CategoryServiceInternal this$0;
}
