/*
 * Gathers a shared string vocabulary as one flat set of constants: bundle keys, status values,
 * item property keys, message and notification bundle keys, statistic and event fields, task
 * names, build types and text resource identifiers. It holds no state and no methods, and every
 * member is a public static final String, so the compiler copies each value into the classes that
 * read it and a change here needs those classes rebuilt. Values are not unique across groups, and
 * several constant names differ from their values, so lookups should go through the constants
 * rather than retyped literals.
 */
package com.ixnotec.connect.common;

public class Strings {

    /**
     * Distinct from BUNDLE_KEY, whose value is the shorter word KEY, so the two never collide as
     * map keys.
     */
    public static final String DEFAULT_KEY = "DEFAULT_KEY";

    // /////////////////////////////////////////////////////////////////////////////////////
    // Strings used frequently, for commands, events, data, and properties
    // /////////////////////////////////////////////////////////////////////////////////////

    // Bundle related strings
    public static final String BUNDLE_KEY = "KEY";
    public static final String BUNDLE_VALUE = "VALUE";

    // Command strings
    public static final String STATUS_FAILURE = "FAILURE";
    /**
     * Command results use bare words, while the status values below keep the STATUS_ prefix inside
     * the text, so SUCCESS can never equal one of them.
     */
    public static final String STATUS_SUCCESS = "SUCCESS";
    public final static String IS_CRITICAL = "CRITICAL";
    // Connect status
    public final static String STATUS_AVAILABLE = "STATUS_AVAILABLE";
    public final static String STATUS_INSTALLED_WITH_UPDATE = "STATUS_INSTALLED_WITH_UPDATE";
    /**
     * STATUS_INSTALLED is a leading substring of STATUS_INSTALLED_WITH_UPDATE, so a prefix test
     * such as startsWith would accept both; only an equality test tells them apart.
     */
    public final static String STATUS_INSTALLED = "STATUS_INSTALLED";
    public final static String STATUS_DOWNLOADING = "STATUS_DOWNLOADING";
    public final static String STATUS_CANCELED = "STATUS_CANCELED";
    public final static String STATUS_UNINSTALL_PENDING = "STATUS_UNINSTALL_PENDING";

    // Generic properties
    public static final String PROP_ID = "PROP_ID";
    /**
     * From PROP_ID above to PROP_INSTALLREQUESTED, each property key repeats its constant name as
     * its value, PROP_ prefix included.
     */
    public static final String PROP_TYPE = "PROP_TYPE";
    public static final String PROP_VERSION = "PROP_VERSION";
    public static final String PROP_CHECKSUM = "PROP_CHECKSUM";
    public static final String PROP_SKU = "PROP_SKU";

    public static final String PROP_EULAURL = "PROP_EULAURL";

    public static final String PROP_CREATION_TIMESTAMP = "PROP_CREATION_TIMESTAMP";
    public static final String PROP_NAMESPACE = "PROP_NAMESPACE";

    public static final String PROP_MEDIA_URLS = "PROP_MEDIA_URLS";

    public static final String PROP_FILEURL = "PROP_FILEURL";

    public static final String PROP_NAME = "PROP_NAME";
    public static final String PROP_DESCRIPTION = "PROP_DESCRIPTION";
    public static final String PROP_SHORT_DESCRIPTION = "PROP_SHORT_DESCRIPTION";
    public static final String PROP_LABELS = "PROP_LABELS";
    public static final String PROP_LANGUAGE = "PROP_LANGUAGE";
    /**
     * PROP_CORE is a leading substring of each PROP_CORE_ key below, so those keys can only be
     * told apart by exact comparison.
     */
    public static final String PROP_CORE = "PROP_CORE";
    public static final String PROP_CORE_ALPHA = "PROP_CORE_ALPHA";
    public static final String PROP_CORE_CHINESE = "PROP_CORE_CHINESE";
    public static final String PROP_CORE_JAPANESE = "PROP_CORE_JAPANESE";
    public static final String PROP_CORE_KOREAN = "PROP_CORE_KOREAN";
    public static final String PROP_CORE_VERSION = "PROP_CORE_VERSION";
    public static final String PROP_INSTALLEDVERSION = "PROP_INSTALLEDVERSION";
    public static final String PROP_CATEGORY_ID = "PROP_CATEGORY_ID";
    public static final String PROP_INSTALLREQUESTED = "PROP_INSTALLREQUESTED";

