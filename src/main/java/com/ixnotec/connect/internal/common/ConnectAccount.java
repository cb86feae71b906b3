/*
 * A user account of the connect service as the client keeps it: identifier, type, creation time,
 * verification state and the devices linked to it, keyed by device id.
 */
package com.ixnotec.connect.internal.common;

import java.util.Map;

public class ConnectAccount {

    public enum AccountState {
        UNVERIFIED,
        VERIFIED
    }

    /**
     * A device linked to the account; a device removed from the account stays listed as deleted.
     */
    public static class AccountDevice {
        private final boolean deleted;

        public AccountDevice(boolean deleted) {
            this.deleted = deleted;
        }

        public boolean isDeleted() {
            return deleted;
        }
    }

    private final String identifier;
    private final int type;
    private final long creationTime;
    private final AccountState accountState;
    private final Map<String, AccountDevice> devices;

    public ConnectAccount(String identifier, int type, long creationTime, AccountState accountState,
            Map<String, AccountDevice> devices) {
        this.identifier = identifier;
        this.type = type;
        this.creationTime = creationTime;
        this.accountState = accountState;
        this.devices = devices;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getType() {
        return type;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public AccountState getAccountState() {
        return accountState;
    }

    public Map<String, AccountDevice> getDevices() {
        return devices;
    }
}
