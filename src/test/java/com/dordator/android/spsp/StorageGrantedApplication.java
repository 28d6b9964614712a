package com.dordator.android.spsp;

import android.Manifest;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the tests run it (robolectric.properties): the user has allowed the storage permission
 * that MainActivity asks for at start, so the hall opens without the system's permission screen
 * (UpdateTest takes it back to answer the request itself).
 */
public class StorageGrantedApplication extends MyApplication {
    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        super.onCreate();
    }
}
