/*
 * Runnable that logs the owning service's catalog status and then sends it in a Boolean
 * catalog-status priority message. The value is read when the task runs, not when it is created.
 */
package com.ixnotec.connect.internal;

import com.ixnotec.connect.internal.common.InternalMessages;

class CategoryServiceInternal$3 implements Runnable {
    CategoryServiceInternal$3(CategoryServiceInternal outer) {
        super();
        this.this$0 = outer;
    }

    @Override
    public void run() {
        this.this$0.log.d("sendCatalogStatus=",  this.this$0.catalogStatus);
        this.this$0.connectService.getBinder().sendConnectPriorityMessage(InternalMessages.MESSAGE_CLIENT_SET_CATALOG_STATUS, Boolean.valueOf(this.this$0.catalogStatus));
    }

    final CategoryServiceInternal this$0;
}