    /**
     * The keys from PROP_LOCALE through PROP_BUNDLED_THEMES_SKUS also match their constant names;
     * the declarations mix static final and final static, which mean the same in Java.
     */
    public static final String PROP_LOCALE = "PROP_LOCALE";
    public static final String PROP_DOWNLOAD_PERCENT = "PROP_DOWNLOAD_PERCENT";
    public static final String PROP_COUNTRIES_INCLUDED = "PROP_COUNTRIES_INCLUDED";
    public static final String PROP_COUNTRIES_EXCLUDED = "PROP_COUNTRIES_EXCLUDED";
    public final static String PROP_TITLE = "PROP_TITLE";
    public final static String PROP_UPDATED = "PROP_UPDATED";
    public final static String PROP_FULFILL = "PROP_FULFILL";
    public final static String PROP_NAME_TRANSLATED = "PROP_NAME_TRANSLATED";
    public final static String PROP_DESCRIPTION_TRANSLATED = "PROP_DESCRIPTION_TRANSLATED";
    public final static String PROP_ICON = "PROP_ICON";
    public final static String PROP_RANK = "PROP_RANK";
    public static final String PROP_PURCHASABLE = "PROP_PURCHASABLE";

    public final static String PROP_SHORT_THUMBNAIL_URL = "PROP_SHORT_THUMBNAIL_URL";


    public final static String PROP_START = "PROP_START";
    public final static String PROP_END = "PROP_END";
    /**
     * PROP_BUNDLED_THEMES is a leading substring of the _CDB and _SKUS keys that follow, so prefix
     * matching cannot separate the three.
     */
    public final static String PROP_BUNDLED_THEMES = "PROP_BUNDLED_THEMES";
    public final static String PROP_BUNDLED_THEMES_CDB = "PROP_BUNDLED_THEMES_CDB";
    public final static String PROP_BUNDLED_THEMES_SKUS = "PROP_BUNDLED_THEMES_SKUS";


    // EULA properties
    public final static String PROP_EULATITLE = "PROP_EULATITLE";
    public final static String PROP_EULATEXT = "PROP_EULATEXT";

    // File Download properties
    public static final String PROP_APKLOCATION = "PROP_APKLOCATION";

    // Addon Management Properties
    public static final String PROP_ADDON_ID = "PROP_ADDON";

    /**
     * PROP_ADDON_ID above breaks the name-equals-value pattern: its value is PROP_ADDON, without
     * the _ID ending, while PROP_TRANSID here keeps its name.
     */
    public static final String PROP_TRANSID = "PROP_TRANSID";
    /**
     * The value is PROP_INSTALLEDSTATUS, with no underscore and an ED ending, so it does not equal
     * the text of the constant name PROP_INSTALL_STATUS.
     */
    public static final String PROP_INSTALL_STATUS = "PROP_INSTALLEDSTATUS";

    // ALM properties
    public final static String PROP_ALM_USER_NOTIFIED = "USER_NOTIFIED";
    /**
     * Both ALM keys drop the PROP_ prefix in their values, USER_NOTIFIED for
     * PROP_ALM_USER_NOTIFIED and INSTALL_TIME here, so a filter on the PROP_ prefix would miss
     * them.
     */
    public final static String PROP_INSTALL_TIME = "INSTALL_TIME";

    // Strings used frequently, generic purpose
    public static final String MESSAGE_TARGET_NONE = "NONE";
    public static final String MESSAGE_TARGET_MESSAGE = "MESSAGE";
    /**
     * SETTINGS is also the value of SETTINGS_PAGE_DEFAULT, and SETTINGS_CONNECT begins with it, so
     * only an exact match separates these targets.
     */
    public static final String MESSAGE_TARGET_SETTINGS = "SETTINGS";
    public static final String MESSAGE_TARGET_SETTINGS_CONNECT = "SETTINGS_CONNECT";
    public static final String MESSAGE_TARGET_URL = "URL";
    public static final String MESSAGE_TARGET_PRIVACY = "PRIVACY";

