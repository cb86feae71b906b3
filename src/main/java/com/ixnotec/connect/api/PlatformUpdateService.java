package com.ixnotec.connect.api;

import java.io.File;

/**
 * Use this service to check for and download platform updates.
 */
public interface PlatformUpdateService {

    /**
     * This callback is called when a platform update is available
     */
    interface UpdateCallback {

        /**
         * This method is called when a platform update is available
         */
        void updateAvailable();
    }

    /**
     * Returns whether an update is available
     *
     * @return true if update is available
     */
    boolean isAvailable();

    /**
     * Add a callback for receiving the updateAvailable() notification.
     *
     * @param callback app callback
     */
    void registerCallback(UpdateCallback callback);

    /**
     * This callback is called when a platform update is downloaded
     */
    interface DownloadCallback {

        /**
         * This method is called when a platform update starts download
         */
        void downloadStarted();

        /**
         * This method is called to return the current download percentage
         *
         * @param percent current percentage of the download
         */
        void downloadPercentage(int percent);

        /**
         * This method is called when the downloading has stopped, for example
         * from an application call to {@link PlatformUpdateService#cancelDownload()}
         *
         * @param code code providing the reason the download stopped
         */
        void downloadStopped(int code);

        /**
         * This method is called when a platform update has been downloaded
         *
         * @param updateFile the downloaded update file
         */
        void downloadComplete(File updateFile);

        /**
         * This method is called when the downloading of the platform update fails.
         *
         * @param code code providing the reason of the failure
         */
        void downloadFailed(int code);
    }

    /**
     * Download the platform update.
     *
     * @param callback app callback
     */
    void downloadUpdate(DownloadCallback callback);

    /**
     * Cancels the download if it is in progress.
     */
    void cancelDownload();

    /**
     * Remove a callback for receiving the updateAvailable() notification
     *
     * @param callback app callback
     */
    void unregisterCallback(UpdateCallback callback);

    /**
     * Remove a callback for receiving download updates
     *
     * @param callback app callback
     */
    void unregisterCallback(DownloadCallback callback);

    /**
     * Remove all callbacks
     */
    void unregisterCallbacks();
}
