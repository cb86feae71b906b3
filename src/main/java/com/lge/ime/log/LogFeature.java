/*
 * The features that keep their own Logger; LoggerManager hands out one Logger per feature, tagged
 * with the feature's name.
 */
package com.lge.ime.log;

public enum LogFeature {
    DebugTemp
}