    public static final String MAP_KEY_TRANSACTION_ID = "TRANSACTION_ID";
    public static final String MAP_KEY_STARTED = "STARTED";

    /**
     * Settings page names are bare words; the default page reuses the text SETTINGS, PRIVACY
     * matches MESSAGE_TARGET_PRIVACY, and CONNECT_ACTIVATION begins with CONNECT, so pages are
     * told apart by exact match only.
     */
    public final static String SETTINGS_PAGE_DEFAULT = "SETTINGS";
    public final static String SETTINGS_PAGE_LANGUAGES = "LANGUAGES";
    public final static String SETTINGS_PAGE_UPDATES = "UPDATES";
    public final static String SETTINGS_PAGE_CONNECT = "CONNECT";
    public final static String SETTINGS_PAGE_CONNECT_ACTIVATION = "CONNECT_ACTIVATION";
    public final static String SETTINGS_PAGE_PRIVACY = "PRIVACY";

    public static final String STAT_TYPE = "STAT_TYPE";
    public static final String STAT_ID = "STAT_ID";
    public static final String STAT_NAME = "STAT_NAME";
    public static final String STAT_VALUE = "STAT_VALUE";
    public static final String STAT_TIMESTAMP = "STAT_TIMESTAMP";
    public static final String STAT_EXTRA = "STAT_EXTRA";
    public static final String STAT_POINT_INTERVAL = "STAT_POINT_INTERVAL";
    public static final String STAT_POINT_VALUE = "STAT_POINT_VALUE";
    /**
     * Lowercase, unlike every other value in this group; String.equals is case-sensitive, so POINT
     * would not match.
     */
    public static final String STAT_TYPE_POINT = "point";
    public static final String STAT_TYPE_AGGREGATE = "aggregate";

    public static final String DLM_EVENT_TIMESTAMP = "DLM_EVENT_TIMESTAMP";
    public static final String DLM_EVENT_DATA = "DLM_EVENT_DATA";
    public static final String DLM_EVENT_INPUT_TYPE = "DLM_EVENT_INPUT_TYPE";
    public static final String DLM_EVENT_FILE = "DLM_EVENT_FILE";
    public static final String DLM_EVENT_CORE = "DLM_EVENT_CORE";

    public static final String CATEGORY_UUID = "CATEGORY_UUID";
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String CATEGORY_LOCALE = "CATEGORY_LOCALE";
    public static final String CATEGORY_TYPE = "CATEGORY_TYPE";
    public static final String CATEGORY_COUNTRY = "CATEGORY_COUNTRY";
    public static final String CATEGORY_COUNT = "CATEGORY_COUNT";
    public static final String CATEGORY_LANGUAGE_ID = "CATEGORY_LANGUAGE_ID";

    /**
     * Message bundle keys are mostly lowercase camel-case words, while MessageIDs, LanguageList
     * and DictionaryList start with a capital, so their exact case must be kept.
     */
    public static final String MESSAGE_BUNDLE_KEY_TYPE = "type";
    public static final String MESSAGE_BUNDLE_LANGUAGE = "language";
    public static final String MESSAGE_BUNDLE_DICTIONARY = "dictionary";
    public static final String MESSAGE_BUNDLE_DOWNLOAD = "download";
    public static final String MESSAGE_BUNDLE_DELAY = "delay";
    /**
     * messageId equals NOTIFICATION_MESSAGE_ID below, and type, message and id here equal
     * NOTIFICATION_TYPE, NOTIFICATION_MESSAGE and NOTIFICATION_ID, so the two groups overlap.
     */
    public static final String MESSAGE_BUNDLE_MESSAGE_ID = "messageId";
    public static final String MESSAGE_BUNDLE_SUBJECT = "subject";
    /**
     * Each _SUFFIX value is an underscore plus its base key, so appending it to an identifier such
     * as 7 gives 7_subject, while the base key alone stays subject.
     */
    public static final String MESSAGE_BUNDLE_SUBJECT_SUFFIX = "_subject";
    public static final String MESSAGE_BUNDLE_BODY = "body";
    public static final String MESSAGE_BUNDLE_BODY_SUFFIX = "_body";
    public static final String MESSAGE_BUNDLE_STATUS = "status";
    public static final String MESSAGE_BUNDLE_STATUS_SUFFIX = "_status";
    public static final String MESSAGE_BUNDLE_TIME = "time";
    public static final String MESSAGE_BUNDLE_TIME_SUFFIX = "_time";
    public static final String MESSAGE_BUNDLE_MESSAGE = "message";
    public static final String MESSAGE_BUNDLE_ID = "id";
    public static final String MESSAGE_BUNDLE_MESSAGE_IDS = "MessageIDs";
    public static final String MESSAGE_BUNDLE_LANGUAGE_LIST = "LanguageList";
    public static final String MESSAGE_BUNDLE_CATALOG_SKU = "sku";
    public static final String MESSAGE_BUNDLE_TOTAL = "total";
    public static final String MESSAGE_BUNDLE_FILEPATH = "filePath";
    public static final String MESSAGE_BUNDLE_CATALOG_LIST = "catalogList";
    public static final String MESSAGE_BUNDLE_CATALOG_CATEGORY_LIST = "catalogCategoryList";
    public static final String MESSAGE_BUNDLE_DICTIONARY_LIST = "DictionaryList";

