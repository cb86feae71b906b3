/*
 * Chooses which Android location providers (network, GPS, passive) to subscribe to, based on the
 * granted permissions, the configured level and the merged settings of all registered listeners,
 * then filters incoming fixes and hands them to those listeners. Registering or unregistering a
 * listener while the manager is enabled and started leads to updateActiveListeners. That method
 * merges every listener's settings and, when the strongest mode changes or a restart is forced,
 * tears down the providers and restarts them through startNewLocationPattern. Provider callbacks arrive in LocationEventListener and go to
 * processLocationUpdate, which keeps a fix only if isBetterLocation prefers it over lastLocation,
 * then calls sendUpdate. Restarts requested from callbacks are posted to a handler on the main
 * looper.
 */
package com.ixnotec.connect.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.ixnotec.connect.location.LocationSettings.LocationMode;
import com.ixnotec.connect.util.Logger;
import com.ixnotec.connect.util.WeakReferenceHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Manages the Android location providers used by the application.
 * <p>
 * With proper permissions (ACCESS_FINE_LOCATION), this class will turn on any location providers to update the location
 * in the application. These are determined dynamically by the calling application's specified level. When client
 * applications register a ConnectLocationListener with settings, the ConnectLocationManager alters the behaviour of
 * the location providers to match the constraints of the application.
 *
 */
