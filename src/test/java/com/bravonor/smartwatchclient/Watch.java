/*
 * Test harness used in two ways. Its static helpers serve any Robolectric test: the app context,
 * running the main looper, polling, writing the settings file, battery broadcasts, sensors, the
 * vibrator, blocking exit, and resetting static app state. An instance runs a MockWebServer that
 * upgrades every request to a WebSocket. The typical flow is: the constructor resets and starts
 * the server, settings() points MngInfo.csv at url(), open() builds the main screen and registers,
 * and send() pushes commands. The app's messages queue up in got, and next() drains them in
 * arrival order; peer is written on the listener thread and read on the test thread.
 */
package com.bravonor.smartwatchclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.bravonor.smartwatchclient.lib.common.FileUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: a dispatch server on localhost that says HELLO {"id":7} on connect and keeps what
 * the watch sends, the settings file, and the app's static state reset between tests.
 */
public class Watch {
    /**
     * Used as the ext of the command sent by open(). send() quotes it, so it travels as a JSON
     * string inside the envelope rather than as a nested object.
     */
    static final String EXT = "{\"title\":\"Fire\",\"sub_title\":\"Room 3\",\"description\":\"Smoke\",\"accepted_by\":\"Ann\"}";
    final MockWebServer server = new MockWebServer();
    /**
     * Unbounded queue. The WebSocket listener thread fills it and next() drains it on the test
     * thread.
     */
    final BlockingQueue<JSONObject> got = new LinkedBlockingQueue<>();
    /**
     * Null until the app connects. send() needs it to be set, and it is volatile because onOpen
     * writes it on another thread.
     */
    volatile WebSocket peer;
    /**
     * The main screen from the latest open() call.
     */
    MainActivity main;

