/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lge.ime.util.common;

class NetworkUtils$1 {
}
