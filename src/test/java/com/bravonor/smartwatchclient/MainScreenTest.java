/*
 * Robolectric tests of MainActivity against the Watch fixture's server. They cover registration,
 * answers to server commands, opening the accept and join screens, keep-alive pings and
 * reconnects, error dialogs, the status bar icons and the seven-tap way into settings. setUp
 * writes settings with both sensors and voice commands off and waiting_time 30. start() builds the
 * activity, then calls w.register() and keeps the controller in main for tests that recreate, stop
 * or restart it.
 */
package com.bravonor.smartwatchclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Watch w;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        w = new Watch();
        w.settings("{\"step_count\":0,\"heart_rate\":0,\"waiting_time\":30,\"voice_command\":0}");
    }

    @After
    public void tearDown() throws Exception {
        w.close();
    }

    private MainActivity start() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        w.register();
        return main.get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsSettingsRegistersAndAnswersCommands() throws Exception {
        MainActivity activity = start();
        // The status line combines the user id and group from the settings, and start() leaves
        // client_id at 7.
        assertEquals("u1 \n Group : G1", text(activity.getWindow().getDecorView(), R.id.txt_main_status));
        assertEquals("W-01", text(activity.getWindow().getDecorView(), R.id.txt_device_id));
        assertEquals(7, SmartwatchClient.client_id);

        w.send("PING", null);
        w.next("PONG");
        // An unknown command and a raw line that is not JSON must both be ignored without breaking
        // the connection; the resets after them show it still works.
        w.send("UNKNOWN_CMD", null);
        w.peer.send("not json");
        // Status is forced to WORKING so each request is seen to bring it back to IDLE.
        SmartwatchClient.status = SmartwatchClient.STATUS.WORKING;
        w.send("RESET_REQUEST", null);
        w.next("RESET_ACK");
        assertEquals(SmartwatchClient.STATUS.IDLE, SmartwatchClient.status);
        SmartwatchClient.status = SmartwatchClient.STATUS.WORKING;
        w.send("TERM_REQUEST", null);
        w.next("TERM_ACK");
        assertEquals(SmartwatchClient.STATUS.IDLE, SmartwatchClient.status);
    }

    @Test
    public void registerRequestCarriesIdentity() throws Exception {
        // Built without w.register() so the test itself reads REGISTER_REQUEST and then
        // acknowledges it.
        Robolectric.buildActivity(MainActivity.class).setup();
        JSONObject ext = w.next("REGISTER_REQUEST");
        assertEquals("u1", ext.getString("user_id"));
        assertEquals("W-01", ext.getString("dev_id"));
        assertEquals("G1", ext.getString("dev_group"));
        assertEquals("02:00:00:00:00:00", ext.getString("mac_address"));
        // extra_parms is itself a JSON string inside the payload, so it is parsed a second time.
        assertEquals(30, new JSONObject(ext.getString("extra_parms")).getInt("waiting_time"));
        w.send("REGISTER_ACK", null);
    }

    @Test
    public void corruptSettingsAskForResetAndOkDeletesTheFile() throws Exception {
        // Three corrupt cases: a record without url, a record without dev_id, and text that is not
        // JSON.
        String[] bad = {
                "[{\"user_id\":\"u1\",\"dev_id\":\"W-01\",\"dev_group\":\"G1\"}]",
                "[{\"user_id\":\"u1\",\"dev_group\":\"G1\",\"url\":\"" + w.url() + "\"}]",
                "not json"};
        for (String settings : bad) {
            Watch.writeSettings(settings);
            Robolectric.buildActivity(MainActivity.class).setup();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Settings may be corrupted"));
            // MngInfo.csv is the settings file the dialog's OK deletes.
            File file = new File(Watch.context().getFilesDir(), "MngInfo.csv");
            assertTrue(file.exists());
            Watch.pressBlockingExit(dialog.getButton(AlertDialog.BUTTON_NEUTRAL));
            assertFalse(file.exists());
            // Cleared so the next case's getLatestAlertDialog returns only a dialog it caused.
            ShadowAlertDialog.reset();
        }
    }

    @Test
    public void requestsOpenTheAcceptAndJoinScreens() throws Exception {
        MainActivity activity = start();
        w.send("ACCEPT_REQUEST", Watch.EXT);
        // The server message arrives asynchronously, so the test polls until the screen has been
        // started for a result.
        Watch.waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult accept = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AcceptRequestActivity.class.getName(), accept.intent.getComponent().getClassName());
        assertEquals(MainActivity.ACCEPT_REQUEST_ACTIVITY, accept.requestCode);
        assertEquals(Watch.EXT, accept.intent.getStringExtra("ext"));
        assertEquals(SmartwatchClient.STATUS.ACCEPT_ACK, SmartwatchClient.status);
        // The vibration must still be running once the screen has been started.
        assertTrue(shadowOf(Watch.vibrator()).isVibrating());

        w.send("JOIN_REQUEST", Watch.EXT);
        Watch.waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult join = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(JoinRequestActivity.class.getName(), join.intent.getComponent().getClassName());
        assertEquals(MainActivity.JOIN_REQUEST_ACTIVITY, join.requestCode);
        assertEquals(Watch.EXT, join.intent.getStringExtra("ext"));
    }

    @Test
    public void keepAlivePingsWhenConnectedAndReconnectsSilentlyWhenNot() throws Exception {
        start();
        // After a recreation and re-registration only one keep-alive loop may run: 60 s yields one
        // PING and no second message.
        main.recreate();
        w.register();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        JSONObject ping = w.next("PING");
        assertEquals("W-01", ping.getString("dev_id"));
        assertEquals("u1", ping.getString("user_id"));
        assertEquals("G1", ping.getString("dev_group"));
        assertNull("one loop after a recreation", w.got.poll(300, TimeUnit.MILLISECONDS));

        // A close from the server clears SmartwatchClient.ws; the next keep-alive reconnects and
        // registers without showing any dialog.
        w.peer.close(1000, "bye");
        Watch.waitUntil(() -> SmartwatchClient.ws == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        w.register();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void swipeDownReconnects() throws Exception {
        MainActivity activity = start();
        View view = activity.findViewById(R.id.main_view);
        long t = SystemClock.uptimeMillis();
        // Down at y 20 and up at y 220 is a 200-pixel move down, far beyond the touch slop, so the
        // layout reports DOWN and the screen reconnects.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 120, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 220, 0));
        assertEquals("Reconnecting...", ShadowToast.getTextOfLatestToast());
        w.register();
    }

    @Test
    public void connectionErrorShowsDialogUnlessSilent() throws Exception {
        // With the server shut down the first connect fails and shows the error dialog.
        w.server.shutdown();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Watch.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.startsWith("Error : ") && message.endsWith(", Please contact leader."));

        ShadowAlertDialog.reset();
        // OK on that dialog reconnects at once, which fails again and shows a new dialog.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Watch.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNotNull("OK reconnects, and that fails too", ShadowAlertDialog.getLatestAlertDialog());

        ShadowAlertDialog.reset();
        // The keep-alive reconnect after 60 s also fails but must stay silent; the sleep and idle
        // give a late dialog time to appear before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Watch.waitUntil(() -> SmartwatchClient.ws == null);
        Thread.sleep(300);
        Watch.idle();
        assertNull("the automatic reconnect stays silent", ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void statusBarShowsBatteryWifiBluetoothAndCloud() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) Watch.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starts with Wi-Fi disconnected, Bluetooth on and the battery at 45% and discharging.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Watch.battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING);
        MainActivity activity = start();
        TextView battery = activity.findViewById(R.id.txt_battery_pct);
        // The level is shown as a float, and the icon takes the colour of the third-bar drawable.
        assertEquals("45.0%", battery.getText().toString());
        assertEquals(0xFFF0B400, Watch.iconColor(battery)); // ic_baseline_battery_3_bar_12
        assertEquals(View.GONE, activity.findViewById(R.id.txt_wifi_status).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_bluetooth_status).getVisibility());
        assertEquals(0xFFFFFFFF, Watch.iconColor(activity.findViewById(R.id.txt_websocket_status))); // cloud
        assertEquals(0xFF0028C8, Watch.iconColor(activity.findViewById(R.id.txt_bluetooth_status))); // connected

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Watch.battery(45, BatteryManager.BATTERY_STATUS_CHARGING);
        // Charging changes the battery icon colour at the same level.
        assertEquals(0xFFFFFF00, Watch.iconColor(battery)); // charging
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_wifi_status).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_bluetooth_status).getVisibility());
        assertEquals(0xFF3C78FF, Watch.iconColor(activity.findViewById(R.id.txt_bluetooth_status))); // plain

        // After disconnect(), a finished callback that says connected must still show the cloud as
        // off.
        SmartwatchClient.getInstance().disconnect();
        activity.onFinished("connected");
        Watch.idle();
        assertEquals(0xFF6E6E6E, Watch.iconColor(activity.findViewById(R.id.txt_websocket_status))); // cloud off

        // A locale with non-ASCII digits must not change the bar chosen; the old default is
        // restored in finally so later tests are unaffected.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("fa"));
        try {
            Watch.battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING);
            assertEquals(0xFFF0B400, Watch.iconColor(battery)); // bar 3 whatever the locale's digits
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void backOnMainResetsStatusAndReplaysChildMessage() throws Exception {
        MainActivity activity = start();
        w.send("ACCEPT_REQUEST", Watch.EXT);
        Watch.waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        main.pause().stop();
        ActivityController<AcceptRequestActivity> accept = Robolectric.buildActivity(AcceptRequestActivity.class, request.intent).setup();

        // A raw HELLO whose ext is an escaped JSON string carrying id 9; it closes the accept
        // screen.
        w.peer.send("{\"cmd\":\"HELLO\",\"ext\":\"{\\\"id\\\":9}\"}");
        Watch.waitUntil(() -> accept.get().isFinishing());
        // The two controllers are separate, so the accept screen's result is handed to main by
        // hand; main then registers again with id 9.
        shadowOf(activity).receiveResult(request.intent, shadowOf(accept.get()).getResultCode(), shadowOf(accept.get()).getResultIntent());
        w.next("REGISTER_REQUEST");
        assertEquals(9, SmartwatchClient.client_id);

        // Coming back to main while the status is still ACCEPT_ACK sends RESET_REQUEST and sets
        // IDLE.
        SmartwatchClient.status = SmartwatchClient.STATUS.ACCEPT_ACK;
        main.restart().resume();
        assertEquals("W-01", w.next("RESET_REQUEST").getString("dev_id"));
        assertEquals(SmartwatchClient.STATUS.IDLE, SmartwatchClient.status);
    }

    @Test
    public void sevenTapsOnTheTitleOpenSettings() throws Exception {
        MainActivity activity = start();
        View view = activity.findViewById(R.id.main_view);
        View title = activity.findViewById(R.id.txt_main_title);
        // Centre of the title in its parent's coordinates, used as main_view coordinates.
        float x = title.getLeft() + title.getWidth() / 2f, y = title.getTop() + title.getHeight() / 2f;
        // Each tap goes down and up at one point, so no swipe is reported, and settings must not
        // open before the seventh tap.
        for (int i = 0; i < 7; i++) {
            assertNull(shadowOf(activity).getNextStartedActivity());
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            // Idles so the click the view posts on touch-up runs before the next check.
            Watch.idle();
        }
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
    }
}
