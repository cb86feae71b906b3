package com.ixnotec.connect.internal;

import android.content.Context;
import android.graphics.Bitmap;

/*
 * Test-side caller of ConnectResources, whose constructor and methods only the connect service's
 * own package may reach; it plays that service, with the app's files folder and resources.
 */
public class ConnectResourcesClient extends ConnectResources {

    public ConnectResourcesClient(Context context) {
        super(context, context.getFilesDir().getPath(), context.getResources(), context.getPackageName());
    }

    public String string(String key) {
        return getString(key);
    }

    public void putString(String key, String value) {
        setString(key, value);
    }

    public Bitmap bitmap(String key) {
        return getBitmap(key);
    }

    public void putBitmap(String key, String sourcePath) {
        setBitmap(key, sourcePath);
    }
}
