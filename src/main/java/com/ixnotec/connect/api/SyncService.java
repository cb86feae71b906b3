package com.ixnotec.connect.api;

/**
 * This class is used for cloud sync-related activities.
 */
public interface SyncService {

    /**
     * The <code>DLMSyncCallback</code> defines the callbacks made after calling
     *
     * {@link SyncService#registerCallback(SyncService.DLMSyncCallback)}.
     */
    public interface DLMSyncCallback {
        /**
         * Callback when the application has successfully completed sending
         * events to DLM.
         *
         * @param count the number of events sent to DLM.
         * @param userData
         *            the User Data that was passed into the request
         */
        public void sentEvents(int count, int userData);
        /**
         * Callback when the application has successfully completed receiving
         * events from DLM.
         *
         * @param count the number of events received from DLM
         * @param userData
         *            the User Data that was passed into the request
         */
        public void receivedEvents(int count, int userData);
        /**
         * Callback when the application has successfully completed performing a
         * backup.
         *
         * @param count
         *            the number of events backed up
         * @param userData
         *            the User Data that was passed into
         *            {@link SyncService#backupRequest(int)}
         */
        public void backupOccurred(int count, int userData);
        /**
         * Callback when the application has successfully completed performing a
         * restore.
         *
         * @param count
         *            the number of events restored
         * @param userData
         *            the User Data that was passed into
         *            {@link SyncService#restoreRequest(int)}
         */
        public void restoreOccurred(int count, int userData);

        /**
         * Called when an error occurs
         *
         * @param errorCode
         *            the error code
         * @param errorString
         *            the error description
         */
        void onError(int errorCode, String errorString);

    }

    /**
     * Sets the status of whether or not to sync events over the cloud.
     *
     * @param onOff
     *            boolean indicating whether or not to sync over the cloud
     */
    public void setDLMSyncStatus(boolean onOff);

    /**
     * Tells if the current status is enabled or disabled.
     *
     * @return boolean indicating whether enabled or disabled for sync event
     */
    public boolean dlmSyncEnabled();

    /**
     * Requests a backup of the local events to the cloud.
     *
     * @param userData
     *            an int containing any integer data to be passed back to the
     *            client in the callback. The client can also use this to
     *            correlate a call to a certain callback.
     *
     */
    public void backupRequest(int userData);

    /**
     * Requests a restore of the events in the cloud to the local store.
     *
     * @param userData
     *            an int containing any integer data to be passed back to the
     *            client in the callback. The client can also use this to
     *            correlate a call to a certain callback.
     *
     */
    public void restoreRequest(int userData);

    /**
     * Register a callback for cloud sync notifications
     *
     * @param callback the app's DLMSyncCallback implementation
     */
    void registerCallback(SyncService.DLMSyncCallback callback);

    /**
     * Unregister all callbacks for this app
     */
    void unregisterCallbacks();

    /**
     * Unregister a the callback for this app
     */
    void unregisterCallback(SyncService.DLMSyncCallback callback);

    /**
     * Erases all events on the local device and cloud, then restores.
     *
     * @param userData
     *            an int containing any integer data to be passed back to the
     *            client in the callback. The client can also use this to
     *            correlate a call to a certain callback.
     *
     */
    public void cleanRestore(int userData);

    /**
     * Sets the number of minutes between sync attempts to the cloud.
     *
     * @param minutes
     *            the number of minutes in which to use as a sync interval
     */
    void setSyncInterval(int minutes);

    // errors
    final int ERROR_SYNC_IGNORED = 301;

    /**
     * Starts a sync now.
     */
    void syncNow();

}
