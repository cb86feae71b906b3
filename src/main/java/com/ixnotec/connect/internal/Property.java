/*
 * One user setting: a key and its value. Listeners registered on it hear each change of value.
 */
package com.ixnotec.connect.internal;

import java.util.ArrayList;
import java.util.List;

public class Property {

    /** Told when a boolean setting changes; reads the new value from the property. */
    public abstract static class BooleanValueListener {
        public abstract void onValueChanged(Property property);
    }

    private final String key;
    private Object value;
    private final List<BooleanValueListener> listeners = new ArrayList<>();

    public Property(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public synchronized Object getValue() {
        return value;
    }

    public synchronized void addListener(BooleanValueListener listener) {
        listeners.add(listener);
    }

    public void setValue(Object newValue) {
        List<BooleanValueListener> toNotify;
        synchronized (this) {
            if (newValue == null ? value == null : newValue.equals(value)) {
                return;
            }
            value = newValue;
            toNotify = new ArrayList<>(listeners);
        }
        for (BooleanValueListener listener : toNotify) {
            listener.onValueChanged(this);
        }
    }
}
