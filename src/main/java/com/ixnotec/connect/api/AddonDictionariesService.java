package com.ixnotec.connect.api;

import java.io.File;
import java.util.List;

/**
 * Add-on dictionaries (word lists by category and language) that can be downloaded and removed.
 */
public interface AddonDictionariesService {

    interface AddonDictionary {
        String getCategory();

        String getCategoryTranslated();

        String getDictionary();

        int getId();

        int getLanguage();

        String getName();

        String getNameTranslated();

        int getRank();

        boolean hasUpdate();

        boolean isInstalled();

        boolean isSubscribed();
    }

    /** Follows the download of one dictionary. */
    interface AddonDictionaryDownloadCallback {
        void downloadPercentage(int percent);

        /** Installs the downloaded file; returns false when it could not be installed. */
        boolean downloadComplete(File file);

        void downloadFailed(int reason);

        void downloadStopped(int reason);
    }

    /** Told when the list of dictionaries or a dictionary's status changes. */
    interface AddonDictionaryListCallback {
        void dictionaryListChanged();
    }

    void registerCallback(AddonDictionaryListCallback callback);

    List<AddonDictionary> getAddonDictionaries();

    void installDictionary(String dictionary, AddonDictionaryDownloadCallback callback);

    void uninstallDictionary(String dictionary);
}
