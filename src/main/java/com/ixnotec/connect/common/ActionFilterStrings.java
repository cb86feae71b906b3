/*
 * Collects string constants in three groups: action names, type names and bare keys. Every ACTION_
 * value and most TYPE_ values share one dotted prefix, while the KEY_ values carry none. Being
 * public static final strings, they are compile-time constants copied into each class that reads
 * them, so changing a value means recompiling those classes too.
 */
package com.ixnotec.connect.common;

public class ActionFilterStrings {
    
    public static final String ACTION_ACCOUNT_STATUS_CHANGE = "com.ixnotec.connect.ACCOUNT_STATUS_CHANGE";
    public static final String ACTION_DATA_AVAILABLE = "com.ixnotec.connect.DATA_AVAILABLE";
    public static final String ACTION_DISPLAY_DIALOG = "com.ixnotec.connect.DISPLAY_DIALOG";
    public static final String ACTION_REDIRECT = "com.ixnotec.connect.REDIRECT";
    public static final String ACTION_NOTIFICATION_SEND_FILTER = "com.ixnotec.connect.NOTIFICATION_FILTER";
    
    public static final String TYPE_TERMS_OF_SERVICE = "com.ixnotec.connect.TYPE_TERMS_OF_SERVICE";
    public static final String TYPE_DEVICE_ID = "com.ixnotec.connect.TYPE_DEVICE_ID";
    public static final String TYPE_SWYPER_ID = "com.ixnotec.connect.TYPE_SWYPER_ID";
    public static final String TYPE_ADDON_DATA = "com.ixnotec.connect.TYPE_ADDON_DATA";
    public static final String TYPE_ACCOUNT_DATA = "com.ixnotec.connect.TYPE_ACCOUNT_DATA";
    public static final String TYPE_ACCOUNT_DELETED = "com.ixnotec.connect.TYPE_ACCOUNT_DELETED";
    public static final String TYPE_CATEGORY_DATA = "com.ixnotec.connect.TYPE_CATEGORY_DATA";
    public static final String TYPE_UPDATE_DATA = "com.ixnotec.connect.TYPE_UPDATE_DATA";
    /**
     * Its value drops the TYPE_ segment that the neighbouring type values carry, so it cannot be
     * rebuilt from the constant name; the next constant also uses a different dotted prefix.
     */
    public static final String TYPE_ALM_DATA = "com.ixnotec.connect.ALM_DATA";
    public static final String TYPE_NOTIFICATION_ALM_INSTALLED = "com.ixnotec.input.Updates.ALM_INSTALLED";
    public static final String TYPE_RESOURCES_DATA = "com.ixnotec.connect.TYPE_RESOURCES_DATA";
    public static final String TYPE_LANGUAGE_DOWNLOAD_DATA = "com.ixnotec.connect.TYPE_LANGUAGE_DOWNLOAD_DATA";
    public static final String TYPE_DICTIONARY_DOWNLOAD_DATA = "com.ixnotec.connect.TYPE_DICTIONARY_DOWNLOAD_DATA";
    public static final String TYPE_ACCOUNT_VERIFIED = "com.ixnotec.connect.TYPE_ACCOUNT_VERIFIED";
    public static final String TYPE_ACCOUNT_INVALID_CODE = "com.ixnotec.connect.TYPE_ACCOUNT_INVALID_CODE";

    /**
     * These keys and KEY_STATUS below are plain uppercase words without the dotted prefix used
     * above.
     */
    public static final String KEY_BLOCK_REDIRECT = "BLOCK_REDIRECT";
    public static final String KEY_BLOCK_DISPLAY = "BLOCK_DISPLAY";
    public static final String KEY_BLOCK_NOTIFICATION = "BLOCK_NOTIFICATION";

    public static final String KEY_STATUS = "STATUS";
    
}
