/*
 * Creates the shared NotificationHelper once at application start, keeping any instance that
 * already exists.
 */
package com.solrarex.util;

import android.app.Application;

import app.export.NotificationHelper;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (NotificationHelper.instance == null) {
            NotificationHelper.instance = new NotificationHelper(this);
        }
    }
}
