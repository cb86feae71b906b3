/*
 * Version values used by the connect client's change sets.
 */
package com.ixnotec.connect.util;

public class VersionUtils {

    public static class Version {
        private final String version;

        public Version(String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return version;
        }
    }
}
