/*
 * Exercises the connect client's SQLiteDataStore, ConnectResourcesClient, SupportedLanguages and
 * ConnectLocationManager in turn and prints what each returns. The store and resource blocks run
 * through offMain, which hands each job to a worker thread and waits for the result; languages and
 * location run on the test thread. Locations are pushed through Robolectric's
 * ShadowLocationManager and reach the registered listener only when the main looper is idled, so
 * each push is followed by idle().
 */
package example;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Pair;

import com.ixnotec.connect.common.SupportedLanguages;
import com.ixnotec.connect.internal.ConnectResourcesClient;
import com.ixnotec.connect.location.ConnectLocation;
import com.ixnotec.connect.location.ConnectLocationListener;
import com.ixnotec.connect.location.ConnectLocationManager;
import com.ixnotec.connect.location.LocationSettings;
import com.ixnotec.connect.store.SQLiteDataStore;
import com.ixnotec.connect.util.InstallMetadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * Start of the connect client's storage, resources, languages and location: uses each part as the
 * client would and prints the results. The store and resources run on a worker thread, as the
 * client's own work does; saves made on the main thread are handed to the store's background
 * thread instead. Robolectric's LocationManager plays the device's providers.
 * Input: -Dkey=greeting -Dvalue=hello (a stored string), -Dresource=app_name (a string read by
 * name), -Dlanguage=Korean -Dxt9=1504 (a language by name and by XT9 id),
 * -Dfix=37.5665,126.978 -Dfix2=35.1796,129.0756 (two fixes, latitude,longitude,
 * from GPS where it is allowed, else from the network),
 * -Dlevel=2 (0 none, 1 network, 2 network and GPS).
 * Run: mvn -B -q test -Dtest=ConnectStoreExample -Dlanguage=German -Dxt9=274
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectStoreExample {

    /**
     * Runs the job on a new single-thread executor and blocks until it finishes. get() rethrows a
     * failure wrapped in ExecutionException, and the finally block shuts the executor down in
     * every case.
     */
    private static <T> T offMain(Callable<T> job) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(job).get();
        } finally {
            worker.shutdown();
        }
    }

    @Test
    public void run() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final String key = System.getProperty("key", "greeting");
        final String value = System.getProperty("value", "hello");

        // Writes one value of each kind and reads them back, then changes count and deletes stamp
        // before closing, so the reopened store shows whether those changes were kept.
        System.out.println(offMain(() -> {
            SQLiteDataStore store = new SQLiteDataStore(app, "example_store");
            store.saveString(key, value);
            store.saveInt("count", 7);
            store.saveLong("stamp", 1234567890123L);
            store.saveBoolean("enabled", true);
            store.saveObject("list", new ArrayList<>(Arrays.asList("a", "b")));
            String first = key + "=" + store.readString(key, null) + ", count=" + store.readInt("count", -1)
                    + ", stamp=" + store.readLong("stamp", -1) + ", enabled=" + store.readBoolean("enabled", false)
                    + ", list=" + store.readObject("list");
            store.saveInt("count", 8);
            store.delete("stamp");
            store.close();
            // Uses the same name as before, so this opens the data written above.
            store = new SQLiteDataStore(app, "example_store");
            // The deleted key and the never-written key are read with the defaults -1 and
            // "default", which shows what a read returns for an absent key.
            String reopened = "reopened: count=" + store.readInt("count", -1) + ", stamp exists "
                    + store.exists("stamp") + " reads " + store.readLong("stamp", -1) + ", missing reads "
                    + store.readString("missing", "default");
            store.clear();
            return "store: " + first + "\n" + reopened + "\nafter clear " + key + " exists " + store.exists(key);
        }));

        System.out.println(offMain(() -> {
            ConnectResourcesClient resources = new ConnectResourcesClient(app);
            String resource = System.getProperty("resource", "app_name");
            resources.putString(key, value);
            // A 4x3 blue bitmap is written as PNG to the cache directory, and its path is what
            // putBitmap receives. PNG is lossless, so the quality value of 100 has no effect.
            File png = new File(app.getCacheDir(), "logo.png");
            Bitmap source = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
            source.eraseColor(Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(png)) {
                source.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            resources.putBitmap("logo", png.getPath());
            // The width and height printed below come from the bitmap read back, so 4x3 shows that
            // the image survived the round trip.
            Bitmap logo = resources.bitmap("logo");
            // Unknown string and image names are printed as returned, which shows the answer for a
            // missing entry.
            return "resources: " + key + "=" + resources.string(key) + ", " + resource + "=" + resources.string(resource)
                    + ", unknown=" + resources.string("no_such_string") + "; logo " + logo.getWidth() + "x"
                    + logo.getHeight() + ", unknown image " + resources.bitmap("no_such_image");
        }));

        // The metadata client only has to supply a Context.
        SupportedLanguages languages = SupportedLanguages.createInstance(new InstallMetadata.MetaDataClient() {
            @Override
            public Context getContext() {
                return app;
            }
        });
        SupportedLanguages.Language byName = languages.getLanguage(System.getProperty("language", "Korean"));
        // The id is parsed with Integer.parseInt, so a non-numeric -Dxt9 throws
        // NumberFormatException.
        SupportedLanguages.Language byId = languages.getLanguage(Integer.parseInt(System.getProperty("xt9", "1504")));
        List<String> chinese = new ArrayList<>();
        for (SupportedLanguages.Language language : languages.getChineseLanguages()) {
            chinese.add(language.getEnglishName());
        }
        // Id 274 is looked up directly in the core map, and a name and an id that do not exist
        // show what getLanguage returns for them.
        System.out.println("languages: " + describe(byName) + "; by XT9 id " + describe(byId) + "; Chinese " + chinese
                + "; core map has " + languages.getLanguageCoreMap().size() + " ids, 274 -> "
                + languages.getLanguageCoreMap().get(274) + "; unknown name " + languages.getLanguage("Elvish")
                + ", unknown id " + languages.getLanguage(9999));
        // A new language with XT9 id 9001 is saved, then looked up through getInstance() to show
        // whether save reached the shared instance.
        new SupportedLanguages.Language("Esperanto", "Esperanto", new int[]{9001}, SupportedLanguages.ALPHA_CORE, "").save();
        System.out.println("saved: " + describe(SupportedLanguages.getInstance().getLanguage(9001)));

        int level = Integer.parseInt(System.getProperty("level", "2"));
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager device = Shadows.shadowOf(locationManager);
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The level from -Dlevel sets which providers the manager may use; the two zeros are
        // passed as they stand.
        ConnectLocationManager manager = new ConnectLocationManager(app, level, 0, 0);
        manager.enable(true);
        manager.start();
        System.out.println("location: enabled and started " + manager.isEnabledAndStarted() + "; GPS enabled "
                + manager.isGpsEnabled() + " allowed " + manager.isGpsAllowed() + "; network enabled "
                + manager.isNetworkEnabled() + " allowed " + manager.isNetworkAllowed() + "; passive "
                + manager.allowedPassive() + "; fine permission "
                + manager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION));

        // Filled by the listener on the main looper and read afterward on the test thread.
        final List<String> fixes = new ArrayList<>();
        // Listens to both GPS and network updates.
        LocationSettings settings = new LocationSettings(LocationSettings.LocationMode.LISTEN_LOCATION);
        settings.addType(LocationManager.GPS_PROVIDER);
        settings.addType(LocationManager.NETWORK_PROVIDER);
        manager.registerListener(new ConnectLocationListener() {
            @Override
            public void onLocation(ConnectLocation loc) {
                fixes.add(loc.getLocation().getLatitude() + "," + loc.getLocation().getLongitude());
            }

            @Override
            public void onLocationComplete(ConnectLocation loc) {
                onLocation(loc);
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onStop() {
            }
        }, settings);
        // Runs the work that registration posted to the main looper before any location is
        // simulated.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (String fix : new String[]{System.getProperty("fix", "37.5665,126.978"),
                System.getProperty("fix2", "35.1796,129.0756")}) {
            String[] parts = fix.split(",");
            // Each location is attributed to GPS when the manager allows GPS and to the network
            // otherwise.
            Location location = new Location(manager.isGpsAllowed() ? LocationManager.GPS_PROVIDER
                    : LocationManager.NETWORK_PROVIDER);
            location.setLatitude(Double.parseDouble(parts[0]));
            location.setLongitude(Double.parseDouble(parts[1]));
            location.setAccuracy(5);
            // Times grow with each location heard: the first gets now plus 1 ms and the second now
            // plus 2 if the first was heard, so the second is not older than the first.
            location.setTime(System.currentTimeMillis() + fixes.size() + 1);
            device.simulateLocation(location);
            // Delivers the simulated location through the main looper to the listener.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("fixes heard " + fixes);
        // A comparison needs two locations, and fewer may arrive when a provider is not allowed.
        if (fixes.size() >= 2) {
            // getLatLong turns the listener's "lat,long" strings back into Pairs, and the first
            // and newest are compared against MINIMUM_LOCATION_DELTA.
            Pair first = ConnectLocationManager.getLatLong(fixes.get(0));
            Pair newest = ConnectLocationManager.getLatLong(fixes.get(fixes.size() - 1));
            System.out.println("newest " + newest.first + "," + newest.second + "; moved 1 km "
                    + ConnectLocationManager.compareLocations(first, newest, ConnectLocationManager.MINIMUM_LOCATION_DELTA)
                    + "; unreadable input gives " + ConnectLocationManager.getLatLong("north").first);
        }
        // Turning both providers off afterward shows whether the manager's enabled checks follow
        // the device's current state.
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        System.out.println("providers off: GPS enabled " + manager.isGpsEnabled() + ", network enabled "
                + manager.isNetworkEnabled());
    }

    private static String describe(SupportedLanguages.Language language) {
        return language == null ? "null" : language.getEnglishName() + " (" + language.getDisplayName() + ", XT9 "
                + Arrays.toString(language.getFullXT9Id()) + ", core " + language.getCore() + ", "
                + language.getHandwritingDatabase() + ")";
    }
}
