package com.ixnotec.connect.api;

/**
 * Living language: word updates for the user's languages, sent by the server as subscriptions.
 */
public interface LivingLanguageService {

    interface Callback {
        void downloadProgress(int categoryId, int categoryType, int language, String locale, String country, int percent);

        void subscriptionAdded(int categoryId, int categoryType, int language, String locale, String country, int count);

        void subscriptionUpdated(int categoryId, int categoryType, int language, String locale, String country, int count);

        void subscriptionRemoved(int categoryId, int categoryType, int language, String locale, String country);

        void updatesAvailable(boolean pending);
    }

    void registerCallback(Callback callback);

    /** Asks the server for living-language updates now. */
    void requestUpdate();
}
