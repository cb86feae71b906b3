/*
 * Holds fixed build settings for the client as package-private final instance fields, so code in
 * this package must read them through an instance rather than statically. The settings cover the
 * SDK version, server addresses, logging, location update limits, refresh timing and which device
 * properties are filtered. The pre-TOS filter list is joined from two string literals. The first
 * literal ends with "ID,", so the joined list still has exactly one comma between each pair of
 * names. Class settings such as catalogServiceClass hold fully qualified class names as strings.
 */
package com.ixnotec.swypeconnect.ac;

/**
 * Build configuration options for the Connect client.
 */

final class ACBuildConfig
{
   /**
    * The version of the Swype Connect SDK that the client library is built on.
    */
   final String version = "5.0.5.48410";

   /**
    * The Swype assigned OEM Id.
    */
   final String oemId = "00000";

   /**
    * The URL that the Connect client library connects to.
    */
   final String url = "https://api.connect.example/";

   /**
    * The time and date when the client library was built.
    */
   final String buildTimestamp = "20170210.000303";

   /**
    * The time and date that the client library expires.
    */
   final String buildExpiration = "";

   /**
    * The key definitions the application is meant to work with.
    */
   final String appKeyStarts = "LG";

   /**
    * The location level to be used.
    */
   final String locationLevel = "0";

   /**
    * The minimum distance change between location updates.
    */
   final int locationDistance = 1610;

   /**
    * The minimum delay between location updates.
    */
   final int locationDelay = 1800000;

   /**
    * Whether or not developer logging is enabled.
    */
   final String developerLogEnabled = "false";

   /**
    * The default logging level.
    */
   final String defaultLogLevel = "6";

   /**
    * The default delay.
    */
   final int defaultDelay = 300;

   /**
    * Whether or not to collect user properties.
    */
   final boolean collectUserProperties = true;

   /**
    * The maximum number of Living Language events.
    */
   final int livingLanguageMaxEvents = 10000;

   /**
    * The minimum refresh interval.
    */
   final int minimumRefreshInterval = 3600;

   /**
    * A switch held at false; because the field is final with an initializer, every instance
    * carries the same value.
    */
   final boolean packageUpdateEnabled = false;

   /**
    * A class name stored as a string, in the same form as catalogServiceClass.
    */
   final String legalDocumentsClass = "";

   /**
    * A class name stored as a string, like the other class settings.
    */
   final String languageDownloadServiceClass = "";

   /**
    * A class name stored as a string, like the other class settings.
    */
   final String reportingLogHelperClass = "";

   /**
    * A class name stored as a string, like the other class settings.
    */
   final String ccpServiceClass = "";

   /**
    * A switch held at false, fixed for every instance like packageUpdateEnabled.
    */
   final boolean anonymousBuild = false;

   /**
    * Comma delimited list of properties that are always filtered.
    */
   final String buildPropertiesFilterBlock = "IMEI_HASH,MAC_HASH,ANDROIDID_HASH,SERIAL_HASH,NAD_ID";

   /**
    * Comma delimited list of properties that are filtered until TOS has been accepted.
    */
   final String buildPropertiesFilterPreTos = "MODEL,BOARD,SCREENRESOLUTION,SCREENLAYOUT_SIZE,SCREEN_DENSITY,OS_VERSION,BOOTLOADER,FINGERPRINT,HARDWARE,ID," +
                                              "PRODUCT,RADIO,TAGS,SWYPE_BUILD_TYPE,TIMEZONE,PACKAGE_SIGNATURE,CARRIER_NAME,SIM_OPERATOR_NAME,CPU_ABI,CPU_ABI2,DISPLAY";

   /**
    * The URL of the CCP server.
    */
   final String ccpServerUrl = "https://ccp.connect.example/";

   /**
    * The service implementation used to retrieve the catalog.
    */
   final String catalogServiceClass = "com.ixnotec.swypeconnect.ac.ACCatalogServiceBase";

   /**
    * Indicates whether location and timezone service is enabled.
    */
   final boolean locationServiceEnabled = true;

   /**
    * The URL of the location and timezone service.
    */
   final String locationServiceServerUrl = "https://lbs.connect.example/";

   /**
    * Time interval between two successive location and timezone service lookups.
    */
   final int locationServiceLookupInterval = 604800;
}
