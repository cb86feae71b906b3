/*
 * A key/value store for the connect client's settings. Each read takes the value to give back
 * when the key holds nothing; each save reports whether it was accepted.
 */
package com.ixnotec.connect.store;

public interface PersistentDataStore {

    boolean clear();

    void close();

    boolean delete(String key);

    boolean exists(String key);

    void open();

    Boolean readBoolean(String key, Boolean defaultValue);

    boolean readBoolean(String key, boolean defaultValue);

    int readInt(String key, int defaultValue);

    long readLong(String key, long defaultValue);

    Object readObject(String key);

    String readString(String key, String defaultValue);

    boolean saveBoolean(String key, boolean value);

    boolean saveInt(String key, int value);

    boolean saveLong(String key, long value);

    boolean saveObject(String key, Object value);

    boolean saveString(String key, String value);
}
