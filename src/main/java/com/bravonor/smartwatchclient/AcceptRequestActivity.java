/*
 * Shows an incoming job request on the watch, lets the wearer accept or decline it, and then times
 * the waiting phase and the working phase until the job ends. onCreate reads the request JSON from
 * the intent extra "ext" and the presettings, makes this screen the message listener of the
 * SmartwatchClient singleton, and starts a one-second Timer. Button clicks and server commands
 * arriving in onMessage move the shared client status through ACCEPTED, WORKING and IDLE. The
 * closing paths in the buttons and in onMessage hand the listener back to MainActivity.instance
 * before finish(). Sensor readings enabled by presettings flags are sent to the server only while
 * the status is ACCEPTED or WORKING.
 */
package com.bravonor.smartwatchclient;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.wear.widget.BoxInsetLayout;

import com.bravonor.smartwatchclient.lib.Settings;
import com.bravonor.smartwatchclient.lib.common.MessageListener;
import com.bravonor.smartwatchclient.lib.common.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own MessageListener, which receives server commands, and as its own
 * SensorEventListener, which is registered with sensorManager for the enabled sensors.
 */
public class AcceptRequestActivity extends Activity implements MessageListener, SensorEventListener {
    // Shared by the Timer thread and the main thread.
    private volatile int seconds = 0;
    /**
     * Set false on every path in this class that calls finish(), so the Timer task stops within
     * one tick of the screen closing.
     */
    private volatile boolean running;
    /**
     * Copy of running taken in onPause and read back in onResume.
     */
    private boolean wasRunning;

    /**
     * Length of the waiting phase in seconds, captured when START_ACK arrives.
     */
    private int wait_time = 0;
    /**
     * Length of the working phase in seconds, captured when the finish is confirmed.
     */
    private int working_time = 0;
    /**
     * Tick count at which the overtime alert fires, read from ext_parm "waiting_time". It stays 0
     * when the key is absent, and because the first tick is 1, a value of 0 never matches.
     */
    private int waiting_time = 0;

    /**
     * Latest HH:mm:ss string. It is written on the Timer thread and read in the runnable posted to
     * the main thread.
     */
    private String run_timer;

    /**
     * Receives battery broadcasts. It is registered in onCreate and unregistered in onDestroy.
     */
    public DeviceInfoDisplay infoDisplay;

    private BoxInsetLayout layout_bg;
    private TextClock textClock;
    private TextView txt_main_title, txt_title, txt_sub_title, txt_count_time, txt_device_id;
    private Button btn_yes, btn_no, btn_finish, btn_finish_yes, btn_finish_no;
    private LinearLayout layout_confirm_finish;
    private LinearLayout layout_accept_job;

    private SensorManager sensorManager;
    private Sensor stepSensor;
    private Sensor heartRateSensor;
    private SensorEventListener sensorEventListener;

    /**
     * Raw request JSON from the intent extra "ext". Every outgoing payload is parsed fresh from
     * it, so the request's own fields go back to the server with each command.
     */
    private String ext_params;
    /**
     * Parsed presettings "ext_parm", which holds the step_count, heart_rate, waiting_time and
     * voice_command flags.
     */
    private JSONObject jext_parm;

    Vibrator vibrator ;

    private SpeechRecognizer speechRecognizer;
    private Intent speechRecognizerIntent;

    /**
     * Builds the payload in three layers: the request fields, then five presettings values, then
     * the extra entries. Because JSONObject.put replaces existing keys, later layers win on a name
     * clash. Any exception, such as bad JSON, a missing presettings key or a send failure, stops
     * the timer and closes the screen.
     */
    private void sendTransactionCommand(SmartwatchProtocol.COMMAND command, HashMap<String, String> additional) {
        try {
            JSONObject payload = new JSONObject(ext_params);
            payload.put("user_id", Settings.getPresettingsObject().getString("user_id"));
            payload.put("dev_id", Settings.getPresettingsObject().getString("dev_id"));
            payload.put("dev_group", Settings.getPresettingsObject().getString("dev_group"));
            payload.put("extra_parms", Settings.getPresettingsObject().getString("ext_parm"));
            payload.put("mac_address", Settings.getPresettingsObject().getString("mac_addr"));

            // A null or empty map adds nothing.
            if (additional != null && additional.size() > 0) {
                for (String key : additional.keySet()){
                    payload.put(key, additional.get(key));
                }
            }

            SmartwatchClient.getInstance().sendMessage(
                    SmartwatchProtocol.encapsulation(command.toString(), payload)
            );
        } catch(Exception e) {
            Log.e(this.getString(R.string.tag), "Error caught! " + e.getMessage());
            running = false;
            finish();
        }
    }

