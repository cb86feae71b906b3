/*
 * Declares what a communication component needs from its host: sending or posting messages by
 * integer code or InternalMessages value with an optional Bundle, broadcasting intents, and
 * reading device, session, licence, connectivity, handler and SSL settings.
 */
package com.ixnotec.connect.comm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ixnotec.connect.internal.common.InternalMessages;
import com.ixnotec.connect.system.Connectivity;

public interface MessageSendingBus {
    void sendMessageToHost(int what, Bundle bundle);

    void sendMessageToHost(InternalMessages internalMessages, Bundle bundle);

    void postMessage(InternalMessages internalMessages);

    void postMessage(InternalMessages internalMessages, Bundle bundle);

    void invalidAccount();

    void resetDevice();

    Context getContext();

    void sendBroadcast(Intent intent);

    String getDeviceId();

    Connectivity getConnectivity();

    String getSessionId();

    void resetSession(String sessionId);

    boolean isLicensed();

    /**
     * Returns a boxed Long, so a caller must allow for null before unboxing.
     */
    Long getNextLicenseCheckin();

    Handler getHandler();

    String getMinimumSSLProtocol();
}
