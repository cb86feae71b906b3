/*
 * What the connect host offers to the client side: its services by name.
 */
package com.ixnotec.connect.host.service;

public interface HostInterface {

    enum HostService {
        HOST_BUILD_SETTINGS
    }

    Object getHostService(HostService service);
}
