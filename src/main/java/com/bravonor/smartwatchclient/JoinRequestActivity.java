/*
 * Drives one watch-side join flow. It shows a request passed in as JSON, steps the user through
 * join, start and finish by buttons or voice, and reports each step to the server over the shared
 * WebSocket client. Every outgoing transaction message is built by sendTransactionCommand from the
 * intent's JSON plus the device's preset IDs. The shared SmartwatchClient status field is the
 * state that button handlers, server messages, voice results and sensor callbacks all read or set.
 * Exits that call setOnMessageListener(MainActivity.instance) hand server messages back to the
 * main screen, and a one-second handler loop counts working time.
 */
package com.bravonor.smartwatchclient;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bravonor.smartwatchclient.lib.Settings;
import com.bravonor.smartwatchclient.lib.common.MessageListener;
import com.bravonor.smartwatchclient.lib.common.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.stream.Collectors;

import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the WebSocket MessageListener and the SensorEventListener, so server messages and
 * sensor readings both arrive here and are checked against the shared client status.
 */
public class JoinRequestActivity extends Activity implements MessageListener, SensorEventListener {
    private TextView txt_main_title, txt_title, txt_sub_title, txt_description, txt_device_id, txt_accepted_by;
    private Button btn_ok, btn_join, btn_yes, btn_no, btn_start, btn_finish, btn_finish_yes, btn_finish_no;
    /**
     * Raw JSON string from the launching intent's "ext" extra. It is parsed again for the screen
     * texts and as the base object of each outgoing message.
     */
    private String ext_params;
    /**
     * Battery-change receiver, registered in onCreate and unregistered in onDestroy.
     */
    public DeviceInfoDisplay infoDisplay;
    /**
     * Elapsed working seconds counted by runTimer. It is reset to 0 when a start-countdown message
     * arrives and is saved across recreation.
     */
    private int seconds = 0;
    /**
     * running gates the counter, and wasRunning remembers it over a pause so onResume can restart
     * counting.
     */
    private boolean running, wasRunning;
    /**
     * Created lazily by startSpeechToText and reused for every listen, then destroyed in
     * onDestroy.
     */
    private SpeechRecognizer speechRecognizer;
    private Intent speechRecognizerIntent;
    private SensorManager sensorManager;
    private Sensor stepSensor, heartRateSensor;
    private SensorEventListener sensorEventListener;
    /**
     * Parsed from the presettings' ext_parm string. It stays null if that parse fails; every voice
     * method's getInt then throws into its catch, so voice stays off.
     */
    private JSONObject jext_parm;

    /**
     * Copies the intent JSON, then adds or overwrites user_id, dev_id and dev_group from the
     * presettings, then adds each additionInfo entry, which replaces any same-named key already
     * present. For example, ext {"title":"A"} with additionInfo {value:"12.0"} sends title, the
     * three IDs and value. Any failure, such as ext_params not being JSON or a preset key missing,
     * is logged and closes the screen.
     */
    private void sendTransactionCommand(SmartwatchProtocol.COMMAND cmd, HashMap<String, String> additionInfo) {
        try {
            JSONObject info = new JSONObject(ext_params);
            info.put("user_id", Settings.getPresettingsObject().getString("user_id"));
            info.put("dev_id", Settings.getPresettingsObject().getString("dev_id"));
            info.put("dev_group", Settings.getPresettingsObject().getString("dev_group"));

            if (additionInfo != null) {
                if (additionInfo.size() > 0) {
                    for (String key : additionInfo.keySet()) {
                        info.put(key, additionInfo.get(key));
                    }
                }
            }
            // encapsulation wraps the command name and payload, and the result goes out over the
            // shared client's socket.
            SmartwatchClient.getInstance().sendMessage(SmartwatchProtocol.encapsulation(cmd.toString(), info));
        } catch (Exception e) {
            Log.e(getString(R.string.tag), "Error caught! " + e.getMessage());
            finish();
        }
    }

