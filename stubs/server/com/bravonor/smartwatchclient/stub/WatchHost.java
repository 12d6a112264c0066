/*
 * Stand-in for the watch (stubs/, not part of the app): runs the app in Robolectric doing the
 * host's part only. It starts the Application from the manifest, the service App asks for, keeps
 * the sticky battery broadcast a watch always has, launches MainActivity and every screen the app
 * starts (handing results back), and runs the main looper for -Dwatch.seconds, logging to stdout.
 * -Dwatch.settings=FILE is put in the files dir as MngInfo.csv, as on a watch set up earlier.
 * Run: mvn -q test -Dtest=WatchHost -Dsurefire.failIfNoSpecifiedTests=false -Dwatch.settings=stubs/MngInfo.csv
 */
package com.bravonor.smartwatchclient.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.bravonor.smartwatchclient.MainActivity;
import com.bravonor.smartwatchclient.SmartwatchBackgroundService;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WatchHost {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        String settings = System.getProperty("watch.settings");
        if (settings != null) {
            Files.copy(Paths.get(settings), app.getFilesDir().toPath().resolve("MngInfo.csv"), StandardCopyOption.REPLACE_EXISTING);
        }
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        app.sendStickyBroadcast(battery);
        Robolectric.buildService(SmartwatchBackgroundService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
        Deque<ShadowActivity.IntentForResult> requests = new ArrayDeque<>();
        screens.push(Robolectric.buildActivity(MainActivity.class).setup());
        long end = System.currentTimeMillis() + 1000L * Long.getLong("watch.seconds", 60L);
        while (System.currentTimeMillis() < end && !screens.isEmpty()) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ActivityController<? extends Activity> top = screens.peek();
            ShadowActivity.IntentForResult started = shadowOf(top.get()).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() != null) {
                System.out.println("host: opening " + started.intent.getComponent().getShortClassName());
                top.pause().stop();
                Class<? extends Activity> screen = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
                screens.push(Robolectric.buildActivity(screen, started.intent).setup());
                requests.push(started);
            } else if (top.get().isFinishing()) {
                System.out.println("host: closing " + top.get().getLocalClassName());
                top.pause().stop().destroy();
                screens.pop();
                if (!screens.isEmpty()) {
                    ShadowActivity.IntentForResult request = requests.pop();
                    if (request.requestCode >= 0) {
                        shadowOf(screens.peek().get()).receiveResult(request.intent,
                                shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
                    }
                    screens.peek().restart().resume();
                }
            }
        }
        System.out.println("host: stopped");
    }
}
