/*
 * Robolectric tests for the settings screen and for the helper that fills its preset spinner.
 * Before each test the app's static state is reset and a preset API stub is started on port 8089,
 * serving stubs/presets.json. open() builds the screen and waits for the spinner adapter, because
 * the preset list arrives asynchronously. The tests pick a preset, press yes or no, and then check
 * the dialog, the toast, the MngInfo.csv file and, in one case, the device id shown by a freshly
 * built main screen. The last test drives AsyncGetSpinner directly against a MockWebServer that
 * returns queued responses.
 */
package com.bravonor.smartwatchclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravonor.smartwatchclient.lib.SimpleSpinObject;
import com.bravonor.smartwatchclient.lib.SpinAdapter;
import com.bravonor.smartwatchclient.lib.SpinObject;
import com.bravonor.smartwatchclient.lib.common.AsyncGetSpinner;
import com.bravonor.smartwatchclient.lib.common.FileUtil;
import com.bravonor.smartwatchclient.stub.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    /**
     * Stub preset server. It is started before each test and stopped after it, so port 8089 is
     * free again for the next test.
     */
    private HttpServer presetApi;

    @Before
    public void setUp() throws Exception {
        // Clears the connection and client state that an earlier test left in static fields, so
        // the screen starts from idle.
        Watch.reset();
        presetApi = StubServer.startPresetApi(8089, Paths.get("stubs/presets.json"));
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting for exchanges to finish; if the server were
        // left running, the next setUp would find port 8089 taken.
        presetApi.stop(0);
    }

    /**
     * setup() runs the activity through create, start and resume. The presets then load off the
     * main thread, so this polls for about five seconds (250 rounds of 20 ms) until the spinner
     * has an adapter. If no adapter arrives, it returns anyway and the caller's assertions fail.
     */
    private SettingsActivity open() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.ddl_preset);
        Watch.waitUntil(() -> spinner.getAdapter() != null);
        return activity;
    }

    @Test
    public void opensWithVersionAndThePresetsOfThisAddress() throws Exception {
        SettingsActivity activity = open();
        assertEquals("v.1.2.2", ((TextView) activity.findViewById(R.id.txt_sw_version)).getText().toString());
        assertEquals("02:00:00:00:00:00", activity.getMacAddress());
        Spinner spinner = activity.findViewById(R.id.ddl_preset);
        // The stub is expected to give two presets. Entry 0 is checked through the view the
        // adapter renders, and entry 1 through the item's name, so both the display path and the
        // data path are covered.
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("Ward A - nurse", ((TextView) spinner.getAdapter().getView(0, null, spinner)).getText().toString());
        assertEquals("Ward B - porter", ((SpinObject) spinner.getAdapter().getItem(1)).getName());
    }

    @Test
    public void yesStoresTheChosenPresetAsSettings() throws Exception {
        SettingsActivity activity = open();
        ((Spinner) activity.findViewById(R.id.ddl_preset)).setSelection(1);
        // Pressing yes with index 1 selected stores that preset. The confirmation dialog shows up
        // asynchronously, hence the wait.
        activity.findViewById(R.id.btn_settings_yes).performClick();
        Watch.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Operation completed. Restart the application to applied changes.", shadowOf(dialog).getMessage().toString());
        // The stored settings are a JSON array in MngInfo.csv, and the first object's dev_id must
        // belong to the chosen preset.
        JSONArray stored = new JSONArray(new FileUtil(activity).readFile("MngInfo.csv", activity.getFilesDir().getAbsolutePath()));
        assertEquals("W-0002", stored.getJSONObject(0).getString("dev_id"));
        // The neutral button's handler ends in System.exit, so it is pressed through a helper that
        // turns the exit into an exception and keeps the test JVM alive.
        Watch.pressBlockingExit(dialog.getButton(AlertDialog.BUTTON_NEUTRAL));

        // A new main screen reads the stored file and shows W-0002, which shows the app loads what
        // was just written.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("W-0002", ((TextView) main.findViewById(R.id.txt_device_id)).getText().toString());
    }

    @Test
    public void errorStatusLeavesSettingsAloneAndNoCloses() throws Exception {
        // A known baseline of "[]", so the last check can show that the failed request left the
        // file unchanged.
        Watch.writeSettings("[]");
        SettingsActivity activity = open();
        Spinner spinner = activity.findViewById(R.id.ddl_preset);
        spinner.setAdapter(new SpinAdapter(activity, R.layout.spinner_list, new SpinObject[0]));
        activity.findViewById(R.id.btn_settings_yes).performClick(); // no preset chosen: nothing to fetch
        // A single preset with id 99, which this test expects to make the preset request fail. The
        // failure shows a toast whose text ends in a space, and the file keeps its "[]".
        spinner.setAdapter(new SpinAdapter(activity, R.layout.spinner_list, new SpinObject[]{new SimpleSpinObject("99", "gone")}));
        activity.findViewById(R.id.btn_settings_yes).performClick();
        Watch.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("HTTP connection error! ", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", new FileUtil(activity).readFile("MngInfo.csv", activity.getFilesDir().getAbsolutePath()).trim());

        // No closes the screen without a dialog; isFinishing being true shows that finish() was
        // called.
        activity.findViewById(R.id.btn_settings_no).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void spinnerHelperHandlesEmptyBrokenAndDefault() throws Exception {
        // Responses are handed out in queue order: an empty array, an item with no name, and a
        // complete item.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("[]"));
        server.enqueue(new MockResponse().setBody("[{\"id\":\"1\"}]"));
        server.enqueue(new MockResponse().setBody("[{\"id\":\"1\",\"name\":\"One\"}]"));
        server.start();
        List<String> calls = new ArrayList<>();
        AsyncGetSpinner helper = new AsyncGetSpinner() {
            @Override public void onActionSuccess(String result) { calls.add("success"); }
            @Override public void onActionFailure(Throwable e) { calls.add("failure"); }
        };
        Spinner spinner = new Spinner(Watch.context());
        String url = server.url("/list").toString();
        // Two calls with no default item use up the first two responses. Between them only one
        // callback arrives, a failure, and no adapter is set.
        helper.getSpinObject(Watch.context(), url, spinner, null);
        helper.getSpinObject(Watch.context(), url, spinner, null);
        Watch.waitUntil(() -> calls.size() == 1);
        assertNull(spinner.getAdapter());
        assertEquals(List.of("failure"), calls);

        // The third response, given a default item, sets an adapter. The default comes first and
        // the server's items follow in order, so index 0 is All and index 1 is One, and success is
        // recorded exactly once.
        helper.getSpinObject(Watch.context(), url, spinner, new SimpleSpinObject("All", "All"));
        Watch.waitUntil(() -> spinner.getAdapter() != null);
        assertEquals(List.of("failure", "success"), calls);
        assertEquals("All", ((SpinObject) spinner.getAdapter().getItem(0)).getName());
        assertEquals("One", ((SpinObject) spinner.getAdapter().getItem(1)).getName());
        server.shutdown();
    }
}