    public static final String MESSAGE_BUNDLE_KEY_BUILD_PROPERTIES_FILTER_BLOCK = "filter_block";
    public static final String MESSAGE_BUNDLE_KEY_BUILD_PROPERTIES_FILTER_PRE_TOS = "filter_pre_tos";

    /**
     * Notification keys are lowercase camel-case; the title keys mirror the message keys, so
     * titleReplaceText pairs with replaceText and titleReplaceTextDecorator with
     * replaceTextDecorator.
     */
    public static final String NOTIFICATION_TYPE = "type";
    public static final String NOTIFICATION_EXTRAS = "extras";
    public static final String NOTIFICATION_TITLE_ID = "titleId";
    public static final String NOTIFICATION_TITLE_REPLACE_TEXT = "titleReplaceText";
    public static final String NOTIFICATION_TITLE_REPLACE_TEXT_DECORATOR = "titleReplaceTextDecorator";
    public static final String NOTIFICATION_MESSAGE = "message";
    public static final String NOTIFICATION_MESSAGE_ID = "messageId";
    public static final String NOTIFICATION_FLAG_MULTI_LINE = "flagMultiline";
    public static final String NOTIFICATION_REPLACE_TEXT = "replaceText";
    public static final String NOTIFICATION_REPLACE_TEXT_DECORATOR = "replaceTextDecorator";
    public static final String NOTIFICATION_ID = "id";
    public static final String NOTIFICATION_TARGET = "target";
    public static final String NOTIFICATION_URL = "url";
    public static final String NOTIFICATION_ACTION = "action";

    public static final String VERSION_TO = "VERSION_TO";
    public static final String VERSION_FROM = "VERSION_FROM";

    public static final String ALM_LANG = "ALM_LANG";
    public static final String ACKNOWLEDGEMENT = "ACKNOWLEDGEMENT";

    /**
     * The HOST_ constants drop HOST_ from their values, so HOST_SETTINGS_MANAGER holds
     * SETTINGS_MANAGER, while the other keys in this group repeat their full names.
     */
    public static final String HOST_SETTINGS_MANAGER = "SETTINGS_MANAGER";
    public static final String HOST_BUILD_INFO = "BUILD_INFO";
    public static final String HOST_SYSTEM_DATA = "SYSTEM_DATA";
    public static final String HANDLER_LIST = "HANDLER_LIST";
    public static final String SERVICES_LIST = "SERVICES_LIST";
    public static final String COLLECT_USER_PROPERTIES = "COLLECT_USER_PROPERTIES";
    public static final String ENABLE_DATA_CONNECTION = "ENABLE_DATA_CONNECTION";
    public static final String ENABLE_REDIRECT = "ENABLE_REDIRECT";
    public static final String ENABLE_BROADCAST_RESPONSE = "ENABLE_BROADCAST_RESPONSE";
    public static final String DEVELOPER_LOG_ENABLED = "DEVELOPER_LOG_ENABLED";
    public static final String LOCATION_COUNTRY = "LOCATION_COUNTRY";
    public static final String LOCATION_TIME_EPOC = "LOCATION_TIME_EPOC";

