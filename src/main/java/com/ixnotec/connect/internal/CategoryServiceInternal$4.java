/*
 * Runnable that works on the owning service's shared catalogListCallbacks collection and reads it
 * only while holding that collection's lock.
 */
package com.ixnotec.connect.internal;

import com.ixnotec.connect.api.CatalogService$CatalogCallback;

import java.util.HashSet;
import java.util.Iterator;

/*
 * Notifies every registered catalog callback that the catalog item list changed.
 */
class CategoryServiceInternal$4 implements Runnable {
    CategoryServiceInternal$4(CategoryServiceInternal outer) {
        super();
        this.this$0 = outer;
    }

    @Override
    public void run() {
        // Callbacks are copied into a local set under the lock and invoked after it is released,
        // so a callback that registers or removes callbacks does not change the set being
        // iterated.
        HashSet callbacks = new HashSet();
        synchronized (this.this$0.catalogListCallbacks){
            callbacks.addAll(this.this$0.catalogListCallbacks);
        }

        Iterator iterator = callbacks.iterator();

        while (true) {
            if (!iterator.hasNext()) return;

            ((CatalogService$CatalogCallback) iterator.next()).catalogItemListChanged();
        }
    }

    final CategoryServiceInternal this$0;
}