    /**
     * Overload for commands that carry no extra fields.
     */
    private void sendTransactionCommand(SmartwatchProtocol.COMMAND command) {
        sendTransactionCommand(command, null);
    }

    /**
     * Buzzes for 5000 ms. On API 26 and later it uses a one-shot effect with amplitude 2 on the
     * 1–255 scale; older devices use the duration-only call.
     */
    private void Vibrator_Effect(){
        if(Build.VERSION.SDK_INT >= 26){
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(5000, 2));
            Log.e(this.getString(R.string.tag), "Error caught if! " );
        }
        else{
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(5000);
            Log.e(this.getString(R.string.tag), "Error caught else! " );
        }


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_request);

        // Siren and vibration announce the request as the screen opens, and the same pair repeats
        // at overtime.
        Utils.playMedia(getApplicationContext(), R.raw.ship_siren);
        Vibrator_Effect();

        // Keeps the display on while the request is shown, so the counter stays visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // From here on, incoming messages reach onMessage instead of the previous listener.
        SmartwatchClient.getInstance().setOnMessageListener(this);

        infoDisplay = new DeviceInfoDisplay(getApplicationContext(), this);

        try {
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current
            // battery state right after registering.
            this.registerReceiver(infoDisplay, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
        	Log.e(this.getString(R.string.tag), "Error caught! " + e.getMessage());
        }

        layout_bg = (BoxInsetLayout) findViewById(R.id.layout_bg); 
        
        textClock = (TextClock) findViewById(R.id.txt_clock);
        textClock.setFormat24Hour("HH:mm:ss");

        txt_main_title = (TextView) findViewById(R.id.txt_main_title);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_sub_title = (TextView) findViewById(R.id.txt_sub_title);
        txt_count_time = (TextView) findViewById(R.id.txt_count_time);
        txt_device_id = (TextView) findViewById(R.id.txt_device_id);

        btn_yes = (Button) findViewById(R.id.btn_yes);
        btn_no = (Button) findViewById(R.id.btn_no);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        layout_confirm_finish = (LinearLayout) findViewById(R.id.layout_confirm_finish);
        layout_accept_job = (LinearLayout) findViewById(R.id.layout_accept_job);
        btn_finish_yes = (Button) findViewById(R.id.btn_finish_yes);
        btn_finish_no = (Button) findViewById(R.id.btn_finish_no);

        // Used both to register the sensors below and to unregister them in onDestroy.
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);


        // A sensor is enabled only when its flag equals 1; a missing "heart_rate" counts as 0.
        try {
            String ext_parm = Settings.getPresettingsObject().getString("ext_parm");
            jext_parm = new JSONObject(ext_parm);

            // Example: an ext_parm of {"step_count":1,"heart_rate":0,"waiting_time":60} registers
            // only the step counter and arms the alert for tick 60. If parsing fails or step_count
            // is not a number, the catch skips every later flag, so waiting_time stays 0.
            if (jext_parm.has("step_count")) {
                if (jext_parm.getInt("step_count") == 1) {
                    stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                    sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }

            // optInt returns 0 for a missing key, so heart rate stays off unless the flag is
            // present.
            if (jext_parm.optInt("heart_rate") == 1){
                heartRateSensor = sensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
                sensorManager.registerListener(this, heartRateSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

            if( jext_parm.has("waiting_time")){
                waiting_time = jext_parm.getInt("waiting_time");
            }

            Log.d(this.getString(R.string.tag), "waiting_time: " + waiting_time );

        } catch (Exception e) {
        	Log.e(this.getString(R.string.tag), "Exception caught: " + e.getMessage());
        }

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // The "ext" extra carries the request, and ext_params must be set before any command is
        // sent.
        ext_params = bundle.getString("ext");

        try {
            JSONObject payload = new JSONObject(ext_params);
            // Both title and sub_title are required. If either is missing, the JSONException skips
            // the rest of this block, including the device id text.
            txt_title.setText(payload.getString("title"));
            txt_sub_title.setText(payload.getString("sub_title"));
            txt_device_id.setText(Settings.getPresettingsObject().getString("dev_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (savedInstanceState != null) {
            seconds = savedInstanceState.getInt("seconds");
            running = savedInstanceState.getBoolean("running");
            wasRunning = savedInstanceState.getBoolean("wasRunning");
        } else {
            // The counter starts at 0 for the waiting phase; a recreated screen goes on from the
            // saved count. Run_Timer's first tick comes one second later.
            seconds = 0;
            running = true;
        }
        // Each onCreate starts its own Timer, which runs until running is false on one of its
        // ticks.
        Run_Timer();

        txt_main_title.setText("Start");
        layout_accept_job.setVisibility(View.VISIBLE);
        Log.d(this.getString(R.string.tag), "status : " + SmartwatchClient.getInstance().status);

        // Accepting sets status ACCEPTED, which also enables sensor forwarding, and sends
        // ACCEPT_YES. The view keeps its accept layout until the handshake ACCEPT_ACK →
        // START_REQUEST → START_ACK completes in onMessage.
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(AcceptRequestActivity.this.getString(R.string.tag), "perform click => btn_yes");

                SmartwatchClient.getInstance().status = SmartwatchClient.STATUS.ACCEPTED ;

                sendTransactionCommand(SmartwatchProtocol.COMMAND.ACCEPT_YES);

            }
        });
        // Declining sends ACCEPT_NO and closes right away without waiting for a reply.
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(AcceptRequestActivity.this.getString(R.string.tag), "perform click => btn_no");

                sendTransactionCommand(SmartwatchProtocol.COMMAND.ACCEPT_NO);

                SmartwatchClient.getInstance().setOnMessageListener(MainActivity.instance);
                running = false;
                finish();
            }
        });

        // First step of a two-step confirm: only the view changes, and nothing is sent yet.
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(AcceptRequestActivity.this.getString(R.string.tag), "perform click => btn_finish");
                txt_main_title.setText("Finished?");
                btn_finish.setVisibility(View.INVISIBLE);
                layout_confirm_finish.setVisibility(View.VISIBLE);

                layout_bg.setBackgroundResource(R.color.black);
                txt_count_time.setTextColor(Color.RED);
            }
        });
        // Sends FINISH_REQUEST and closes without waiting for FINISH_ACK.
        btn_finish_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(AcceptRequestActivity.this.getString(R.string.tag), "perform click => btn_finish_yes");
                sendTransactionCommand(SmartwatchProtocol.COMMAND.FINISH_REQUEST);

                running = false;
                // seconds was reset to 0 at START_ACK, so this holds the working time alone.
                working_time = seconds;

                Log.d(AcceptRequestActivity.this.getString(R.string.tag), "working_time = " + working_time);

                SmartwatchClient.getInstance().status = SmartwatchClient.STATUS.IDLE;

                SmartwatchClient.getInstance().setOnMessageListener(MainActivity.instance);
                finish();
            }
        });
        // Returns to the working view. The black background set by the finish button stays, which
        // matches the START_ACK look.
        btn_finish_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(AcceptRequestActivity.this.getString(R.string.tag), "perform click => btn_finish_no");
                txt_main_title.setText("Working");
                layout_confirm_finish.setVisibility(View.GONE);
                btn_finish.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void onDestroy() {
        Log.d(this.getString(R.string.tag), "AcceptR onDestroy(): SmartwatchClient status: " + SmartwatchClient.getInstance().status);
        super.onDestroy();
        // The timer cancels itself on its next tick.
        running = false;
        // Removes this listener from every sensor it was registered with, whether that is one,
        // both or none.
        sensorManager.unregisterListener(this);
        if (infoDisplay != null) {
            try {
                // Registration in onCreate may have failed, in which case unregistering throws;
                // the exception is logged and ignored.
                this.unregisterReceiver(infoDisplay);
            } catch (Exception e) {
            	Log.e(this.getString(R.string.tag), "Error caught! " + e.getMessage());
            }
        }
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
    }

    /**
     * Does nothing unless voice_command equals 1. A missing key makes getInt throw, which the
     * catch logs, so an absent flag acts as off.
     */
    private void checkAudioPermission() {
        try {
            if( jext_parm.getInt("voice_command") != 1 ){
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                 int permission = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.RECORD_AUDIO);

                // Without RECORD_AUDIO permission, it opens an app details settings screen and
                // prompts the user to allow the microphone.
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" +
                            "com.programmingtech.offlinespeechtotext"));
                    startActivity(intent);
                    Toast.makeText(this, "Allow Microphone Permission", Toast.LENGTH_SHORT).show();
                }
            }
        } catch(Exception e) {
            Log.e(this.getString(R.string.tag), e.getMessage());
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String message) {
        Log.d(this.getString(R.string.tag), String.format("%s : received -> \"%s\"", this.getLocalClassName(), message));

        // We are not on the main thread; we need to switch to main thread.
        runOnUiThread(
            new Runnable() {
                public void run() {
                    try {
                        JSONObject jmessage = new JSONObject(message);

                        // valueOf throws IllegalArgumentException for an unknown name, and a
                        // missing "cmd" throws JSONException. Both are caught below, so such
                        // messages are dropped.
                        switch(SmartwatchProtocol.COMMAND.valueOf(jmessage.getString("cmd"))) {

                            // HELLO ends the request and returns the client to idle. The
                            // message goes back to MainActivity, which registers again.
                            case HELLO:
                                SmartwatchClient.getInstance().status = SmartwatchClient.STATUS.IDLE;
                                SmartwatchClient.getInstance().setOnMessageListener(MainActivity.instance);
                                setResult(RESULT_OK, new Intent().putExtra("last_message", message));
                                running = false;
                                finish();
                                break;
                            // The server acknowledged ACCEPT_YES, so the next handshake step is to
                            // ask to start.
                            case ACCEPT_ACK:
                                sendTransactionCommand(SmartwatchProtocol.COMMAND.START_REQUEST);
                                break;
                            // Switches to the working phase. For example, if START_ACK arrives at
                            // count 42, wait_time becomes 42 and the next tick shows 00:00:01.
                            case START_ACK:
                                layout_bg.setBackgroundResource(R.color.black);
                                txt_count_time.setTextColor(Color.RED);

                                btn_yes.setBackgroundResource(R.color.green);
                                btn_yes.setTextColor(Color.WHITE);
                                btn_no.setBackgroundResource(R.color.red);
                                btn_no.setTextColor(Color.WHITE);

                                SmartwatchClient.getInstance().status = SmartwatchClient.STATUS.WORKING;

                                txt_main_title.setText("Working");
                                layout_accept_job.setVisibility(View.GONE);
                                btn_finish.setVisibility(View.VISIBLE);

                                wait_time = seconds;

                                Log.d(AcceptRequestActivity.this.getString(R.string.tag), "wait_time = " + wait_time);

                                seconds = 0;
                                running = true;

                                break;

                            // The server confirmed the finish while this screen was still open, so
                            // the screen closes the same way.
                            case FINISH_ACK:
                                SmartwatchClient.getInstance().status = SmartwatchClient.STATUS.IDLE;
                                SmartwatchClient.getInstance().setOnMessageListener(MainActivity.instance);
                                running = false;
                                finish();
                                break;

                            // The status is set to IDLE before RESET_ACK goes out, and then the
                            // screen closes.
                            case RESET_REQUEST:
                                SmartwatchClient.getInstance().status = SmartwatchClient.STATUS.IDLE;

                                sendTransactionCommand(SmartwatchProtocol.COMMAND.RESET_ACK);
                                SmartwatchClient.getInstance().setOnMessageListener(MainActivity.instance);
                                running = false;
                                finish();
                                break;

                           // Answers a keep-alive with PONG and a null payload, and changes no
                           // state.
                           case PING:
                               SmartwatchClient.getInstance().sendMessage(
                                    SmartwatchProtocol.encapsulation(SmartwatchProtocol.COMMAND.PONG.toString(), null)
                               );

                               break;

                           // Acknowledges the termination, then alerts the wearer with a vibration
                           // pattern and a toast before closing.
                           case TERM_REQUEST:
                                sendTransactionCommand(SmartwatchProtocol.COMMAND.TERM_ACK);
                                SmartwatchClient.getInstance().status = SmartwatchClient.STATUS.IDLE;
                               Utils.vibrate(AcceptRequestActivity.this, Utils.VIBRATE_PATTERN2);
                               if (vibrator != null) {
                                   vibrator.vibrate(3000);
                               }
                               Toast.makeText(AcceptRequestActivity.this, "Job has been terminated!", Toast.LENGTH_LONG).show();
                                SmartwatchClient.getInstance().setOnMessageListener(MainActivity.instance);
                                running = false;
                                finish();
                                break;

                            // Acknowledges and closes the screen.
                            case ACCEPTED_NOTIFY:
                                sendTransactionCommand(SmartwatchProtocol.COMMAND.ACCEPTED_NOTIFY_ACK);
                                SmartwatchClient.getInstance().status = SmartwatchClient.STATUS.IDLE;
                                SmartwatchClient.getInstance().setOnMessageListener(MainActivity.instance);
                                running = false;
                                finish();
                                break;


                            // Commands that are known but not listed leave the screen unchanged.
                            default:
                                break;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        );

    }

    /**
     * Required by SensorEventListener; accuracy changes are ignored.
     */
    public void onAccuracyChanged(Sensor sensor, int accuracy){

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Readings are dropped unless a job is accepted or in progress, so no data is sent while
        // waiting for a decision or when idle.
        if (SmartwatchClient.getInstance().status != SmartwatchClient.STATUS.ACCEPTED
                && SmartwatchClient.getInstance().status != SmartwatchClient.STATUS.WORKING) {
            return;
        }

        String log_message = null;

        switch (sensorEvent.sensor.getType()) {
            // TYPE_STEP_COUNTER reports the total steps since the last reboot, not since the
            // request. A value of 1234 is logged as 1234 and sent as "1234.0".
            case Sensor.TYPE_STEP_COUNTER:
                log_message = "Step Count : " + (int) sensorEvent.values[0];
                Log.d(this.getString(R.string.tag), log_message);

                // Every sensor event sends one message, tagged with the current client status
                // name.
                sendTransactionCommand(SmartwatchProtocol.COMMAND.STEP_COUNT_TRACKING_REQUEST, new HashMap<String, String>() {{
                    put("value", String.valueOf(sensorEvent.values[0]));
                    put("status", SmartwatchClient.getInstance().status.toString());
                }});
              
                break;
            // The heart rate value is the first element, in beats per minute, and is logged as an
            // int and sent as a float string.
            case Sensor.TYPE_HEART_RATE:
                log_message = "Heart Rate : " + (int) sensorEvent.values[0];
              
                Log.d(this.getString(R.string.tag), log_message);

                sendTransactionCommand(SmartwatchProtocol.COMMAND.HEART_RATE_TRACKING_REQUEST, new HashMap<String, String>() {{
                    put("value", String.valueOf(sensorEvent.values[0]));
                    put("status", SmartwatchClient.getInstance().status.toString());
                }});

                break;
            default:
                Log.d(this.getString(R.string.tag), "Unsupported sensor type");

                break;
        }
    }

    /**
     * Stores the three counter fields that onCreate restores.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("seconds", seconds);
        savedInstanceState.putBoolean("running", running);
        savedInstanceState.putBoolean("wasRunning", wasRunning);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Records whether the counter was running, so onResume can resume it.
        wasRunning = running;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Only a counter that was running before the pause is marked running again.
        if (wasRunning) {
            running = true;
        }
    }

    /**
     * Ticks once a second on a Timer thread and shows the elapsed seconds as HH:mm:ss on the main
     * thread. Formatting in GMT makes the epoch-based Date act as a plain duration. For example,
     * 3725 s shows as 01:02:05, and 86400 s wraps to 00:00:00.
     */
    public void Run_Timer(){
        // java.util.Timer runs its task on its own background thread.
        Timer time = new Timer();
        final TimerTask task = new TimerTask(){
            @Override
            public void run(){
                // Timer.cancel lets the task in progress finish, so this last tick still counts
                // and is displayed.
                if(!running){
                    time.cancel();
                }
                seconds ++;
                Date date = new Date(seconds*1000L);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                run_timer = sdf.format(date);

               // Views may only be touched on the main thread, so the display and the overtime
               // check run there, on this tick's count.
               final int tick = seconds;
               runOnUiThread(new Runnable() {
               @Override
               public void run() {
               txt_count_time.setText(run_timer);
                // The check is an equality, so it fires once per pass of the count, and only if
                // the client status is ACCEPT_ACK at that tick. For example, with waiting_time 60,
                // it fires when the display reads 00:01:00.
                if( tick == waiting_time){
                   if (SmartwatchClient.getInstance().status == SmartwatchClient.STATUS.ACCEPT_ACK) {
                       Utils.playMedia(getApplicationContext(), R.raw.ship_siren);
                       Vibrator_Effect();
                       Log.d(AcceptRequestActivity.this.getString(R.string.tag), "Over waiting_time");

                       layout_bg.setBackgroundResource(R.color.red);
                       txt_count_time.setTextColor(Color.YELLOW);

                       btn_yes.setBackgroundResource(R.color.yellow);
                       btn_yes.setTextColor(Color.BLACK);
                       btn_no.setBackgroundResource(R.color.yellow);
                       btn_no.setTextColor(Color.BLACK);

                       // Tells the server the waiting threshold has passed.
                       sendTransactionCommand(SmartwatchProtocol.COMMAND.ST_OVER_REQUEST);

                   }
                }
               }
               });
                Log.d(AcceptRequestActivity.this.getString(R.string.tag), "sec_count: " + run_timer );
            }
        };
        // The first run comes after 1000 ms and then every 1000 ms at a fixed rate, so delayed
        // runs catch up instead of drifting.
        time.scheduleAtFixedRate(task, 1000, 1000);
    }
}