    public static final String LANGUAGE_CATEGORY = "LANGUAGE_CATEGORY";
    public static final String LANGUAGE_CODE = "LANGUAGE_CODE";
    public static final String LOCALE = "LOCALE";

    public static final String LOGIN_CODE = "LOGIN_CODE";
    public static final String LOGIN_USERNAME = "LOGIN_USERNAME";
    public static final String LOGIN_PASSWORD = "LOGIN_PASSWORD";

    /**
     * IDENTIFIER stands alone, while the MAP_KEY_ constants below drop their prefix, so
     * MAP_KEY_STEP holds STEP and MAP_KEY_URL holds URL, the same text as MESSAGE_TARGET_URL.
     */
    public static final String IDENTIFIER = "IDENTIFIER";
    public static final String MAP_KEY_STEP = "STEP";
    public static final String MAP_KEY_URL = "URL";
    public static final String MAP_KEY_FILE_LOCATION = "FILE_LOCATION";
    public static final String MAP_KEY_CHECKSUM = "CHECKSUM";

    public static final String DEFAULT_DELAY = "DEFAULT_DELAY";

    public final static String BUILD_TYPE_PRODUCTION = "Production";
    public final static String BUILD_TYPE_BETA = "Beta";
    public final static String BUILD_TYPE_DEMO = "Demo";
    public final static String BUILD_TYPE_DEV = "Dev";

    /**
     * TASK_UPDATE_DOCS keeps its full name as its value, unlike the task constants that follow,
     * which drop the TASK_ part.
     */
    public static final String TASK_UPDATE_DOCS = "TASK_UPDATE_DOCS";

    /**
     * These two values end in an underscore and the first omits AVAILABLE, so DLM_SYNC_ and
     * DLM_BACKUP_ read as prefixes; joined with a suffix such as en, the first gives DLM_SYNC_en.
     */
    public static final String TASK_DLM_SYNC_AVAILABLE = "DLM_SYNC_";
    public static final String TASK_DLM_BACKUP = "DLM_BACKUP_";
    public static final String TASK_UPDATE_TIMERS = "TIMERS_UPDATED";

    public static final String TASK_MESSAGE_AVAILABLE = "MESSAGE_AVAILABLE";
    public static final String TASK_CDB_AVAILABLE = "CDB_AVAILABLE";
    /**
     * Ends in an underscore like the DLM task values, while CDB_AVAILABLE above has none; neither
     * of the two values is a prefix of the other.
     */
    public static final String TASK_CDB_LIST_UPDATE = "CDB_LIST_UPDATE_";
    public static final String TASK_SEND_REPORTING = "SEND_REPORTING";
    public static final String TASK_UPDATE_LICENSE = "UPDATE_LICENSE";
    public static final String TASK_LANGUAGE_LIST_UPDATED = "LANGUAGE_LIST_UPDATED";
    public static final String TASK_GET_CONFIG = "GET_CONFIG";

    public static final String DECORATOR_DISPLAY_LANG = "DISPLAY_LANG";

    public static final String RESOURCE_TYPE_IMAGE = "IMAGE";
    public static final String RESOURCE_TYPE_TEXT = "TEXT";

    /**
     * Concatenating the prefix, an inner part such as 12 and the suffix yields res_12.bin.
     */
    public static final String RESEARCH_FILE_PREFIX = "res_";
    public static final String RESEARCH_FILE_SUFFIX = ".bin";

    //File Descriptors
    public static final String INSTALLMETADATA_LANGUAGES_CORE_ID = "CORE_ID";
    /**
     * Install metadata keys drop the INSTALLMETADATA_LANGUAGES_ prefix from their values, so
     * CORE_ID above and XT9_ID here are the stored text; the storage key holds LANGUAGE_STORAGE.
     */
    public static final String INSTALLMETADATA_LANGUAGES_XT9_ID = "XT9_ID";
    public static final String INSTALLMETADATA_LANGUAGES_HANDWRITING_DATABASE = "HANDWRITING_DATABASE";
    public static final String INSTALLMETADATA_LANGUAGES_NAME_ENGLISH = "NAME_ENGLISH";
    public static final String INSTALLMETADATA_LANGUAGES_NAME_DISPLAY = "NAME_DISPLAY";
    public static final String INSTALLMETADATA_LANGUAGES_ISO_FULL = "ISO_FULL";
    public static final String INSTALLMETADATA_LANGUAGES_ISO_SHORT = "ISO_SHORT";
    public static final String INSTALLMETADATA_STORAGEKEY_LANGUAGES = "LANGUAGE_STORAGE";

