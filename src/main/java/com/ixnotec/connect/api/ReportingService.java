package com.ixnotec.connect.api;

import android.os.Bundle;

import java.util.Set;

/**
 * This service offers the ability to store and send events to the reporting system used by Nuance.
 */
public interface ReportingService {

    /**
     * The ReportingService callback passed in registerCallback.
     */
    interface Callback {

        /**
         * Called on successful transmission to the server
         *
         * @param count count of successful events transmitted from the current set of logged events
         */
        void onTransmission(int count);

        /**
         * Called on some transmission failure
         *
         * @param code the error code
         * @param msg error message
         */
        void onTransmissionFailure(int code, String msg);

        /**
         * Called on some logged failure and provides the logged data
         *
         * @param code the error code
         * @param msg error message
         * @param bundle provides the logged data associated with the failure
         * */
        void onLoggingFailure(int code, String msg, Bundle bundle);

        /**
         * Called on some logged event success
         *
         * @param bundle provides the logged data associated with the event
         * */
        void onLoggingSuccess(Bundle bundle);

        /**
         * Called on completion of clearing the reported events on device
         *
         * @param code the error code associated to the clear command
         */
        void onClear(int code);

        /**
         * Called with the set of allowed points
         *
         * @param set the set of allowed points
         */
        void allowedPoints(Set set);
    }

    /**
     * An individual report entry to be sent to the API.
     *
     * @param bundle The bundle containing the data to report
     */
    void log(Bundle bundle);

    /**
     * Register the set of data points used for this app.
     *
     * @param set the set of property keys that is put in the bundle .
     */
    void registerDataPoints(Set set);

    /**
     * Returns the set of allowed points.
     */
    Set allowedPoints();

    /**
     * Checks if the point is allowed or not.
     *
     * @param point the point name to check.
     */
    boolean isPointAllowed(String point);

    /**
     * Enables reporting.
     */
    void enableReporting();

    /**
     * Disables reporting.
     */
    void disableReporting();

    /**
     * Returns whether reporting is enabled or disabled.
     *
     * @return true if reporting is enabled, false if not
     */
    boolean isEnabled();

    /**
     * Sends the stored data.
     */
    void sendData();

    /**
     * Call this method to register interest in receiving callbacks from the ReportingService.
     *
     * @param callback The Callback to be registered.
     */
    void registerCallback(Callback callback);

    /**
     * Call this method to unregister interest in receiving callbacks from the ReportingService.
     *
     * @param callback the Callback to be unregistered.
     */
    void unregisterCallback(Callback callback);

    /**
     * Call this method to unregister interests in receiving callbacks from the ReportingService.
     */
    void unregisterCallbacks();

    /**
     * This methods sets the maximum size of storage to persist collected data points not yet sent to
     * the network.
     *
     */
    void setMaxSize(long maxSizeInBytes);

    /**
     * This methods returns the maximum size of data that can be persisted .
     *
     * @return the maximum size of storage that can be used to persist data points not yet sent to
     * network.
     */
    long getMaxSize();

    /**
     * Set the maximum count of individual data points.
     *
     * @param count the maximum number of individual data points allowed to be saved before sending to the network.
     */
    void setMaxIndividualEntries(int count);

    /**
     * Get the maximum count of individual data points.
     *
     * @return the maximum count of individual data points.
     */
    int getMaxIndividualEntries();

    /**
     * Clear the on device local storage, removing the data to be sent up.
     */
    void clearData();
};
