/*
 * A persistent table of named packages, each with string, int and int-array properties, kept in
 * the SharedPreferences file given by the storage name. A package is marked by the key
 * PACKAGE_PREFIX + name and each property is stored as text under name + "/" + property; an int
 * array is written as its values joined by commas, so an int property reads back as an array of
 * one value. Between beginTransaction and commitTransaction writes gather in one editor and are
 * written together; outside a transaction each write is committed at once.
 */
package com.ixnotec.connect.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class InstallMetadata {

    /**
     * Supplied by the application that uses the connect client.
     */
    public interface MetaDataClient {
        Context getContext();
    }

    private static final String PACKAGE_PREFIX = "package:";

    private final SharedPreferences preferences;
    private SharedPreferences.Editor transaction;

    public InstallMetadata(MetaDataClient client, String storageName) {
        preferences = client.getContext().getSharedPreferences(storageName, Context.MODE_PRIVATE);
    }

    private static String propKey(String packageName, String prop) {
        return packageName + "/" + prop;
    }

    private void write(String key, String value) {
        if (transaction != null) {
            transaction.putString(key, value);
        } else {
            preferences.edit().putString(key, value).commit();
        }
    }

    public void beginTransaction() {
        transaction = preferences.edit();
    }

    public void commitTransaction() {
        if (transaction != null) {
            transaction.commit();
            transaction = null;
        }
    }

    /**
     * @return the package names in alphabetical order
     */
    public List<String> allPackages() {
        TreeSet<String> names = new TreeSet<String>();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(PACKAGE_PREFIX)) {
                names.add(key.substring(PACKAGE_PREFIX.length()));
            }
        }
        return new ArrayList<String>(names);
    }

    public boolean hasPackages() {
        return !allPackages().isEmpty();
    }

    public boolean hasPackage(String packageName) {
        return preferences.contains(PACKAGE_PREFIX + packageName);
    }

    public void addPackage(String packageName) {
        write(PACKAGE_PREFIX + packageName, packageName);
    }

    public String getProp(String packageName, String prop) {
        return preferences.getString(propKey(packageName, prop), null);
    }

    /**
     * @return the property as an int; 0 when it is missing or not a number
     */
    public int getIntProp(String packageName, String prop) {
        try {
            return Integer.parseInt(getProp(packageName, prop));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @return the property's values; empty when it is missing or not a list of numbers
     */
    public int[] getIntArrayProp(String packageName, String prop) {
        String value = getProp(packageName, prop);
        if (value == null || value.isEmpty()) {
            return new int[0];
        }
        String[] parts = value.split(",");
        int[] values = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                values[i] = Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException e) {
            return new int[0];
        }
        return values;
    }

    public void setProp(String packageName, String prop, String value) {
        write(propKey(packageName, prop), value);
    }

    public void setProp(String packageName, String prop, int value) {
        write(propKey(packageName, prop), Integer.toString(value));
    }

    public void setProp(String packageName, String prop, int[] values) {
        StringBuilder joined = new StringBuilder();
        for (int value : values) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(value);
        }
        write(propKey(packageName, prop), joined.toString());
    }

    /**
     * @return the packages, in alphabetical order, whose int property equals value
     */
    public List<String> listFromPropEquals(String prop, int value) {
        List<String> matches = new ArrayList<String>();
        for (String packageName : allPackages()) {
            String stored = getProp(packageName, prop);
            if (stored != null && getIntProp(packageName, prop) == value) {
                matches.add(packageName);
            }
        }
        return matches;
    }

    /**
     * @return the packages, in alphabetical order, whose int-array property holds value
     */
    public List<String> listFromIntArrayPropContains(String prop, int value) {
        List<String> matches = new ArrayList<String>();
        for (String packageName : allPackages()) {
            for (int stored : getIntArrayProp(packageName, prop)) {
                if (stored == value) {
                    matches.add(packageName);
                    break;
                }
            }
        }
        return matches;
    }
}
