package com.bravonor.smartwatchclient;

import android.app.Application;
import android.content.Intent;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts the background service every time the app process starts. It is started as a
        // foreground service, since the process may start in the background, and it calls
        // startForeground on every start command.
        startForegroundService(new Intent(this, SmartwatchBackgroundService.class));
    }
}
