/*
 * The client side of the connect service in this process; it starts the category service. Its
 * binder sends the client's messages to the host (a value under DEFAULT_KEY and two ints), the
 * host's messages reach the handlers registered here on the host's thread, and dispatchAction
 * broadcasts that new data is available.
 */
package com.ixnotec.connect.internal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.ixnotec.connect.host.service.ConnectHost;
import com.ixnotec.connect.host.service.HostInterface;
import com.ixnotec.connect.internal.common.InternalMessages;

public class ConnectClient {

    /** Sends the client's messages to the host. */
    public class Binder {
        public void sendConnectMessage(InternalMessages message, Object value) {
            sendConnectMessage(message, value, 0, 0);
        }

        public void sendConnectMessage(InternalMessages message, Object value, int arg1, int arg2) {
            host.getHandler().sendMessage(obtain(message, value, arg1, arg2));
        }

        public void sendConnectPriorityMessage(InternalMessages message, Object value) {
            host.getHandler().sendMessageAtFrontOfQueue(obtain(message, value, 0, 0));
        }

        private Message obtain(InternalMessages message, Object value, int arg1, int arg2) {
            Message msg = host.getHandler().obtainMessage(message.ordinal(), arg1, arg2);
            Bundle data = new Bundle();
            if (value instanceof Boolean) {
                data.putBoolean("DEFAULT_KEY", (Boolean) value);
            } else if (value instanceof Integer) {
                data.putInt("DEFAULT_KEY", (Integer) value);
            } else if (value != null) {
                data.putString("DEFAULT_KEY", value.toString());
            }
            msg.setData(data);
            return msg;
        }
    }

    private final ConnectHost host;
    private final Binder binder = new Binder();
    private final UserSettings userSettings = new UserSettings();
    private final CategoryServiceInternal categoryService;

    public ConnectClient(ConnectHost host) {
        this.host = host;
        categoryService = new CategoryServiceInternal(host.getContext(), this);
    }

    /** The catalog, add-on dictionaries and living language. */
    public CategoryServiceInternal getCategoryService() {
        return categoryService;
    }

    public Binder getBinder() {
        return binder;
    }

    public Looper getLooper() {
        return host.getHandler().getLooper();
    }

    public void registerHandler(ConnectHandler handler) {
        host.registerHandler(handler);
    }

    public Object getHostService(HostInterface.HostService service) {
        return host.getHostService(service);
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public void dispatchAction(String action, String type) {
        host.sendBroadcast(new Intent(action).putExtra("type", type));
    }
}
