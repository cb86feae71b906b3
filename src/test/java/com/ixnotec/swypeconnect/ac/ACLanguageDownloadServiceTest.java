/*
 * Covers the version comparison ACLanguageDownloadService uses to spot newer language database
 * files. It also covers the checks ACManager and the download service make before doing any work,
 * each reported as an ACException with its own code.
 */
package com.ixnotec.swypeconnect.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ACLanguageDownloadServiceTest {

    @Test
    public void onlyTheSameDatabaseInANewerVersionIsAnUpdate() {
        // Same name, and 59 is above 58 after the r1 release, so the first file is newer.
        assertTrue(ACLanguageDownloadService.isNewer("LG_1100_r1-59_ENubUN_xt9.ldb", "LG_1100_r1-58_ENubUN_xt9.ldb"));
        // The release number outranks the build after the dash, so r2-1 beats r1-99.
        assertTrue(ACLanguageDownloadService.isNewer("LG_1100_r2-1_ENubUN_xt9.ldb", "LG_1100_r1-99_ENubUN_xt9.ldb"));
        assertFalse(ACLanguageDownloadService.isNewer("LG_1100_r1-58_ENubUN_xt9.ldb", "LG_1100_r1-59_ENubUN_xt9.ldb"));
        // A higher version of a differently named database is not an update.
        assertFalse(ACLanguageDownloadService.isNewer("LG_1100_r1-59_DEusUN_xt9.ldb", "LG_1100_r1-58_ENubUN_xt9.ldb"));
        // A file name without a version is never newer.
        assertFalse(ACLanguageDownloadService.isNewer("unversioned.ldb", "LG_1100_r1-58_ENubUN_xt9.ldb"));
    }

    @Test
    public void managerRefusesWhatItWasNotSetUpFor() throws Exception {
        // The manager is set up only for DEVICE, so asking for LANGUAGE fails with code 10.
        ACManager manager = new ACManager(RuntimeEnvironment.getApplication(), "LG", new String[] {"DEVICE"});
        try {
            manager.getService("LANGUAGE");
            fail("a service that is not enabled must be refused");
        } catch (ACException expected) {
            assertEquals(10, expected.getCode());
        }
        try {
            // A limit of 0 concurrent connections fails with code 3.
            manager.getConfiguration().setConcurrentConnectionLimit(0);
            fail("no connection at all must be refused");
        } catch (ACException expected) {
            assertEquals(3, expected.getCode());
        }
        // Even with LANGUAGE enabled, downloading language 0x109 before the server has listed it
        // fails with code 20.
        try {
            ((ACLanguageDownloadService) new ACManager(RuntimeEnvironment.getApplication(), "LG",
                    new String[] {"LANGUAGE"}).getService("LANGUAGE")).downloadLanguage(0x109, null);
            fail("a download before the server listed the language must be refused");
        } catch (ACException expected) {
            assertEquals(20, expected.getCode());
        }
    }
}
