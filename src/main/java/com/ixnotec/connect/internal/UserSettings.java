/*
 * The user's connect settings as properties: whether usage may be collected (living language
 * needs it) and the most living-language events to keep.
 */
package com.ixnotec.connect.internal;

public class UserSettings {

    public final Property allowUsageCollection = new Property("USER_ALLOW_USAGE_COLLECTION", Boolean.TRUE);
    private int maxNumberOfEvents = 500;

    public int getMaxNumberOfEvents() {
        return maxNumberOfEvents;
    }
}
