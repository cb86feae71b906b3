/*
 * Defines four distinct logging status strings as compile-time constants, inlined by the compiler
 * into any class that reads them.
 */
package com.ixnotec.connect.common;

public class APILogMessages {

    public static final String LOGGING_STATUS_ENABLED = "LOGGING_ENABLED";
    public static final String LOGGING_STATUS_ENABLED_CONDITIONAL = "LOGGING_ENABLED_CONDITIONAL";
    public static final String LOGGING_STATUS_DISABLED = "LOGGING_DISABLED";
    public static final String LOGGING_STATUS_UNKNOWN = "LOGGING_UNKNOWN";
    
}
