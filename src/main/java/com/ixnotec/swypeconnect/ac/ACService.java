/*
 * A service of the connect client, fetched by name from ACManager.getService.
 */
package com.ixnotec.swypeconnect.ac;

public abstract class ACService {

    final ACManager manager;

    ACService(ACManager manager) {
        this.manager = manager;
    }
}