    Watch() throws Exception {
        // Resetting first makes the app open a new connection to this server instead of keeping a
        // socket from an earlier test.
        reset();
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override public void onOpen(WebSocket ws, Response response) {
                        peer = ws;
                        // The greeting's ext is itself a JSON string, the same double encoding
                        // that send() uses.
                        ws.send("{\"cmd\":\"HELLO\",\"ext\":\"{\\\"id\\\":7}\"}");
                    }
                    @Override public void onClosing(WebSocket ws, int code, String reason) {
                        // Replying with the normal close code 1000 completes the closing handshake
                        // for the app's socket.
                        ws.close(1000, null);
                    }
                    @Override public void onMessage(WebSocket ws, String text) {
                        // Text that is not JSON is not queued; it is rethrown unchecked on the
                        // listener thread.
                        try { got.add(new JSONObject(text)); } catch (Exception e) { throw new RuntimeException(e); }
                    }
                });
            }
        });
        server.start();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    String url() {
        // The port is the one picked by server.start() in the constructor.
        return "ws://localhost:" + server.getPort() + "/";
    }

    /** Writes the settings file with this server's url and the given ext_parm. */
    void settings(String extParm) throws IOException {
        // ext_parm is quoted, so it is stored as a JSON string. For example, settings("x") writes
        // "ext_parm":"x". The MAC address is fixed.
        writeSettings("[{\"user_id\":\"u1\",\"dev_id\":\"W-01\",\"dev_group\":\"G1\",\"url\":\"" + url()
                + "\",\"ext_parm\":" + JSONObject.quote(extParm) + ",\"mac_addr\":\"02:00:00:00:00:00\"}]");
    }

    static void writeSettings(String text) throws IOException {
        // Replaces MngInfo.csv in the app's files directory. It is static so tests without a
        // server can use it too.
        new FileUtil(context()).writeFile("MngInfo.csv", context().getFilesDir().getAbsolutePath(), text);
    }

    /** Waits for the next message from the watch and checks its cmd; returns its ext (or {}). */
    JSONObject next(String cmd) throws Exception {
        JSONObject msg = null;
        // Up to 250 polls of 20 ms each (about five seconds). The main looper is run on every
        // round so that app work posted to it can send. Missing ext gives an empty object.
        for (int i = 0; i < 250 && msg == null; i++) {
            idle();
            msg = got.poll(20, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no message, expected " + cmd, msg);
        assertEquals(cmd, msg.getString("cmd"));
        return new JSONObject(msg.optString("ext", "{}"));
    }

    /** Registers: HELLO was sent on connect, the watch answers REGISTER_REQUEST, then REGISTER_ACK. */
    void register() throws Exception {
        // HELLO was already sent in onOpen, so the next message must be the app's request.
        next("REGISTER_REQUEST");
        send("REGISTER_ACK", null);
    }

    /** Main screen up and registered, then cmd with EXT opens a screen, launched as the host would. */
    <T extends android.app.Activity> ActivityController<T> open(Class<T> screen, String cmd, String extParm) throws Exception {
        settings(extParm);
        // Settings must be written before the main screen is built so that it connects to this
        // server.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        register();
        send(cmd, EXT);
        // Waits until the main screen starts an activity for result, then pauses and stops it as
        // covering would. The requested screen is built from that same intent, and
        // getNextStartedActivityForResult consumes the intent.
        waitUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        controller.pause().stop();
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivityForResult().intent).setup();
    }

    void send(String cmd, String ext) {
        // With a null ext the envelope holds only cmd. Otherwise ext is quoted: send("X",
        // "{\"a\":1}") gives {"cmd":"X","ext":"{\"a\":1}"}.
        peer.send(ext == null ? "{\"cmd\":\"" + cmd + "\"}" : "{\"cmd\":\"" + cmd + "\",\"ext\":" + JSONObject.quote(ext) + "}");
    }

    void close() throws Exception {
        // Reset cancels the app's socket before the server shuts down.
        reset();
        server.shutdown();
    }

    public static void idle() {
        // Runs the tasks queued on the paused main looper, which Robolectric does not run on its
        // own.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of idling and sleeping 20 ms. It never throws if the condition stays
        // false, so the caller's assertions must catch that. The final idle runs work posted by
        // the last change.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    static void battery(int level, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        // A scale of 100 makes level a percentage. The broadcast is sticky, so receivers
        // registered later still get it.
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        context().sendStickyBroadcast(intent);
        idle();
    }

    static android.os.Vibrator vibrator() {
        return (android.os.Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /** The colour of a text view's start icon (each placeholder icon has its own). */
    static int iconColor(android.widget.TextView view) {
        // Reads pixel (1,1) of the left compound drawable. A drawable that is not a BitmapDrawable
        // fails the cast.
        return ((android.graphics.drawable.BitmapDrawable) view.getCompoundDrawables()[0]).getBitmap().getPixel(1, 1);
    }

    /** Presses a button whose handler ends with System.exit, stopping the exit. */
    @SuppressWarnings("removal")
    static void pressBlockingExit(android.view.View button) {
        // checkExit throws, so System.exit cannot end the JVM. The empty checkPermission allows
        // every other check, including removing this manager afterwards.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            @Override public void checkPermission(java.security.Permission perm) { }
        });
        try {
            button.performClick();
            idle();
        } catch (RuntimeException e) {
            // The exception is swallowed only if its message names exit 0 or its cause is a
            // SecurityException. A directly thrown exit with another status is rethrown.
            if (!String.valueOf(e.getMessage()).contains("exit 0") && !(e.getCause() instanceof SecurityException)) throw e;
        } finally {
            // Runs even on rethrow, so later code never runs under this manager.
            System.setSecurityManager(null);
        }
    }

    /** The step counter and heart-rate sensors, added to the test's device. */
    static ShadowSensorManager sensors() {
        ShadowSensorManager sensors = shadowOf((SensorManager) context().getSystemService(Context.SENSOR_SERVICE));
        // Both sensors are registered so that sensor(type) can return them as defaults.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_HEART_RATE));
        return sensors;
    }

    static Sensor sensor(int type) {
        return ((SensorManager) context().getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(type);
    }

    static void reading(Sensor sensor, float value) {
        // Delivers a single-value event for the sensor to the listeners registered with the
        // manager.
        shadowOf((SensorManager) context().getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{value}).build());
    }

    static void reset() throws Exception {
        // Cancels any open socket, then sets status to IDLE and client_id to 0. Reflection clears
        // the private singleton and silent_mode, and the public MainActivity statics are cleared
        // directly.
        if (SmartwatchClient.ws != null) SmartwatchClient.ws.cancel();
        SmartwatchClient.ws = null;
        SmartwatchClient.status = SmartwatchClient.STATUS.IDLE;
        SmartwatchClient.client_id = 0;
        Field f = SmartwatchClient.class.getDeclaredField("smartwatchClient");
        f.setAccessible(true);
        f.set(null, null);
        MainActivity.smartwatchClient = null;
        MainActivity.infoDisplay = null;
        f = MainActivity.class.getDeclaredField("silent_mode");
        f.setAccessible(true);
        f.set(null, false);
    }
}
