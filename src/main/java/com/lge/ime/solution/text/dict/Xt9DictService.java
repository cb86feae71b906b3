/*
 * Bound service that creates one DictServiceBinder from the application context in onCreate and
 * returns that same binder to every binding client.
 */
package com.lge.ime.solution.text.dict;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class Xt9DictService extends Service {

    private IBinder mBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        mBinder = new DictServiceBinder(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
