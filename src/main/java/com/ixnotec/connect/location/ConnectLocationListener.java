/*
 * Callbacks through which ConnectLocationManager delivers fixes to a registered client.
 */
package com.ixnotec.connect.location;

public interface ConnectLocationListener {

    void onLocation(final ConnectLocation loc);

    void onLocationComplete(final ConnectLocation loc);

    void onResume();

    void onStop();

}
