/*
 * Declares two no-argument callbacks, onBound and onUnbound, for implementers.
 */
package com.ixnotec.connect.internal;

public interface ClientBinderLifecycleCallback {
	void onBound();
	void onUnbound();
}