public class ConnectLocationManager {
    public static final float MINIMUM_LOCATION_DELTA = 1000;
    /**
     * Default provider update distance in meters; the constructor always replaces it with its
     * distance argument.
     */
    private static final float DEFAULT_MIN_DISTANCE_FINDER = 1610;
    //30 min
    private static final long DEFAULT_MIN_TIME_FINDER = 30 * 60 * 1000;
    /**
     * One hour in milliseconds (1000 * 60 * 60 = 3,600,000); isBetterLocation accepts or rejects a
     * fix outright once its time differs from the last fix by more than this.
     */
    private static final int STALE_INTERVAL = 1000 * 60 * 60;
    /**
     * Message codes handled by handlerCallback: the check message is posted 60 seconds after each
     * provider start, and the update message whenever listeners must be re-evaluated.
     */
    private static final int MSG_LOCATION_PROCESSED_CHECK = 2000;
    private static final int MSG_UPDATE_LISTENERS = 2002;
    static final Logger.Log log = Logger.getLog(Logger.LoggerType.DEVELOPER, ConnectLocationManager.class.getSimpleName());
    /**
     * Wall-clock time of the last processed fix; Long.MIN_VALUE means none yet. Nothing resets it,
     * so once any fix has arrived the 60-second check never calls attemptFetchOnce again.
     */
    long lastLocationProcessed = Long.MIN_VALUE;
    /**
     * Mode of the running provider set; volatile because LocationEventListener reads it from
     * provider callbacks to decide whether to post a restart.
     */
    volatile LocationMode currentMode = LocationMode.DISABLED;
    /**
     * Runs on the main looper; returns true only for the two message codes it handles, so any
     * other message is reported as unhandled.
     */
    private final Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean ret = false;
            switch (msg.what) {
                case MSG_LOCATION_PROCESSED_CHECK:
                    ret = true;
                    if (lastLocationProcessed == Long.MIN_VALUE) {
                        attemptFetchOnce();
                    }
                    break;
                case MSG_UPDATE_LISTENERS:
                    ret = true;
                    boolean locationStale = false;
                    // A missing or non-Boolean obj counts as not stale, so the refresh restarts
                    // providers only if the strongest mode changed.
                    if (msg.obj instanceof Boolean) {
                        locationStale = (Boolean) msg.obj;
                    }
                    // While stopped or disabled nothing is started; start and enable refresh
                    // everything anew.
                    if (isEnabledAndStarted()) {
                        updateActiveListeners(locationStale);
                    }
                    break;
            }
            return ret;
        }
    };
    /**
     * Messages reach handlerCallback through this handler, built for the main looper.
     */
    final Handler mHandler = WeakReferenceHandler.create(Looper.getMainLooper(), handlerCallback);
    private Context ctx;
    /**
     * Last fix accepted by processLocationUpdate; it is the baseline for isBetterLocation and is
     * replayed to listeners that register while running.
     */
    private volatile ConnectLocation lastLocation;
    private boolean allowedPassive;
    private volatile LocationManager locationManager;
    private boolean enabled;
    private boolean started;
    /**
     * Maps each ConnectLocationListener to its LocationSettings; registering the same listener
     * again replaces its settings.
     */
    private Map listeners = new HashMap();
    private boolean hasFine;
    private boolean hasCoarse;
    /**
     * 0 allows no provider, 1 the network provider, 2 network and GPS; see isNetworkAllowed and
     * isGpsAllowed.
     */
    private int locationLevel;
    /**
     * Merged settings from the last startNewLocationPattern call; null until that first call, and
     * while null processLocationUpdate delivers nothing.
     */
    private volatile LocationSettings aggregateSettings;
    private volatile LocationEventListener networkListener;
    private LocationEventListener passiveListener;
    private volatile LocationEventListener gpsListener;
    /**
     * Set by attemptFetchOnce, so each provider gets at most one fallback attempt until
     * startNewLocationPattern registers that provider's own listener, which clears it. While set,
     * processLocationUpdate removes that provider's listener after the next accepted fix.
     */
    private boolean attemptOnceNetwork = false;
    private boolean attemptOnceGPS = false;
    private float minDistanceFinder = DEFAULT_MIN_DISTANCE_FINDER;
    private long minTimeFinder = DEFAULT_MIN_TIME_FINDER;

    /**
     * Initialize the Location Service.
     *
     * @param context       Context
     * @param locationLevel Location level (0: none, 1: network, 2: network and gps)
     * @param distance      Minimum distance between location updates (meters)
     * @param time          Minimum time between location updates (ms)
     */
    public ConnectLocationManager(final Context context, final int locationLevel, final int distance, final int time ) {
        ctx = context;
        locationManager = (LocationManager) ctx.getSystemService( Context.LOCATION_SERVICE);
        this.locationLevel = locationLevel;

        // These replace the defaults and are passed to every requestLocationUpdates call.
        minDistanceFinder = distance;
        minTimeFinder = time;

        // Must run after locationLevel is assigned, since allowedPassive is chosen from it.
        setupLocationService();
    }

    /**
     * Fallback run by the 60-second check when no fix has been processed. Each call requests at
     * most one provider: network first, and GPS only on a later call or when a network listener
     * already exists. Example: with LISTEN_LOCATION already running a network listener, the first
     * check goes straight to the GPS branch. Each start posts one check, so one start triggers at
     * most one attempt.
     */
    @SuppressLint("MissingPermission")
    final void attemptFetchOnce() {
        log.d("attemptFetchOnce()");
        // aggregateSettings is set by startNewLocationPattern before it posts the check, so it is
        // not null here; activeSearch is true when any merged listener asked for it.
        if (!this.aggregateSettings.getActiveSearch()) {
            log.d("Connect location manager currently in ", aggregateSettings.getMode(), " -- not allowed to active search.");
        } else if (!attemptOnceNetwork && (networkListener == null)) {
            attemptOnceNetwork = true;
            // The flag is set even when the provider is not allowed, so a denied provider is not
            // retried later.
            if (isNetworkAllowed()) {
                networkListener = new LocationEventListener(this, LocationManager.NETWORK_PROVIDER);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTimeFinder, minDistanceFinder, networkListener);
            }
        } else if (!attemptOnceGPS && (gpsListener == null)) {
            attemptOnceGPS = true;
            if (isGpsAllowed()) {
                gpsListener = new LocationEventListener(this, LocationManager.GPS_PROVIDER);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeFinder, minDistanceFinder, gpsListener);
            }
        }
    }

    /**
     * Checks two different latitudes and longitudes and returns true if a location has changed by a certain amount (delta)
     *
     * @param latLong1 first latitude and longitude
     * @param latLong2 second latitude and longitude
     * @param delta    delta in meters to test
     * @return true if the location has changed by the amount of the delta
     */
    public static boolean compareLocations(final Pair latLong1, final Pair latLong2, final float delta) {

        // A Pair of nulls, as getLatLong returns for bad input, fails here with
        // IllegalArgumentException.
        if (latLong1.first == null || latLong1.second == null || latLong2.first == null || latLong2.second == null) {
            throw new IllegalArgumentException("All coordinates are required.");
        }
        // Location.distanceBetween writes the distance in meters into results[0]; a distance equal
        // to delta counts as exceeding. Each Pair must hold Double values, otherwise the casts
        // throw ClassCastException.
        float[] results = new float[1];
        Location.distanceBetween((Double) latLong1.first, (Double) latLong1.second,
                (Double) latLong2.first, (Double) latLong2.second, results);
        log.d("distance between locations: ", results[0], " meters");
        boolean exceeds = false;
        if (results[0] >= delta) {
            log.d("new location exceeds delta.  ");
            exceeds = true;
        }
        return exceeds;
    }

    /**
     * Expects the input to be in the format of latitude,longitude.  Will return an object regardless of the
     * outcome.  If the input is invalid, it will return null latitude and longitude objects.
     *
     * @param location String
     * @return Pair of latitude and longitude objects
     */
    public static Pair getLatLong(final String location) {
        // validate input
        if (location != null) {
            // Example: "12.5,-3.25" gives (12.5, -3.25), while "1,2,3" or "abc" gives (null,
            // null). split drops trailing empty strings, so "1,2," still yields two parts, and
            // parseDouble ignores surrounding spaces, so "1, 2" parses.
            String[] latlong = location.split(",");
            if (latlong.length == 2) {
                try {
                    return new Pair(Double.parseDouble(latlong[0]), Double.parseDouble(latlong[1]));
                } catch (NumberFormatException ex) {
                    // ignore
                }
            }
        }
        return new Pair(null, null);
    }

    /**
     * A fix more than STALE_INTERVAL newer always wins, and one more than that older always loses.
     * Within that hour a smaller accuracy radius wins even if the fix is older, and an equal one
     * wins only if newer. The accuracy difference is truncated to int, so 10.4 against 10.9 meters
     * gives 0 rather than -0.5, and the result then depends on time alone.
     */
    private boolean isBetterLocation(final ConnectLocation location, final ConnectLocation lastLocation) {
        boolean ret = false;
        long timeDelta = location.getTime() - lastLocation.getTime();
        boolean isNewer = timeDelta > 0;
        if (timeDelta > STALE_INTERVAL) {
            //More than our staleness level. Take it :)
            ret = true;
        } else if (timeDelta < -STALE_INTERVAL) {
            //New location is older by more than the staleness level. Don't take it.
            ret = false;
        } else {
            int accuracyDelta = (int) (location.getAccuracy() - lastLocation.getAccuracy());
            if (accuracyDelta < 0) {
                ret = true;
            } else {
                if (isNewer && accuracyDelta <= 0) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Callback listener from the Location Provider.  Mainly used to pass to the interface
     *
     * @param location The android location
     */
    final synchronized void processLocationUpdate(final Location location) {
        // Synchronized with sendUpdate; called from provider callbacks and directly from
        // startNewLocationPattern for last-known fixes. Null fixes are dropped without touching
        // the timestamp.
        if (location == null) {
            log.d("Recieved Location Update, but was null. Not Processing.");
            return;
        }

        // Stamped before filtering, so even a rejected fix stops the 60-second check from calling
        // attemptFetchOnce.
        lastLocationProcessed = System.currentTimeMillis();
        ConnectLocation newLoc = new ConnectLocation(location);

        //Stuff for debugging
        log.d("Location Update: Time: [", location.getTime(), "] ",
                "Provider: [", location.getProvider(), "] ",
                "Accuracy: [", location.getAccuracy(), "]");
        log.d("Location Update Lat: [", location.getLatitude(), "] ",
                "Long: [", location.getLongitude(), "]");

        // The first fix is always accepted.
        if (lastLocation == null || isBetterLocation(newLoc, lastLocation)) {
            if (aggregateSettings == null) {
                //We don't have a setting from any listeners, so we don't know what to do with the location changes we are receiving.
                log.e("Error processing location update without configuration");
                // Posts a forced refresh instead of delivering the fix. lastLocation stays
                // unchanged and attempt-once listeners are kept, so every following fix takes this
                // path until settings exist.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_LISTENERS, true));
                return;
            } else {
                sendUpdate(newLoc, aggregateSettings);
            }

            // remove listener if it was an attempt once.
            if (this.attemptOnceGPS && (gpsListener != null)) {
                // turn off gps to save battery
                locationManager.removeUpdates(gpsListener);
                gpsListener = null;
            }
            if (this.attemptOnceNetwork && (networkListener != null)) {
                // turn off network listener to save battery
                locationManager.removeUpdates(networkListener);
                networkListener = null;
            }
        } else {
            log.d("Not a better location then the previous last location. Stopping Processing.");
        }
    }

    /**
     * Sends out the location update to all registered listeners
     */
    private synchronized void sendUpdate(final ConnectLocation loc, final LocationSettings settings) {
        // Set when any listener is in GET_LOCATION mode. shouldContinue is false only for that
        // mode, so such listeners get onLocationComplete instead of onLocation.
        boolean locationStale = false;
        Iterator entries = listeners.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            ConnectLocationListener listener = (ConnectLocationListener) entry.getKey();
            LocationSettings listenerSettings = (LocationSettings) entry.getValue();
            // markUpdate has an empty body in LocationSettings.
            listenerSettings.markUpdate();
            if (!listenerSettings.shouldContinue()) {
                listener.onLocationComplete(loc);
                // A completed listener is done with locations.
                entries.remove();
                locationStale = true;
            } else {
                listener.onLocation(loc);
            }
        }
        // Stored after the listeners have been called; it becomes the baseline for
        // isBetterLocation and the fix replayed by registerListener.
        lastLocation = loc;

        if (locationStale) {
            // The restart is posted to the main looper rather than run inside this synchronized
            // call. Completed listeners have left the map, so the restart recomputes the mode
            // from the others.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_LISTENERS, false));
        }
    }

    /**
     * Mapping of required/optional permissions to location settings
     */
    final void setupLocationService() {
        // Re-run from the provider enable/disable callbacks. Neither permission flag is ever
        // cleared here, so once true it stays true for this instance.
        if (checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            hasFine = true;
            // fine grants coarse
            hasCoarse = true;
        } else if (checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            hasCoarse = true;
        }

        // Levels outside 0-2 leave allowedPassive unchanged.
        switch (locationLevel) {
            case 0:
                /*
                 * Level = 0:   no location provider is used.
                 */
                allowedPassive = false;
                break;
            case 1:
                /*
                 * Level = 1:   network provider allowed.
                 *              Passive provider requires ACCESS_FINE_LOCATION.
                 */
                allowedPassive = hasFine;
                break;
            case 2:
                /*
                 * Level = 2:   network and gps providers allowed.
                 *              Passive provider requires ACCESS_FINE_LOCATION.
                 */
                allowedPassive = hasFine;
                break;
            default:
                break;
        }

        log.d("Setup of Location Service: Level: [", locationLevel,"] fine: [", hasFine,"] course: [", hasCoarse,"]");
        log.d("Setup of Location Service: allowed gps: [", isGpsAllowed(),"] network: [", isNetworkAllowed(),"] passive: [",allowedPassive,"]");
    }

    /**
     * Upon requesting to start listening for a new location, we start of by requesting the last known location.
     * The listeners are registered, and then we ask for the location updates from the providers
     *
     * @param settings LocationSettings containing the location update mode and settings
     */
    @SuppressLint("MissingPermission")
    private void startNewLocationPattern(final LocationSettings settings) {
        // add to member in case device toggles while app is running so we can register again.
        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        // Mode and settings are recorded before the bail-out checks below. A start that gives up
        // (no location manager, no permission, level 0) therefore still counts as running that
        // mode, and a later refresh with the same mode restarts only when forced.
        currentMode = settings.getMode();
        aggregateSettings = settings;

        log.d("Starting new location pattern for mode: [", currentMode, "]");
        if (currentMode == LocationMode.DISABLED) {
            return;
        } else if (locationManager == null) {
            log.e("Unable to acquire location manager.");
        } else if (!hasCoarse && !hasFine) {
            //No valid permission for detail relevant to the mode. bail.
            log.d("No valid permissions for location.");
        } else if (locationLevel == 0) {
            log.d("No valid permissions for location.");
        } else {
            //Alright. Initiate any method of location getting.
            if (currentMode != LocationMode.DISABLED) {
                // retrieve previous location from different providers
                // call back might know location before actual event will fire.
                if (isNetworkAllowed() && settings.hasType(LocationManager.NETWORK_PROVIDER)) {
                    log.d("---- last network requested");
                    // Last-known fixes go through processLocationUpdate now that aggregateSettings
                    // is set, so listeners may hear a fix before any provider fires. GPS runs
                    // second and replaces the network fix only if isBetterLocation prefers it.
                    Location lastKnown = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (lastKnown != null) {
                        processLocationUpdate(lastKnown);
                    }
                }
                if (isGpsAllowed() && settings.hasType(LocationManager.GPS_PROVIDER)) {
                    log.d("---- last gps requested");
                    Location lastKnown = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (lastKnown != null) {
                        processLocationUpdate(lastKnown);
                    }
                }
            }

            //Now - for each mode, bring up a listener
            switch (currentMode) {
                case DISABLED:
                    break;
                // Passive modes use only the passive provider, gated on isGpsAllowed: level 2,
                // fine permission and GPS switched on.
                case PASSIVE:
                case ENHANCED_PASSIVE:
                    if ((isGpsAllowed())) {
                        passiveListener = new LocationEventListener(this, LocationManager.PASSIVE_PROVIDER);
                        locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, minTimeFinder, minDistanceFinder, passiveListener);
                    }
                    break;
                // GET_LOCATION falls through and starts the same providers as LISTEN_LOCATION; the
                // difference is in sendUpdate, which completes GET_LOCATION listeners after the
                // first fix.
                case GET_LOCATION:
                    // all details, yet do not need to keep refreshed.
                case LISTEN_LOCATION:
                    if ((isGpsAllowed())) {
                        passiveListener = new LocationEventListener(this, LocationManager.PASSIVE_PROVIDER);
                        locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, minTimeFinder, minDistanceFinder, passiveListener);
                    }
                    // Network and GPS also require the merged settings to name that provider type.
                    // The listener fields are overwritten here, which relies on
                    // updateActiveListeners having stopped the old pattern first.
                    if ((isNetworkAllowed()) && settings.hasType(LocationManager.NETWORK_PROVIDER)) {
                        networkListener = new LocationEventListener(this, LocationManager.NETWORK_PROVIDER);
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTimeFinder, minDistanceFinder, networkListener);
                        attemptOnceNetwork = false;
                    }
                    if ((hasFine) && (isGpsAllowed()) && settings.hasType(LocationManager.GPS_PROVIDER)) {
                        gpsListener = new LocationEventListener(this, LocationManager.GPS_PROVIDER);
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeFinder, minDistanceFinder, gpsListener);
                        attemptOnceGPS = false;
                    }


                    break;
            }

            log.d("Completed Starting new location pattern for mode: [", currentMode, "]");

            // setup check to see if location is updated within next 60 seconds.
            mHandler.sendMessageDelayed( mHandler.obtainMessage(MSG_LOCATION_PROCESSED_CHECK, currentMode), (1000 * 60)) ;
        }
    }

    /**
     * Stops listening for any location updates
     */
    @SuppressLint("MissingPermission")
    private void stopCurrentLocationPattern() {
        // add to member in ideal state...
        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

        // Each listener is removed and nulled so a later start can register fresh ones;
        // currentMode, aggregateSettings and the attempt-once flags are left as they are. The
        // pending 60-second check goes too; a later start posts its own.
        mHandler.removeMessages(MSG_LOCATION_PROCESSED_CHECK);
        if (passiveListener != null) {
            log.d("Removing passive listener");
            locationManager.removeUpdates(passiveListener);
            passiveListener = null;
        }
        if (networkListener != null) {
            log.d("Removing network listener");
            locationManager.removeUpdates(networkListener);
            networkListener = null;
        }
        if (gpsListener != null) {
            log.d("Removing gps listener");
            locationManager.removeUpdates(gpsListener);
            gpsListener = null;
        }

    }

    /**
     * Iterates all listeners and merges all state fragments together.
     *
     * @param locationStale forces the location pattern to restart even if the mode is unchanged
     */
    final void updateActiveListeners(boolean locationStale) {
        log.d("updateActiveListeners()");
        // Example: listeners in PASSIVE and GET_LOCATION give max GET_LOCATION. With no listeners,
        // max stays DISABLED, so providers are stopped and none are restarted.
        LocationMode max = LocationMode.DISABLED;
        LocationSettings aggregate = new LocationSettings(LocationMode.DISABLED);
        Iterator entries = listeners.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            LocationSettings listenerSettings = (LocationSettings) entry.getValue();
            max = LocationSettings.getMaxMode(listenerSettings.getMode(), max);
            log.d(max);
            aggregate.merge(listenerSettings);
        }

        // Providers restart only when the strongest mode differs from the running one or a restart
        // is forced; a change in provider types or activeSearch alone does not restart them.
        if (!max.equals(currentMode) || locationStale) {
            stopCurrentLocationPattern();

            // A DISABLED result leaves providers stopped and records DISABLED as the running mode.
            if (!max.equals(LocationMode.DISABLED) && (aggregate != null)) {
                startNewLocationPattern(aggregate);
            } else {
                currentMode = LocationMode.DISABLED;
            }
        }
    }

    public boolean allowedPassive() {
        return allowedPassive;
    }

    /**
     * Uses checkCallingOrSelfPermission; a RuntimeException from the check counts as denied.
     */
    public boolean checkPermission(final String permissionToCheck) {
        boolean hasPermission = false;
        try {
            if (ctx.checkCallingOrSelfPermission(permissionToCheck) == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
        } catch (RuntimeException ce) {
            log.d("Permission check failed: ", ce.getMessage());
            hasPermission = false;
        }
        return hasPermission;
    }

    /**
     * Forces a refresh when called while started and previously disabled; the refresh runs before
     * the new flag is stored. Example: start() then enable(true) restarts providers here, while
     * enable(true) then start() lets start do it. Disabling stops providers but keeps listeners
     * and currentMode.
     */
    public void enable(final boolean enabled) {
        log.d("enabling ConnectLocationManager. enabled:", enabled, " started:", started);
        if (started && !this.enabled) {
            // new enablement notice
            updateActiveListeners(true);
        }

        this.enabled = enabled;

        // resume/stop on state alterations.
        if (!enabled) {
            stopCurrentLocationPattern();
        }

    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isEnabledAndStarted() {
        return (enabled && started);
    }

    /**
     * GPS needs fine permission, the GPS provider switched on and level exactly 2; network needs
     * coarse permission, the network provider switched on and any level of 1 or more.
     */
    public boolean isGpsAllowed() {
        return isGpsEnabled() && (locationLevel == 2);
    }

    @SuppressLint("MissingPermission")
    public boolean isGpsEnabled() {
        // The permission flag is checked first, so isProviderEnabled is called only when it is
        // set.
        return hasFine && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isNetworkAllowed() {
        return isNetworkEnabled() && (locationLevel >= 1);
    }

    @SuppressLint("MissingPermission")
    public boolean isNetworkEnabled() {
        return hasCoarse && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Takes in a listener, and a set of settings describing the capabilities needed and type of information to retrieve
     *
     * @param loc             ConnectLocationListener location listener
     * @param locationSettings LocationSettings describing the capabilities that the application needs
     */
    public void registerListener(final ConnectLocationListener loc, final LocationSettings locationSettings) {
        // A listener joining a running manager gets lastLocation at once, before it is stored. The
        // refresh is posted to the main looper, so provider changes happen after this method
        // returns.
        log.d("registerListener(", locationSettings.getMode(),")");
        // pass the last known location right away when already running.
        if ((aggregateSettings != null) && (lastLocation != null) && enabled && started) {
            loc.onLocation(lastLocation);
        }

        listeners.put(loc, locationSettings);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_LISTENERS, false));
    }

    /**
     * Forces a refresh on the first start when already enabled; a repeated start only sets the
     * flag again.
     */
    public void start() {
        log.d("starting ConnectLocationManager. enabled:", enabled);
        if (!started && enabled) {
            // new enablement notice
            updateActiveListeners(true);
        }
        started = true;
    }

    /**
     * Stops providers but keeps listeners, currentMode and settings; the next start while enabled
     * forces a restart.
     */
    public void stop() {
        log.d("stopping ConnectLocationManager.");
        stopCurrentLocationPattern();
        started = false;
    }

    /**
     * Unregister and remove listener from active listeners.
     *
     * @param loc ConnectLocationListener
     * @return true if the listener was registered
     */
    public boolean unregisterListener(ConnectLocationListener loc) {
        // The refresh is not forced, so providers restart only if removing this listener changes
        // the strongest mode; while stopped or disabled nothing is started.
        boolean contained = listeners.containsKey(loc);
        listeners.remove(loc);
        if (contained && isEnabledAndStarted()) {
            updateActiveListeners(false);
        }
        return contained;
    }

    /**
     * Bridges Android LocationListener callbacks for one provider to the manager; the provider
     * name is used only for logging.
     */
    public static class LocationEventListener implements LocationListener {

        private String provider;
        final ConnectLocationManager manager;

        public LocationEventListener( final ConnectLocationManager connectLocationManager, final String provider ) {
            manager = connectLocationManager;
            this.provider = provider;
        }

        @Override
        public void onLocationChanged(final Location location) {
            ConnectLocationManager.log.d("onLocationChanged() provider: ", provider);

            // Every fix goes through the synchronized processLocationUpdate.
            manager.processLocationUpdate(location);
        }

        @Override
        public void onProviderDisabled(final String provider) {
            ConnectLocationManager.log.d("onProviderDisabled(",provider,")");

            // Permission flags are re-read first; the forced refresh posted below then
            // re-evaluates which providers are allowed as it restarts them. Nothing is posted
            // while the mode is DISABLED.
            manager.setupLocationService();

            if (!manager.currentMode.equals(LocationMode.DISABLED)) {
                // need to remove listeners and re-establish them.
                manager.mHandler.sendMessage(manager.mHandler.obtainMessage(ConnectLocationManager.MSG_UPDATE_LISTENERS, true));
            }
        }

        @Override
        public void onProviderEnabled(final String provider) {
            ConnectLocationManager.log.d("onProviderEnabled(",provider,")");
            // Same handling as onProviderDisabled.
            manager.setupLocationService();

            if (!manager.currentMode.equals(LocationMode.DISABLED)) {
                // need to remove listeners and re-establish them.
                manager.mHandler.sendMessage(manager.mHandler.obtainMessage(ConnectLocationManager.MSG_UPDATE_LISTENERS, true));
            }
        }

        @Override
        public void onStatusChanged(final String provider, final int status, final Bundle extras ) {
            // Status changes are only logged.
            ConnectLocationManager.log.d("onStatusChanged(",provider,",",status,")");
        }

    }


}
