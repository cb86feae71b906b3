/*
 * Contract for Android message handlers: message handling, handled IDs, name, post-upgrade hook.
 */
package com.ixnotec.connect.internal;

import android.os.Handler;
import android.os.Message;

public interface ConnectHandler {

    void handleMessage(Handler handler, Message msg);

    void onPostUpgrade();

    int[] getMessageIDs();

    String getHandlerName();
}
