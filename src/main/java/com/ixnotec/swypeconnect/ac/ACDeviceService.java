/*
 * The device's registration with the server: its id once start has registered it, and callbacks
 * for a registration that happens later.
 */
package com.ixnotec.swypeconnect.ac;

import java.util.ArrayList;
import java.util.List;

public class ACDeviceService extends ACService {

    public interface ACDeviceCallback {
        void deviceRegistered(String deviceId);

        void swyperId(String swyperId);
    }

    private final List<ACDeviceCallback> callbacks = new ArrayList<ACDeviceCallback>();
    private volatile String deviceId;

    ACDeviceService(ACManager manager) {
        super(manager);
    }

    public synchronized void registerCallback(ACDeviceCallback callback) {
        callbacks.add(callback);
    }

    /**
     * @return the registered id, or null before registration
     */
    public String getDeviceId() {
        return deviceId;
    }

    void registered(String id) {
        List<ACDeviceCallback> listeners;
        synchronized (this) {
            deviceId = id;
            listeners = new ArrayList<ACDeviceCallback>(callbacks);
        }
        for (ACDeviceCallback callback : listeners) {
            callback.deviceRegistered(id);
        }
    }
}
