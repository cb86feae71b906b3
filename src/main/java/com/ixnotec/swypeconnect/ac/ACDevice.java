/*
 * A device of a linked account, as ACAccount lists it.
 */
package com.ixnotec.swypeconnect.ac;

import com.ixnotec.connect.internal.common.ConnectAccount.AccountDevice;

public final class ACDevice {

    private final AccountDevice device;

    ACDevice(AccountDevice device) {
        this.device = device;
    }
}
