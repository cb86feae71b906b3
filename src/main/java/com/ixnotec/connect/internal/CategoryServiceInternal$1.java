/*
 * Runnable that reads the owning service's living-language status when it runs and sends it as a
 * Boolean in a hotword-status priority message through the connect binder.
 */
package com.ixnotec.connect.internal;

import com.ixnotec.connect.internal.common.InternalMessages;

class CategoryServiceInternal$1 implements Runnable {
	
	CategoryServiceInternal$1(CategoryServiceInternal outer) {
		super();
		this.this$0 = outer;
	}
	
	@Override
	public void run() {
		this.this$0.connectService.getBinder().sendConnectPriorityMessage(InternalMessages.MESSAGE_CLIENT_SET_CATEGORY_HOTWORD_STATUS, Boolean.valueOf(this.this$0.livingLanguageStatus));
	}
	
	final CategoryServiceInternal this$0;
}
