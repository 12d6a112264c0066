/*
 * Robolectric tests of JoinRequestActivity, the screen for a JOIN_REQUEST about a job another user
 * accepted. Tests drive it through button clicks, server commands sent with the Watch fixture,
 * recognition results fed to the shadow SpeechRecognizer and fake sensor readings. They then check
 * the status, the commands the client sends and whether the screen closes. The controller of the
 * last opened screen is kept in join so tests can recreate or destroy it.
 */
package com.bravonor.smartwatchclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JoinScreenTest {
    /**
     * Both sensors on and voice commands off, so no microphone permission flow runs and no
     * recognizer starts.
     */
    private static final String QUIET = "{\"step_count\":1,\"heart_rate\":1,\"waiting_time\":30,\"voice_command\":0}";
    private Watch w;
    private ActivityController<JoinRequestActivity> join;

    @Before
    public void setUp() throws Exception {
        w = new Watch();
    }

    @After
    public void tearDown() throws Exception {
        w.close();
    }

    private JoinRequestActivity open(String extParm) throws Exception {
        join = w.open(JoinRequestActivity.class, "JOIN_REQUEST", extParm);
        return join.get();
    }

    private static String text(JoinRequestActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Visibility is asserted first because performClick runs the listener even on a hidden view,
     * which would hide a layout fault.
     */
    private static void click(JoinRequestActivity a, int id) {
        assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        a.findViewById(id).performClick();
    }

    @Test
    public void joinStartWorkAndFinish() throws Exception {
        JoinRequestActivity a = open(QUIET);
        assertEquals("Fire", text(a, R.id.txt_title));
        assertEquals("Room 3", text(a, R.id.txt_sub_title));
        assertEquals("Smoke", text(a, R.id.txt_description));
        assertEquals("This correspondence by\n\"Ann\"", text(a, R.id.txt_accepted_by));
        assertEquals("W-01", text(a, R.id.txt_device_id));

        // Join shows the Join? confirmation and sets JOIN_ACK; Yes then sends JOIN_YES and sets
        // JOINED.
        click(a, R.id.btn_join);
        assertEquals("Join?", text(a, R.id.txt_main_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_no).getVisibility());
        assertEquals(SmartwatchClient.STATUS.JOIN_ACK, SmartwatchClient.status);
        click(a, R.id.btn_yes);
        assertEquals("Fire", w.next("JOIN_YES").getString("title"));
        assertEquals(SmartwatchClient.STATUS.JOINED, SmartwatchClient.status);
        click(a, R.id.btn_start);
        assertEquals("W-01", w.next("JOIN_START_REQUEST").getString("dev_id"));
        // The server's countdown notice moves the screen to Working; the Start click alone only
        // sends JOIN_START_REQUEST.
        w.send("START_COUNTDOWN_NOTIFY_ALL", null);
        Watch.waitUntil(() -> text(a, R.id.txt_main_title).equals("Working"));
        assertEquals(SmartwatchClient.STATUS.WORKING, SmartwatchClient.status);
        // The work timer runs on the main looper, so advancing it 59 s should show 0:00:5x; the
        // pattern allows for time already spent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(text(a, R.id.txt_description), text(a, R.id.txt_description).matches("0:00:5\\d"));

        click(a, R.id.btn_finish);
        assertEquals("Finished?", text(a, R.id.txt_main_title));
        click(a, R.id.btn_finish_no);
        assertEquals("Working", text(a, R.id.txt_main_title));
        click(a, R.id.btn_finish);
        click(a, R.id.btn_finish_yes);
        w.next("JOIN_FINISH_REQUEST");
        assertEquals(SmartwatchClient.STATUS.IDLE, SmartwatchClient.status);
        assertTrue(a.isFinishing());
    }

    @Test
    public void okAndNoDecline() throws Exception {
        JoinRequestActivity a = open(QUIET);
        // OK declines from the first view, while No declines from the Join? view; both send
        // JOIN_NO and close the screen.
        click(a, R.id.btn_ok);
        w.next("JOIN_NO");
        assertTrue(a.isFinishing());
        assertSame(w.main, SmartwatchClient.messageListener);
        w.close();

        w = new Watch();
        JoinRequestActivity b = open(QUIET);
        click(b, R.id.btn_join);
        click(b, R.id.btn_no);
        w.next("JOIN_NO");
        assertTrue(b.isFinishing());
        // Destroying the screen afterwards sends RESET_REQUEST and leaves the status IDLE.
        join.pause().stop().destroy();
        w.next("RESET_REQUEST");
        assertEquals(SmartwatchClient.STATUS.IDLE, SmartwatchClient.status);
    }

    @Test
    public void recreationIsNoLeavingAndALeftScreenStopsTicking() throws Exception {
        JoinRequestActivity a = open(QUIET);
        click(a, R.id.btn_join);
        // A recreation is a configuration change, so it must send nothing and keep JOIN_ACK; the
        // 300 ms poll checks that no message arrives.
        join.recreate();
        assertNull(w.got.poll(300, TimeUnit.MILLISECONDS));
        assertEquals(SmartwatchClient.STATUS.JOIN_ACK, SmartwatchClient.status);
        join.pause().stop().destroy();
        w.next("RESET_REQUEST");
        // After the destroy, the next main-looper task must be absent (zero) or more than a second
        // away, so no per-second ticker is still posting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        assertTrue(next.toString(), next.isZero() || next.toMillis() > SystemClock.uptimeMillis() + 1000);
    }

    @Test
    public void serverMessagesCloseTheScreen() throws Exception {
        // Each row pairs a server command with the reply the screen must send before it closes, or
        // null when it sends none.
        String[][] cases = {{"TERMINATE", "TERM_ACK"}, {"CLOSE_NOTIFICATION", null},
                {"INTERRUPT_NOTIFY_ALL", null}, {"INTERRUPT_NOTIFY_ANOTHER", null}, {"INTERRUPT_NOTIFY_YOU", "RESET_ACK"}};
        for (String[] c : cases) {
            JoinRequestActivity a = open(QUIET);
            w.send("PING", null);
            w.next("PONG");
            assertFalse(a.isFinishing());
            w.send(c[0], null);
            if (c[1] != null) assertEquals("W-01", w.next(c[1]).getString("dev_id"));
            Watch.waitUntil(a::isFinishing);
            assertTrue(c[0], a.isFinishing());
            assertEquals(SmartwatchClient.STATUS.IDLE, SmartwatchClient.status);
            if (c[0].equals("TERMINATE")) assertEquals("Job has been terminated!", ShadowToast.getTextOfLatestToast());
            w.close();
            w = new Watch();
        }
    }

    /**
     * Delivers the words as the single recognition result to the recognizer created most recently.
     */
    private static void say(String words) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(words)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    /** Forgets the last listen, so the next one shows. */
    private static boolean listenedSinceLastAsked() throws Exception {
        // The shadow keeps the last startListening intent in private state; reflection clears it,
        // so a later call sees only listens started after this one.
        ShadowSpeechRecognizer shadow = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        boolean listened = shadow.getLastRecognizerIntent() != null;
        Method getState = ShadowSpeechRecognizer.class.getDeclaredMethod("getState");
        getState.setAccessible(true);
        Object state = getState.invoke(shadow);
        Field intent = state.getClass().getDeclaredField("recognizerIntent");
        intent.setAccessible(true);
        intent.set(state, null);
        return listened;
    }

    @Test
    public void voiceCommandsPressTheButtons() throws Exception {
        // voice_command 1 without the microphone permission opens the app's details settings and
        // shows a toast, and listening still starts.
        JoinRequestActivity a = open("{\"step_count\":0,\"heart_rate\":0,\"waiting_time\":30,\"voice_command\":1}");
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("Allow Microphone Permission", ShadowToast.getTextOfLatestToast());
        assertTrue(listenedSinceLastAsked());

        click(a, R.id.btn_join);
        // Clears the listen that the Join click started, so the next check covers only the
        // unmatched word.
        listenedSinceLastAsked();
        say("hello");
        assertTrue("an unmatched word listens again", listenedSinceLastAsked());
        say("yes");
        w.next("JOIN_YES");
        say("start");
        w.next("JOIN_START_REQUEST");
        // START_COUNTDOWN_NOTIFY_YOU leads to WORKING just as the _ALL variant does.
        w.send("START_COUNTDOWN_NOTIFY_YOU", null);
        Watch.waitUntil(() -> SmartwatchClient.status == SmartwatchClient.STATUS.WORKING);
        say("finish");
        assertEquals("Finished?", text(a, R.id.txt_main_title));
        // The spoken yes here answers the Finished? prompt, so it sends JOIN_FINISH_REQUEST and
        // closes the screen.
        say("yes");
        w.next("JOIN_FINISH_REQUEST");
        assertTrue(a.isFinishing());
    }

    @Test
    public void noVoiceCommandsNoListening() throws Exception {
        // Reset so a recognizer left by an earlier test is not mistaken for one this screen
        // created.
        ShadowSpeechRecognizer.reset();
        JoinRequestActivity a = open(QUIET);
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // Any started activity must be this screen's own class, so no settings screen opens to ask
        // for permissions.
        for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) {
            assertEquals(JoinRequestActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void sensorReadingsAreSentWhileWorking() throws Exception {
        ShadowSensorManager sensors = Watch.sensors();
        Sensor steps = Watch.sensor(Sensor.TYPE_STEP_COUNTER);
        Sensor heart = Watch.sensor(Sensor.TYPE_HEART_RATE);
        JoinRequestActivity a = open(QUIET);
        // In WORKING both readings are reported, and the step value arrives as float text such as
        // 40.0.
        assertTrue(sensors.hasListener(a, heart));
        SmartwatchClient.status = SmartwatchClient.STATUS.WORKING;
        Watch.reading(steps, 40);
        JSONObject step = w.next("STEP_COUNT_TRACKING_REQUEST");
        assertEquals("40.0", step.getString("value"));
        assertEquals("WORKING", step.getString("status"));
        Watch.reading(heart, 90);
        assertNotNull(w.next("HEART_RATE_TRACKING_REQUEST"));
    }
}