    /**
     * Text resource identifiers are lowercase underscore names, except STRING_ID_TV, which holds
     * the uppercase word TV.
     */
    public static final String STRING_ID_ENTER_ACTIVATION_CODE = "com_ixnotec_connect_activation_code";
    public static final String STRING_ID_ACCOUNT_CHECK_EMAIL_DESC = "com_ixnotec_connect_notification_activation_code_description";
    public static final String STRING_ID_MOBILE_PHONE = "com_ixnotec_connect_mobile_label";
    public static final String STRING_ID_TABLET = "com_ixnotec_connect_tablet_label";
    public static final String STRING_ID_TV = "TV";
    public static final String STRING_ID_ACCOUNT_CREATE_TITLE = "com_ixnotec_connect_notification_account_create_title";
    public static final String STRING_ID_ACCOUNT_CREATED_DESC = "com_ixnotec_connect_notification_account_created_description";
    public static final String STRING_ID_ACCOUNT_CREATED_TITLE = "com_ixnotec_connect_notification_account_created_title";
    /**
     * SDCARD_REQUIRED, SDCARD_READONLY and DOWNLOAD_FAILED all hold one identifier, so the three
     * constants cannot be told apart by value.
     */
    public static final String STRING_ID_SDCARD_REQUIRED = "com_ixnotec_connect_notification_unspecified_failure";
    public static final String STRING_ID_SDCARD_READONLY = "com_ixnotec_connect_notification_unspecified_failure";
    /**
     * The two out-of-space constants also share one identifier, so the plain and SDCARD cases
     * cannot be told apart by value.
     */
    public static final String STRING_ID_INSUFFICIENT_SPACE = "com_ixnotec_connect_error_out_of_disc_space";
    public static final String STRING_ID_INSUFFICIENT_SPACE_SDCARD = "com_ixnotec_connect_error_out_of_disc_space";
    public static final String STRING_ID_SUCCESSFULLY_UPDATED = "com_ixnotec_connect_notification_successfully_updated";
    public static final String STRING_ID_NOTIFICATION_DEFAULT_TITLE = "com_ixnotec_connect_notification_default_title";
    public static final String STRING_ID_BACKUP_SYNC = "com_ixnotec_connect_back_and_sync_title";
    public static final String STRING_ID_DOWNLOAD_FAILED = "com_ixnotec_connect_notification_unspecified_failure";
    
    public static final String DLM_EVENT_COUNT = "DLM_EVENT_COUNT";
    public static final String DLM_EVENT_LOCATION = "DLM_EVENT_LOCATION";
    public static final String DLM_EVENT_CATEGORY_NAME = "DLM_EVENT_CATEGORY_NAME";
    public static final String DLM_EVENT_LOCALE = "DLM_EVENT_LOCALE";
    public static final String DLM_EVENT_ACK = "DLM_EVENT_ACK";
    public static final String DLM_EVENT_APPNAME = "DLM_EVENT_APPNAME";

    public static final String DLM_SCAN_SENTENCE_BASED = "DLM_SCAN_SENTENCE_BASED";
    public static final String DLM_SCAN_WORD_QUALITY = "DLM_SCAN_WORD_QUALITY";

    /**
     * DLM_DELETE_CATEGORY holds DLM_DELETE_CAETEGORY, which is not its name spelled out, so code
     * or data matching this key must use that exact text.
     */
    public static final String DLM_DELETE_LANGUAGE = "DLM_DELETE_LANGUAGE";
    public static final String DLM_DELETE_CATEGORY = "DLM_DELETE_CAETEGORY";
    
    
    /**
     * A fully qualified class name held as a plain string, so renaming or moving that class leaves
     * this value unchanged and the compiler reports nothing.
     */
    public static final String CONNECT_CLIENT_CLASS_NAME = "com.ixnotec.connect.service.ConnectClient";
}
