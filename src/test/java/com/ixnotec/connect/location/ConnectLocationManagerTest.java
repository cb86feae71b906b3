/*
 * Drives ConnectLocationManager against Robolectric's shadow LocationManager. Permissions are
 * granted and providers switched on through the shadows, fixes are injected with simulateLocation,
 * and the main looper is idled after each step so posted work and listener calls run before the
 * assertions. Tests cover which providers a permission and a level allow, which fixes reach a
 * listener, how providers start and stop as listeners and start/stop calls come and go, the
 * delayed network attempt, the merging of intervals, and parsing of lat,long text.
 */
package com.ixnotec.connect.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectLocationManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests drive provider state and fixes through this shadow, and count its update listeners
     * to see which providers the manager has started.
     */
    private final ShadowLocationManager device =
            Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    /**
     * Every listener made here appends to this list, so it holds the delivered fixes in order of
     * arrival.
     */
    private final List<Location> heard = new ArrayList<>();

    /**
     * Builds, enables and starts a manager at the given level, then registers a listener for GPS
     * and network in LISTEN_LOCATION mode.
     */
    private ConnectLocationManager startListening(int level) {
        ConnectLocationManager manager = new ConnectLocationManager(app, level, 0, 0);
        manager.enable(true);
        manager.start();
        LocationSettings settings = new LocationSettings(LocationSettings.LocationMode.LISTEN_LOCATION);
        settings.addType(LocationManager.GPS_PROVIDER);
        settings.addType(LocationManager.NETWORK_PROVIDER);
        manager.registerListener(new ConnectLocationListener() {
            public void onLocation(ConnectLocation loc) {
                heard.add(loc.getLocation());
            }

            public void onLocationComplete(ConnectLocation loc) {
            }

            public void onResume() {
            }

            public void onStop() {
            }
        }, settings);
        // Idling lets any work the registration posted run before the first fix arrives.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    /**
     * Injects one GPS fix with the given accuracy and time, then idles the main looper so it is
     * delivered before the caller looks at heard.
     */
    private void fix(double latitude, double longitude, float accuracy, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(time);
        device.simulateLocation(location);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Formats a location as "lat,long" text, the form getLatLong parses.
     */
    private static String latLong(Location location) {
        return location.getLatitude() + "," + location.getLongitude();
    }

    @Test
    public void providersReportAndNewestFixIsHandedOut() {
        // With fine permission and both providers on, GPS, network and passive are all allowed at
        // level 2.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ConnectLocationManager manager = startListening(2);
        assertTrue(manager.isEnabledAndStarted());
        assertTrue(manager.isGpsAllowed() && manager.isNetworkAllowed() && manager.allowedPassive());

        long now = System.currentTimeMillis();
        // The two fixes have equal accuracy and the second is one second newer, so both reach the
        // listener.
        fix(37.5665, 126.978, 5, now);
        fix(35.1796, 129.0756, 5, now + 1000);
        assertEquals(2, heard.size());
        Pair newest = ConnectLocationManager.getLatLong(latLong(heard.get(1)));
        assertEquals(35.1796, (Double) newest.first, 1e-9);
        // The two fixes lie about three degrees apart, and compareLocations is expected to return
        // true for them at MINIMUM_LOCATION_DELTA.
        assertTrue(ConnectLocationManager.compareLocations(ConnectLocationManager.getLatLong(latLong(heard.get(0))),
                newest, ConnectLocationManager.MINIMUM_LOCATION_DELTA));

        // The enabled checks follow the shadow at once, without the manager being restarted.
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(manager.isGpsEnabled() || manager.isNetworkEnabled());
    }

    @Test
    public void permissionAndLevelDecideWhichProvidersAreAllowed() {
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // With no location permission granted yet, neither provider reports enabled, even though
        // both are on in the shadow.
        ConnectLocationManager none = new ConnectLocationManager(app, 2, 0, 0);
        assertFalse(none.isNetworkEnabled() || none.isGpsEnabled());

        // Coarse permission alone allows network, but not GPS or passive.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ConnectLocationManager coarse = new ConnectLocationManager(app, 2, 0, 0);
        assertTrue(coarse.isNetworkAllowed());
        assertFalse(coarse.isGpsEnabled() || coarse.allowedPassive());

        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With fine permission, level 1 leaves GPS enabled on the device but not allowed, while
        // network stays allowed. Level 0 does not allow even network, so the level limits the
        // providers on top of what the permissions allow.
        ConnectLocationManager networkLevel = new ConnectLocationManager(app, 1, 0, 0);
        assertTrue(networkLevel.isGpsEnabled() && networkLevel.isNetworkAllowed());
        assertFalse(networkLevel.isGpsAllowed());
        assertFalse(new ConnectLocationManager(app, 0, 0, 0).isNetworkAllowed());
    }

    @Test
    public void onlyBetterFixesAreDelivered() {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        startListening(2);
        long now = System.currentTimeMillis();
        long hour = 60 * 60 * 1000;
        // The first fix is accepted because there is nothing to compare it with yet.
        fix(1, 1, 20, now);
        fix(2, 2, 30, now + 1000);          // newer but less accurate
        fix(3, 3, 1, now - hour - 1000);    // more accurate but over an hour older
        fix(4, 4, 10, now - 1000);          // older but more accurate, within the hour
        fix(5, 5, 50, now + hour + 1000);   // over an hour newer wins whatever its accuracy
        List<Double> latitudes = new ArrayList<>();
        for (Location location : heard) {
            latitudes.add(location.getLatitude());
        }
        // Trace: fix 1 is first. Fix 2 is worse (30 against 20). Fix 3 is over an hour older than
        // fix 1 and is dropped despite accuracy 1. Fix 4 is more accurate (10) and within the
        // hour, so it replaces fix 1. Fix 5 is over an hour newer than fix 4 and wins with
        // accuracy 50.
        assertEquals(List.of(1.0, 4.0, 5.0), latitudes);
    }

    /**
     * Records fixes in heard and counts completions in a one-element array, because the anonymous
     * class can only capture effectively final variables.
     */
    private ConnectLocationListener counting(int[] completed) {
        return new ConnectLocationListener() {
            public void onLocation(ConnectLocation loc) {
                heard.add(loc.getLocation());
            }

            public void onLocationComplete(ConnectLocation loc) {
                completed[0]++;
            }

            public void onResume() {
            }

            public void onStop() {
            }
        };
    }

    /**
     * Settings for both providers with active search on, in the given mode.
     */
    private static LocationSettings active(LocationSettings.LocationMode mode) {
        LocationSettings settings = new LocationSettings(mode);
        settings.addType(LocationManager.GPS_PROVIDER);
        settings.addType(LocationManager.NETWORK_PROVIDER);
        settings.setActiveSearch(true);
        return settings;
    }

    /**
     * Idles the looper first so the manager's pending starts and stops are done, then counts the
     * update listeners across all providers. The tests expect 3 when everything runs and 0 when
     * nothing does.
     */
    private int running() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return device.getLocationUpdateListeners().size();
    }

    /**
     * Fine permission, both providers on, and a level 2 manager enabled and started with no
     * listeners yet.
     */
    private ConnectLocationManager startedWithBothProviders() {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ConnectLocationManager manager = new ConnectLocationManager(app, 2, 0, 0);
        manager.enable(true);
        manager.start();
        return manager;
    }

    @Test
    public void listenersStartAndStopProvidersOnlyWhileRunning() {
        ConnectLocationManager manager = startedWithBothProviders();
        int[] completed = new int[1];

        // A GET_LOCATION listener completes on its first fix, and its providers stop.
        manager.registerListener(counting(completed), active(LocationSettings.LocationMode.GET_LOCATION));
        // Registering one GET_LOCATION listener brings up all three update requests.
        assertEquals(3, running());
        long now = System.currentTimeMillis();
        fix(1, 1, 5, now);
        assertEquals(0, running());
        // The later fix adds no second completion, so the count stays at 1.
        fix(2, 2, 5, now + 1000);
        assertEquals(1, completed[0]);

        // Stopped: a new listener starts no provider; start brings them up.
        manager.stop();
        ConnectLocationListener only = counting(completed);
        manager.registerListener(only, active(LocationSettings.LocationMode.LISTEN_LOCATION));
        assertEquals(0, running());
        manager.start();
        assertEquals(3, running());

        // The only listener leaves; a new one in the same mode starts the providers again.
        manager.unregisterListener(only);
        assertEquals(0, running());
        manager.registerListener(counting(completed), active(LocationSettings.LocationMode.LISTEN_LOCATION));
        assertEquals(3, running());
    }

    @Test
    public void fallbackNetworkAttemptLeavesTheLaterRegularListenerRunning() {
        ConnectLocationManager manager = startedWithBothProviders();
        int[] completed = new int[1];
        // A PASSIVE listener with active search on, whose delayed network attempt the rest of the
        // test follows.
        manager.registerListener(counting(completed), active(LocationSettings.LocationMode.PASSIVE));
        running();
        // Stopped before the 60-second check: no attempt; started again: the check comes back.
        manager.stop();
        // idleFor moves the main looper's clock 61 seconds forward, past the check, while the
        // manager is stopped.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(0, running());
        manager.start();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // After the restart and another 61 seconds, exactly one network request is in place.
        assertEquals(1, device.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

        manager.registerListener(counting(completed), active(LocationSettings.LocationMode.LISTEN_LOCATION));
        running();
        fix(1, 1, 5, System.currentTimeMillis());
        // After the regular LISTEN_LOCATION listener gets a fix, one network request is still
        // registered for it.
        assertEquals(1, device.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

        // Merged intervals: an unset one gives way to those set.
        LocationSettings merged = new LocationSettings(LocationSettings.LocationMode.DISABLED);
        merged.merge(new LocationSettings(LocationSettings.LocationMode.LISTEN_LOCATION, 5000));
        merged.merge(new LocationSettings(LocationSettings.LocationMode.PASSIVE));
        merged.merge(new LocationSettings(LocationSettings.LocationMode.PASSIVE, 3000));
        // Trace: 5000 is set first, the PASSIVE settings without an interval leave it, and 3000
        // arrives last and is also smaller, so 3000 is the result.
        assertEquals(3000, merged.getInterval());
    }

    @Test
    public void latLongTextMustHoldTwoNumbers() {
        // A space after the comma is tolerated.
        assertEquals(12.5, (Double) ConnectLocationManager.getLatLong("12.5, -3.25").first, 1e-9);
        // Three parts do not make a lat,long pair, so the values come back null rather than
        // throwing.
        assertNull(ConnectLocationManager.getLatLong("1,2,3").first);
        // Text that is not a number also gives null values.
        assertNull(ConnectLocationManager.getLatLong("north,south").second);
        try {
            // getLatLong(null) gives missing coordinates, and compareLocations refuses them with
            // IllegalArgumentException instead of returning a result.
            ConnectLocationManager.compareLocations(ConnectLocationManager.getLatLong(null), new Pair(1.0, 1.0), 1);
            throw new AssertionError("missing coordinates must be refused");
        } catch (IllegalArgumentException expected) {
            assertEquals("All coordinates are required.", expected.getMessage());
        }
    }
}
