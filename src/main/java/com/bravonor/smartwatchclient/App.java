package com.bravonor.smartwatchclient;

import android.app.Application;
import android.content.Intent;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts the background service every time the app process starts.
        startService(new Intent(this, SmartwatchBackgroundService.class));
    }
}
