/*
 * Robolectric tests of AcceptRequestActivity driven through a Watch fixture: open() shows the
 * screen for an ACCEPT_REQUEST with a given ext, send() delivers server commands, and next()
 * returns the payload of the client's next outgoing command, which must be the one named. Each
 * test gets a new Watch in setUp and closes it in tearDown. Loops that open several screens close
 * and replace the Watch for each case. A MediaPlayer info provider counts every sound the screen
 * loads, so tests can assert how many sirens played.
 */
package com.bravonor.smartwatchclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AcceptScreenTest {
    private Watch w;
    /**
     * Incremented once per MediaPlayer data source, which is once per siren.
     */
    private final AtomicInteger sirens = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        w = new Watch();
        // Registered before any screen opens so the first siren is counted; each clip is reported
        // as 1000 ms long with no preparation delay, so it can play.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            sirens.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    @After
    public void tearDown() throws Exception {
        w.close();
    }

    private AcceptRequestActivity open(String extParm) throws Exception {
        return w.open(AcceptRequestActivity.class, "ACCEPT_REQUEST", extParm).get();
    }

    /**
     * Both sensors on and voice commands off, with only waiting_time varied;
     * overtimeAlertsAndReports uses 3 so the limit is passed during the test.
     */
    private AcceptRequestActivity open(int waitingTime) throws Exception {
        return open("{\"step_count\":1,\"heart_rate\":1,\"waiting_time\":" + waitingTime + ",\"voice_command\":0}");
    }

    private static String text(AcceptRequestActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void acceptStartWorkAndFinish() throws Exception {
        AcceptRequestActivity a = open(30);
        assertEquals(1, sirens.get());
        assertEquals(5000, shadowOf(Watch.vibrator()).getMilliseconds());
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("Fire", text(a, R.id.txt_title));
        assertEquals("Room 3", text(a, R.id.txt_sub_title));
        assertEquals("W-01", text(a, R.id.txt_device_id));
        // The counter is driven by the screen's own timer thread, so the test polls until it has
        // ticked once.
        Watch.waitUntil(() -> text(a, R.id.txt_count_time).equals("00:00:01"));
        assertEquals("00:00:01", text(a, R.id.txt_count_time));

        // Accepting sets ACCEPTED at once, before any reply from the server.
        a.findViewById(R.id.btn_yes).performClick();
        assertEquals(SmartwatchClient.STATUS.ACCEPTED, SmartwatchClient.status);
        JSONObject yes = w.next("ACCEPT_YES");
        assertEquals("Fire", yes.getString("title"));
        assertEquals("W-01", yes.getString("dev_id"));
        // ACCEPT_ACK leads the screen to send START_REQUEST, and START_ACK switches it to the
        // working layout with the accept buttons gone.
        w.send("ACCEPT_ACK", null);
        w.next("START_REQUEST");
        w.send("START_ACK", null);
        Watch.waitUntil(() -> text(a, R.id.txt_main_title).equals("Working"));
        assertEquals(SmartwatchClient.STATUS.WORKING, SmartwatchClient.status);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_finish).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_accept_job).getVisibility());

        // Finish asks for confirmation. No returns to Working; only Yes sends FINISH_REQUEST, sets
        // IDLE, hands the message listener back to main and closes the screen.
        a.findViewById(R.id.btn_finish).performClick();
        assertEquals("Finished?", text(a, R.id.txt_main_title));
        a.findViewById(R.id.btn_finish_no).performClick();
        assertEquals("Working", text(a, R.id.txt_main_title));
        a.findViewById(R.id.btn_finish).performClick();
        a.findViewById(R.id.btn_finish_yes).performClick();
        w.next("FINISH_REQUEST");
        assertEquals(SmartwatchClient.STATUS.IDLE, SmartwatchClient.status);
        assertSame(w.main, SmartwatchClient.messageListener);
        assertTrue(a.isFinishing());
    }

    @Test
    public void noDeclinesAndCloses() throws Exception {
        AcceptRequestActivity a = open(30);
        a.findViewById(R.id.btn_no).performClick();
        assertEquals("Fire", w.next("ACCEPT_NO").getString("title"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void overtimeAlertsAndReports() throws Exception {
        // ST_OVER_REQUEST reports the overtime; with it come a second siren and the red background
        // with yellow buttons and counter.
        AcceptRequestActivity a = open(3);
        w.next("ST_OVER_REQUEST");
        assertEquals(2, sirens.get());
        assertEquals(0xFFD50000, ((ColorDrawable) a.findViewById(R.id.layout_bg).getBackground()).getColor());
        assertEquals(0xFFFFEB3B, ((ColorDrawable) a.findViewById(R.id.btn_yes).getBackground()).getColor());
        assertEquals(0xFFFFEB3B, ((ColorDrawable) a.findViewById(R.id.btn_no).getBackground()).getColor());
        assertEquals(Color.YELLOW, ((TextView) a.findViewById(R.id.txt_count_time)).getCurrentTextColor());
    }

    @Test
    public void leftScreenStopsItsTimer() throws Exception {
        // Snapshots the live threads so the one new thread named Timer can be picked out as the
        // screen's ticker.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // An empty ext object is enough to start the ticker.
        ActivityController<AcceptRequestActivity> c = w.open(AcceptRequestActivity.class, "ACCEPT_REQUEST", "{}");
        List<Thread> timers = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer") && !before.contains(t)).collect(Collectors.toList());
        assertEquals(1, timers.size());
        // Tearing the screen down must end that thread within two seconds.
        c.pause().stop().destroy();
        timers.get(0).join(2000);
        assertFalse(timers.get(0).isAlive());
    }

    @Test
    public void serverMessagesCloseOrKeepTheScreen() throws Exception {
        // Each row pairs a server command with the reply the screen must send before it closes, or
        // null when it sends none.
        String[][] cases = {{"HELLO", null}, {"FINISH_ACK", null}, {"RESET_REQUEST", "RESET_ACK"},
                {"TERM_REQUEST", "TERM_ACK"}, {"ACCEPTED_NOTIFY", "ACCEPTED_NOTIFY_ACK"}};
        for (String[] c : cases) {
            AcceptRequestActivity a = open(30);
            // An unknown command must be ignored and PING answered with PONG, both without closing
            // the screen.
            w.send("NO_SUCH_CMD", null);
            w.send("PING", null);
            w.next("PONG");
            assertFalse(a.isFinishing());
            // HELLO is the only case here that needs an ext; it carries a new client id.
            w.send(c[0], c[0].equals("HELLO") ? "{\"id\":8}" : null);
            if (c[1] != null) assertEquals("W-01", w.next(c[1]).getString("dev_id"));
            Watch.waitUntil(a::isFinishing);
            assertTrue(c[0], a.isFinishing());
            assertEquals(SmartwatchClient.STATUS.IDLE, SmartwatchClient.status);
            assertSame(w.main, SmartwatchClient.messageListener);
            if (c[0].equals("TERM_REQUEST")) assertEquals("Job has been terminated!", ShadowToast.getTextOfLatestToast());
            // A new Watch for each case so the next screen starts from a fresh connection.
            w.close();
            w = new Watch();
        }
    }

    @Test
    public void sensorReadingsAreSentWhileAcceptedOrWorking() throws Exception {
        ShadowSensorManager sensors = Watch.sensors();
        Sensor steps = Watch.sensor(Sensor.TYPE_STEP_COUNTER);
        Sensor heart = Watch.sensor(Sensor.TYPE_HEART_RATE);
        AcceptRequestActivity a = open(30);
        assertTrue(sensors.hasListener(a, steps));
        assertTrue(sensors.hasListener(a, heart));

        // Before the status is ACCEPTED or WORKING a reading sends nothing; the 300 ms poll shows
        // that no message arrives.
        Watch.reading(steps, 1234);
        assertNull(w.got.poll(300, TimeUnit.MILLISECONDS));

        SmartwatchClient.status = SmartwatchClient.STATUS.ACCEPTED;
        Watch.reading(steps, 1234);
        JSONObject step = w.next("STEP_COUNT_TRACKING_REQUEST");
        // The value is the float reading as text, so 1234 arrives as 1234.0, and status is the
        // name of the status at the time of the reading.
        assertEquals("1234.0", step.getString("value"));
        assertEquals("ACCEPTED", step.getString("status"));
        SmartwatchClient.status = SmartwatchClient.STATUS.WORKING;
        Watch.reading(heart, 72);
        JSONObject rate = w.next("HEART_RATE_TRACKING_REQUEST");
        assertEquals("72.0", rate.getString("value"));
        assertEquals("WORKING", rate.getString("status"));
        w.close();
        w = new Watch();

        // With step_count 0 the screen registers no step listener.
        AcceptRequestActivity off = open("{\"step_count\":0,\"heart_rate\":1,\"waiting_time\":30}");
        assertFalse(sensors.hasListener(off, steps));
    }
}
