/*
 * Runnable that, when it runs, reads the user's maximum number of events from the connect
 * service's user settings and sends it, boxed as an Integer, in a priority message through the
 * binder.
 */
package com.ixnotec.connect.internal;

import com.ixnotec.connect.internal.common.InternalMessages;

class CategoryServiceInternal$2 implements Runnable {
	
	CategoryServiceInternal$2(CategoryServiceInternal outer) {
		super();
		this.this$0 = outer;
	}
	
	@Override
	public void run() {
		this.this$0.connectService.getBinder().sendConnectPriorityMessage(InternalMessages.MESSAGE_CLIENT_SET_LIVING_LANGUAGE_MAX_EVENTS, Integer.valueOf(this.this$0.connectService.getUserSettings().getMaxNumberOfEvents()));
	}
	
	final CategoryServiceInternal this$0;
}
