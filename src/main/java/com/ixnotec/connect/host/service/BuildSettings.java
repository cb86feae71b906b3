/*
 * Build-time choices of the connect host. This build offers no Chinese category databases.
 */
package com.ixnotec.connect.host.service;

public class BuildSettings {

    public boolean isChineseCategoryEnabled() {
        return false;
    }
}
