/*
 * Settings of the connect client: the customer string sent when the device registers, which
 * networks background and foreground data may use (wifi, mobile, roaming), the refresh interval
 * and how many downloads may run at once.
 */
package com.ixnotec.swypeconnect.ac;

public class ACConfiguration {

    String customerString = "";
    boolean[] backgroundData = {true, false, false};
    boolean[] foregroundData = {true, true, false};
    int refreshIntervalSeconds = 3600;
    int concurrentConnectionLimit = 1;
    private final int minimumRefreshInterval;

    ACConfiguration(int minimumRefreshInterval) {
        this.minimumRefreshInterval = minimumRefreshInterval;
    }

    public void setCustomerString(String customer) throws ACException {
        if (customer == null) {
            throw new ACException(1, "customer string is null");
        }
        customerString = customer;
    }

    public void backgroundData(boolean wifi, boolean mobile, boolean roaming) {
        backgroundData = new boolean[] {wifi, mobile, roaming};
    }

    public void foregroundData(boolean wifi, boolean mobile, boolean roaming) {
        foregroundData = new boolean[] {wifi, mobile, roaming};
    }

    /**
     * @throws ACException below the build's minimum refresh interval
     */
    public void setRefreshInterval(int seconds) throws ACException {
        if (seconds < minimumRefreshInterval) {
            throw new ACException(2, "refresh interval below " + minimumRefreshInterval + " s");
        }
        refreshIntervalSeconds = seconds;
    }

    /**
     * @throws ACException for less than one connection
     */
    public void setConcurrentConnectionLimit(int limit) throws ACException {
        if (limit < 1) {
            throw new ACException(3, "at least one connection is needed");
        }
        concurrentConnectionLimit = limit;
    }
}
