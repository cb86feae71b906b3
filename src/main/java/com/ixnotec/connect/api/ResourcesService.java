package com.ixnotec.connect.api;

import android.graphics.Bitmap;

import java.util.Locale;

/**
 * Use this service to interact with the Nuance Resource Container. This service allows a user to add/get resources of
 * type String and Bitmap into/out of a global resource container so other applications can share those resources.
 */
public interface ResourcesService {

    /**
     * This callback can be used to determine when to make use of a specific language's resources
     */
    public interface ProcessingCallback {

        /**
         * This method is called when the specific locale's resources are ready to be used.
         *
         * @param locale the locale of the language we can start to use
         */
        void complete(Locale locale);
    }

    /**
     * Subscribe to notifications for all of the indicated locales.
     *
     * @param locales The set of locales to which you want to subscribe
     * @param callback Callback to use to signal the processing is completed
     */
    public void subscribe(Locale[] locales, ProcessingCallback callback);

    /**
     * Subscribe to notifications for a specific locale.
     *
     * @param locale the specific locale to subscribe to
     * @param callback Callback to use to signal the processing is completed
     */
    public void subscribe(Locale locale, ProcessingCallback callback);

    /**
     * Unsubscribe from a specific locale
     *
     * @param locale the locale to unsubscribe from
     */
    public void unsubscribe(Locale locale);

    /**
     * Set a string resource in the common resources area for all locale's.
     *
     * @param key key to set the data to store.
     * @param data data to store.
     */
    public void setString(String key, String data);

    /**
     * Returns a string resource from the common resources area for all language and country.
     *
     * @param key key to get the stored data.
     *
     * @return returns the stored data or null if no entry.
     */
    public String getString(String key);

    /**
     * Set a bitmap resource in the common resources area for all locale's.
     *
     * @param key the key or string key to set the data to store.
     * @param data the full path of the data to store.
     */
    public void setBitmap(String key, String data);

    /**
     * Returns a bitmap common resource for all language and country.
     *
     * @param key the string key to get the stored data
     *
     * @return returns the stored data or null if no entry.
     */
    public Bitmap getBitmap(String key);

    /**
     * Set a string resource in the platform common resources area for a language.
     *
     * @param key key to set the data to store.
     * @param data data to store.
     */
    public void setLanguageString(String key, String data);

    /**
     * Set a string resource in the platform common resources area for a language.
     *
     * @param key key to set the data to store.
     * @param locale the specific locale (or language) of the resource
     * @param data data to store.
     */
    public void setLanguageString(String key, Locale locale, String data);

    /**
     * Returns a string platform common resource for a language.
     *
     * @param key key to get the stored data.
     *
     * @return returns the stored data or null if no entry.
     */
    public String getLanguageString(String key);

    /**
     * Returns a string platform common resource for a specific locale.
     *
     * @param key the string key to get the stored data
     * @param locale the locale of the resource
     *
     * @return returns the stored data or null if no entry.
     */
    public String getLanguageString(String key, Locale locale);

    /**
     * Set a bitmap resource in the platform common resources area for a language.
     *
     * @param key key to set the data to store.
     * @param locale the locale of the resource
     * @param data the full path of the data to store.
     */
    public void setLanguageBitmap(String key, Locale locale, String data);

    /**
     * Returns a platform bitmap for a specific locale.
     *
     * @param key key to get the stored data.
     *
     * @param locale the locale of the resource
     *
     * @return returns the stored data or null if no entry.
     */
    public Bitmap getLanguageBitmap(String key, Locale locale);

    /**
     * Returns whether a locale has been made available on the device.
     *
     * @param locale the locale which may or may not have been made available
     *
     * @return whether that locale is available
     */
    public boolean isLanguageAvailable(Locale locale);

    /**
     * Returns whether the passed-in locale is currently in the process of being made available
     * on the device
     *
     * @param locale the locale which is being checked for availability
     *
     * @return whether the locale is currently in the process of being made available
     */
    public boolean isLanguageProcessing(Locale locale);
}