    /**
     * Sends a command carrying only the intent fields and the device IDs.
     */
    private void sendTransactionCommand(SmartwatchProtocol.COMMAND cmd) {
        sendTransactionCommand(cmd, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_request);
        // Keeps the display on while this window is shown, so the timer and voice listening are
        // not cut off by the screen sleeping.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Register the message listener
        SmartwatchClient.getInstance().setOnMessageListener(this);

        // Register a broadcast receiver to listen Android device state
        infoDisplay = new DeviceInfoDisplay(getApplicationContext(), this);
        try {
            // A registration failure is only logged. For the same reason, onDestroy wraps
            // unregisterReceiver in its own try.
            registerReceiver(infoDisplay, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            Log.e(getString(R.string.tag), "Error caught! " + e.getMessage());
        }

        // Get title, description text views from Activity
        txt_main_title = (TextView) findViewById(R.id.txt_main_title);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_sub_title = (TextView) findViewById(R.id.txt_sub_title);
        txt_description = (TextView) findViewById(R.id.txt_description);
        txt_device_id = (TextView) findViewById(R.id.txt_device_id);
        txt_accepted_by = (TextView) findViewById(R.id.txt_accepted_by);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_join = (Button) findViewById(R.id.btn_join);
        btn_yes = (Button) findViewById(R.id.btn_yes);
        btn_no = (Button) findViewById(R.id.btn_no);
        btn_start = (Button) findViewById(R.id.btn_start);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        btn_finish_yes = (Button) findViewById(R.id.btn_finish_yes);
        btn_finish_no = (Button) findViewById(R.id.btn_finish_no);

        // Register Sensors listener
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        try {
            // Keep the extended parameters for the voice command checks
            jext_parm = new JSONObject(Settings.getPresettingsObject().getString("ext_parm"));
            // Each sensor is registered when its own flag is 1; a missing flag counts as 0.
            if (jext_parm.has("step_count")) {
                // getInt throws if the value is not a number, which jumps to the catch and also
                // leaves the heart-rate sensor unregistered.
                int step_count = jext_parm.getInt("step_count");
                if (step_count == 1) {
                    stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                    sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
            int heart_rate = jext_parm.optInt("heart_rate");
            if (heart_rate == 1) {
                heartRateSensor = sensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
                sensorManager.registerListener(this, heartRateSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
            Log.e(getString(R.string.tag), "Exception caught: " + e.getMessage());
        }


        // Get extra data included in the Intent
        ext_params = getIntent().getExtras().getString("ext");
        try {
            JSONObject jextra = new JSONObject(ext_params);
            // The fields are set in order, so a missing key throws at its line and leaves every
            // later view without its text.
            txt_title.setText(jextra.getString("title"));
            txt_sub_title.setText(jextra.getString("sub_title"));
            txt_description.setText(jextra.getString("description"));
            txt_accepted_by.setText(String.format("This correspondence by\n\"%s\"", jextra.getString("accepted_by")));
            txt_device_id.setText(Settings.getPresettingsObject().getString("dev_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Restoring before runTimer lets the first tick already use the saved count and running
        // flag.
        if (savedInstanceState != null) {
            seconds = savedInstanceState.getInt("seconds");
            running = savedInstanceState.getBoolean("running");
            wasRunning = savedInstanceState.getBoolean("wasRunning");
        }

        // Starts the one-second tick loop, which counts only while running is true.
        runTimer();

        // Setup all button's click listeners
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(getString(R.string.tag), "perform click => btn_ok");
                // Declining from the first screen sends JOIN_NO and returns messages to
                // MainActivity. Status is not touched here, so onDestroy's reset check sees
                // whatever status held before.
                sendTransactionCommand(SmartwatchProtocol.COMMAND.JOIN_NO);
                SmartwatchClient.getInstance().setOnMessageListener(MainActivity.instance);
                finish();
            }
        });

        btn_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(getString(R.string.tag), "perform click => btn_join");
                // JOIN_ACK is the status in which the voice handler accepts join/yes or no/ok
                // answers, and it is one of the statuses onDestroy resets from.
                SmartwatchClient.getInstance().status = SmartwatchClient.STATUS.JOIN_ACK;
                txt_main_title.setVisibility(View.VISIBLE);
                txt_accepted_by.setVisibility(View.GONE);
                txt_main_title.setText("Join?");
                btn_ok.setVisibility(View.GONE);
                btn_join.setVisibility(View.GONE);
                btn_yes.setVisibility(View.VISIBLE);
                btn_no.setVisibility(View.VISIBLE);
                // Each step restarts listening, so the next spoken answer is matched against the
                // new status.
                startSpeechToText();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(getString(R.string.tag), "perform click => btn_yes");
                // JOIN_YES goes out before the status becomes JOINED. The Working screen appears
                // only later, when a start-countdown message arrives.
                sendTransactionCommand(SmartwatchProtocol.COMMAND.JOIN_YES);
                SmartwatchClient.getInstance().status = SmartwatchClient.STATUS.JOINED;
                txt_main_title.setText("Start");
                btn_yes.setVisibility(View.INVISIBLE);
                btn_no.setVisibility(View.INVISIBLE);
                btn_start.setVisibility(View.VISIBLE);
                startSpeechToText();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(getString(R.string.tag), "perform click => btn_no");
                sendTransactionCommand(SmartwatchProtocol.COMMAND.JOIN_NO);
                SmartwatchClient.getInstance().setOnMessageListener(MainActivity.instance);
                finish();
            }
        });

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(getString(R.string.tag), "perform click => btn_start");
                // This is only a request. Status and screen stay as they are until
                // START_COUNTDOWN_NOTIFY_ALL or _YOU arrives in onMessage.
                sendTransactionCommand(SmartwatchProtocol.COMMAND.JOIN_START_REQUEST);
                startSpeechToText();
            }
        });

        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(getString(R.string.tag), "perform click => btn_finish");
                // Shows the confirmation step. The voice handler tells this step apart from plain
                // working by whether btn_finish is visible.
                txt_main_title.setText("Finished?");
                btn_finish.setVisibility(View.INVISIBLE);
                btn_finish_yes.setVisibility(View.VISIBLE);
                btn_finish_no.setVisibility(View.VISIBLE);
                startSpeechToText();
            }
        });

        btn_finish_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(getString(R.string.tag), "perform click => btn_finish_yes");
                sendTransactionCommand(SmartwatchProtocol.COMMAND.JOIN_FINISH_REQUEST);
                // Status goes to IDLE before finish, so onDestroy does not follow
                // JOIN_FINISH_REQUEST with a RESET_REQUEST.
                running = false;
                SmartwatchClient.getInstance().status = SmartwatchClient.STATUS.IDLE;
                SmartwatchClient.getInstance().setOnMessageListener(MainActivity.instance);
                finish();
            }
        });

        btn_finish_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(getString(R.string.tag), "perform click => btn_finish_no");
                txt_main_title.setText("Working");
                btn_finish_yes.setVisibility(View.INVISIBLE);
                btn_finish_no.setVisibility(View.INVISIBLE);
                btn_finish.setVisibility(View.VISIBLE);
                startSpeechToText();
            }
        });

        // Voice setup runs last, after jext_parm is read and the buttons are wired, because voice
        // results click those buttons.
        checkAudioPermission();
        startSpeechToText();
    }

    @Override
    protected void onDestroy() {
        Log.d(getString(R.string.tag), "onDestroy(): SmartwatchClient status: " + SmartwatchClient.getInstance().status);
        // Leaving while a join is in progress tells the server to reset. btn_no leaves status at
        // JOIN_ACK, so finishing through it also sends RESET_REQUEST here, after JOIN_NO. A
        // recreation for a configuration change is no leaving.
        if (!isChangingConfigurations() && (SmartwatchClient.getInstance().status == SmartwatchClient.STATUS.JOIN_ACK ||
                SmartwatchClient.getInstance().status == SmartwatchClient.STATUS.JOINED ||
                SmartwatchClient.getInstance().status == SmartwatchClient.STATUS.WORKING)) {
            // Return status to [IDLE]
            SmartwatchClient.getInstance().status = SmartwatchClient.STATUS.IDLE;
            sendTransactionCommand(SmartwatchProtocol.COMMAND.RESET_REQUEST);
            SmartwatchClient.getInstance().setOnMessageListener(MainActivity.instance);
        }

        super.onDestroy();
        // Removes this listener from whichever sensors were registered; if no flag was set, none
        // were.
        sensorManager.unregisterListener(this);
        if (infoDisplay != null) {
            try {
                unregisterReceiver(infoDisplay);
            } catch (Exception e) {
                Log.e(getString(R.string.tag), "Error caught! " + e.getMessage());
            }
        }
        // Releases the recognizer only if voice ever created one.
        if (speechRecognizer != null) speechRecognizer.destroy();
    }

    /**
     * When voice_command is 1 and RECORD_AUDIO is not granted on Android 6 or later, opens this
     * app's system settings page with a toast rather than making a runtime request. The user
     * grants the permission there.
     */
    private void checkAudioPermission() {
        try {
            if (jext_parm.getInt("voice_command") != 1) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
                    Toast.makeText(this, "Allow Microphone Permission", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Log.e(getString(R.string.tag), e.getMessage());
        }
    }

    /**
     * The recognizer is created on the first call that passes the voice_command test; every such
     * call, from buttons, onError or onResults, starts a new listen.
     */
    private void startSpeechToText() {
        try {
            // A voice_command other than 1 returns here. A missing key or a null jext_parm throws
            // instead and is logged by the catch.
            if (jext_parm.getInt("voice_command") != 1) return;
            if (speechRecognizer == null) {

                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
                speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                speechRecognizer.setRecognitionListener(new RecognitionListener() {
                    @Override
                    public void onReadyForSpeech(Bundle params) {

                    }

                    @Override
                    public void onBeginningOfSpeech() {

                    }

                    @Override
                    public void onRmsChanged(float rmsdB) {

                    }

                    @Override
                    public void onBufferReceived(byte[] buffer) {

                    }

                    @Override
                    public void onEndOfSpeech() {

                    }

                    @Override
                    public void onError(int error) {
                        // Any recognition error starts a new listen, so errors never end the loop.
                        // Only a result arriving in a status without a case below stops it.
                        startSpeechToText();
                    }

                    @Override
                    public void onResults(Bundle results) {
                        // All candidate transcripts are joined, so a phrase matches if any
                        // candidate contains the word. For example, ["yes", "no"] becomes "yes,
                        // no", and the yes test, checked first, wins. The tests are case-sensitive
                        // substring checks, so "no" also matches inside "know".
                        String result = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).stream()
                                .collect(Collectors.joining(", "));
                        Log.d(getString(R.string.tag), result);
                        // A status with no case here starts no new listen, so voice stops until a
                        // button calls startSpeechToText again.
                        switch (SmartwatchClient.getInstance().status) {
                            case JOIN_ACK:
                                if (result.contains("join") || result.contains("yes") || result.contains("yeah")) {
                                    btn_yes.performClick();
                                } else if (result.contains("no") || result.contains("ok")) {
                                    btn_no.performClick();
                                } else {
                                    startSpeechToText();
                                }
                                break;
                            case JOINED:
                                if (result.contains("start")) {
                                    btn_start.performClick();
                                } else {
                                    startSpeechToText();
                                }
                                break;
                            case WORKING:
                                // A visible btn_finish means the user is still working, so "fin"
                                // or "end" opens the confirmation. Otherwise the confirm buttons
                                // are showing, and yes/no answers them.
                                if (btn_finish.getVisibility() == View.VISIBLE) {
                                    if (result.contains("fin") || result.contains("end")) {
                                        btn_finish.performClick();
                                    } else {
                                        startSpeechToText();
                                    }
                                } else {
                                    if (result.contains("yes") || result.contains("yeah")) {
                                        btn_finish_yes.performClick();
                                    } else if (result.contains("no")) {
                                        btn_finish_no.performClick();
                                    } else {
                                        startSpeechToText();
                                    }
                                }
                                break;
                        }
                    }

                    @Override
                    public void onPartialResults(Bundle partialResults) {

                    }

                    @Override
                    public void onEvent(int eventType, Bundle params) {

                    }
                });
            }
            // Stops a listen still running, so the new one does not meet a busy recognizer.
            speechRecognizer.cancel();
            speechRecognizer.startListening(speechRecognizerIntent);
        } catch (Exception e) {
            Log.e(getString(R.string.tag), e.getMessage());
        }

    }

    @Override
    public void onMessage(WebSocket webSocket, String message) {
        Log.d(getString(R.string.tag), String.format("%s : received -> \"%s\"", this.getLocalClassName(), message));
        // The socket callback arrives off the UI thread, so every view change, toast and finish is
        // moved onto it.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jobj = new JSONObject(message);
                    // An unknown cmd makes valueOf throw IllegalArgumentException, caught by the
                    // general catch, and a missing cmd key throws JSONException; either way the
                    // message is dropped. Commands with no case are ignored.
                    switch (SmartwatchProtocol.COMMAND.valueOf(jobj.getString("cmd"))) {
                        case PING:
                            // PONG carries no payload, so it bypasses sendTransactionCommand and
                            // its device IDs.
                            SmartwatchClient.getInstance().sendMessage(SmartwatchProtocol.encapsulation(SmartwatchProtocol.COMMAND.PONG.toString(), null));
                            break;
                        case TERMINATE:
                            sendTransactionCommand(SmartwatchProtocol.COMMAND.TERM_ACK);
                            // Setting IDLE before finish keeps onDestroy from also sending
                            // RESET_REQUEST.
                            SmartwatchClient.getInstance().status = SmartwatchClient.STATUS.IDLE;
                            Utils.vibrate(JoinRequestActivity.this, Utils.VIBRATE_PATTERN2);
                            Toast.makeText(JoinRequestActivity.this, "Job has been terminated!", Toast.LENGTH_LONG).show();
                            SmartwatchClient.getInstance().setOnMessageListener(MainActivity.instance);
                            finish();
                            break;
                        case CLOSE_NOTIFICATION:
                            // Unlike the interrupt cases, this leaves the message listener set to
                            // this activity.
                            SmartwatchClient.getInstance().status = SmartwatchClient.STATUS.IDLE;
                            finish();
                            break;
                        case INTERRUPT_NOTIFY_ALL:
                        case INTERRUPT_NOTIFY_ANOTHER:
                            SmartwatchClient.getInstance().status = SmartwatchClient.STATUS.IDLE;
                            SmartwatchClient.getInstance().setOnMessageListener(MainActivity.instance);
                            finish();
                            break;
                        case INTERRUPT_NOTIFY_YOU:
                            SmartwatchClient.getInstance().status = SmartwatchClient.STATUS.IDLE;
                            // The server interrupted this watch, so it answers RESET_ACK. Status
                            // is already IDLE, so onDestroy sends no RESET_REQUEST.
                            sendTransactionCommand(SmartwatchProtocol.COMMAND.RESET_ACK);
                            SmartwatchClient.getInstance().setOnMessageListener(MainActivity.instance);
                            finish();
                            break;
                        case START_COUNTDOWN_NOTIFY_ALL:
                        case START_COUNTDOWN_NOTIFY_YOU:
                            // The server's countdown, not btn_start, moves the flow to WORKING.
                            // Setting the title to "Working" is what makes runTimer show the
                            // elapsed time, counted from 0.
                            SmartwatchClient.getInstance().status = SmartwatchClient.STATUS.WORKING;
                            txt_main_title.setText("Working");
                            btn_start.setVisibility(View.INVISIBLE);
                            btn_finish.setVisibility(View.VISIBLE);
                            seconds = 0;
                            running = true;
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onSensorChanged(final SensorEvent sensorEvent) {
        // Continue if the status of the device is correct
        if (SmartwatchClient.getInstance().status != SmartwatchClient.STATUS.ACCEPTED &&
                SmartwatchClient.getInstance().status != SmartwatchClient.STATUS.WORKING) return;
        String msg;
        switch (sensorEvent.sensor.getType()) {
            case Sensor.TYPE_STEP_COUNTER:
                msg = "Step Count : " + (int) sensorEvent.values[0];
                Log.d(getString(R.string.tag), msg);
                // The value is sent as the float's string (e.g. 1234.0), while the log shows the
                // int 1234. TYPE_STEP_COUNTER reports steps since the last reboot, not since this
                // screen opened.
                sendTransactionCommand(SmartwatchProtocol.COMMAND.STEP_COUNT_TRACKING_REQUEST, new HashMap<String, String>() {{
                    put("value", String.valueOf(sensorEvent.values[0]));
                    put("status", SmartwatchClient.getInstance().status.toString());
                }});
                break;
            case Sensor.TYPE_HEART_RATE:
                msg = "Heart Rate : " + (int) sensorEvent.values[0];
                Log.d(getString(R.string.tag), msg);
                // Has the same shape as the step message: value and the current status string are
                // merged into the payload.
                sendTransactionCommand(SmartwatchProtocol.COMMAND.HEART_RATE_TRACKING_REQUEST, new HashMap<String, String>() {{
                    put("value", String.valueOf(sensorEvent.values[0]));
                    put("status", SmartwatchClient.getInstance().status.toString());
                }});
                break;
            default:
                Log.d(getString(R.string.tag), "Unsupported sensor type");
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // These three values are exactly what onCreate reads back on recreation.
        savedInstanceState.putInt("seconds", seconds);
        savedInstanceState.putBoolean("running", running);
        savedInstanceState.putBoolean("wasRunning", wasRunning);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops the count but remembers whether it was running. When state is saved after
        // this, running is already false, and wasRunning carries the timer across recreation.
        wasRunning = running;
        running = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wasRunning) {
            running = true;
        }
    }

    private void runTimer() {
        // The description view doubles as the clock once the title reads "Working".
        final TextView timeView = (TextView) findViewById(R.id.txt_description);

        // Created on the UI thread in onCreate, so the ticks run on the main looper and may touch
        // views.
        final Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                // For example, seconds 3725 gives 1 hour, 2 minutes and 5 seconds, shown as
                // 1:02:05.
                int hours = seconds / 3600;
                int minutes = (seconds % 3600) / 60;
                int secs = seconds % 60;
                // Format the seconds into hours, minutes,
                // and seconds
                String time
                        = String
                        .format(Locale.getDefault(),
                                "%d:%02d:%02d", hours,
                                minutes, secs);

                if (txt_main_title.getText().equals("Working")) {
                    timeView.setText(time);
                }
                // The count follows ticks, not wall time: each post adds one second, and only
                // while running is true.
                if (running) {
                    seconds++;
                }
                // A destroyed screen ticks no more.
                if (!isDestroyed()) handler.postDelayed(this, 1000);
            }
        });
    }
}
