/*
 * Runs the watch's main screen: it loads the stored device settings, creates the shared
 * SmartwatchClient from their URL, and starts both the status display and a 60-second ping loop.
 * As the client's CallbackListener it reports errors in a dialog and refreshes the status icons.
 * As its MessageListener it reacts to each server command by replying, changing the client status
 * or opening a child activity. Replies returned by those child activities are fed back through
 * onMessage. Several static fields (the client, the display, silent_mode) are shared between the
 * activity, the ping runnable and DeviceInfoDisplay.
 */
package com.bravonor.smartwatchclient;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import com.bravonor.smartwatchclient.lib.GestureLayoutAction;
import com.bravonor.smartwatchclient.lib.GestureRelativeLayout;
import com.bravonor.smartwatchclient.lib.Settings;
import com.bravonor.smartwatchclient.lib.common.CallbackListener;
import com.bravonor.smartwatchclient.lib.common.FileUtil;
import com.bravonor.smartwatchclient.lib.common.MessageListener;
import com.bravonor.smartwatchclient.lib.common.MyAlertDialog;
import com.bravonor.smartwatchclient.lib.common.Utils;

import java.io.IOException;

import okhttp3.WebSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements CallbackListener, MessageListener {

    /**
     * Set in onCreate so other classes can reach the current activity.
     */
    static public MainActivity instance;
    /**
     * Stays null when no settings file exists or init fails, and every use here checks for null
     * first.
     */
    static public SmartwatchClient smartwatchClient;

    private GestureRelativeLayout gestureRelativeLayout;
    private TextClock textClock;
    private TextView txt_title;
    private TextView txt_device_id;
    private TextView txt_main_status;

    /**
     * Counts taps on the title and, being static, keeps its count across activity instances in the
     * same process.
     */
    static private int title_click;
    /**
     * The ping loop sets this during its automatic reconnects so that their errors stay quiet; a
     * manual reconnect or the dialog's OK clears it.
     */
    static private boolean silent_mode = false; // disable alert dialog if true

    static public DeviceInfoDisplay infoDisplay;
    private static Handler handler = new Handler();
    private static final int interval = 60000; //60 seconds
    /**
     * Ping loop body: pings the server while connected, or tries to reconnect while the client
     * exists but is disconnected.
     */
    private static Runnable runnable = new Runnable() {
        public void run() {

            if (smartwatchClient != null && smartwatchClient.isConnected()) {
                try {
                    JSONObject extJson = new JSONObject();
                    // The ping carries the same user, device and group fields that are sent at
                    // registration.
                    extJson.put("user_id", Settings.getPresettingsObject().getString("user_id"));
                    extJson.put("dev_id", Settings.getPresettingsObject().getString("dev_id"));
                    extJson.put("dev_group", Settings.getPresettingsObject().getString("dev_group"));

                    SmartwatchClient.getInstance().sendMessage(
                            SmartwatchProtocol.encapsulation(
                                    SmartwatchProtocol.COMMAND.PING.toString(),
                                    extJson));
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            } else if (smartwatchClient != null) {
                smartwatchClient.connect();
                silent_mode = true;
            }

            // Reschedules itself, so once started the loop runs every 60 s whether or not a client
            // exists, until onDestroy removes it.
            handler.postDelayed(runnable, interval);
        }
    };

    /**
     * Loads settings and wires up the client, status display and ping loop; onCreate calls it
     * after the views are bound, because it writes to txt_main_status and txt_device_id.
     */
    private void init() {

        try {
            FileUtil fileUtil = new FileUtil(getApplicationContext());
            // If the settings file is absent, no client is created, but the display and ping loop
            // below still start.
            if(fileUtil.isExists(Settings.getManagementInfo(), getApplicationContext().getFilesDir().getAbsolutePath())) {
                String preoperationSettings = fileUtil.readFile(Settings.getManagementInfo(), getApplicationContext().getFilesDir().getAbsolutePath());
                Settings.setPresettings(preoperationSettings);
                // The settings are a JSON array whose first element holds the device's fields.
                JSONObject jsonObj = new JSONArray(preoperationSettings).getJSONObject(0);

                txt_main_status.setText(
                        String.format("%s \n Group : %s", jsonObj.getString("user_id"), jsonObj.getString("dev_group")));
                txt_device_id.setText(jsonObj.getString("dev_id"));

                // A missing url is thrown as a JSONException, so it reaches the same reset dialog
                // as a parse error.
                if(jsonObj.has("url")) {
                    smartwatchClient = SmartwatchClient.getInstance(this, this, getApplicationContext(), jsonObj.getString("url"));
                } else {
                    throw new JSONException("URL not found!");
                }


            }
        } catch (IOException | JSONException ex) {
            Log.e(getString(R.string.tag), ex.getMessage());

            // OK deletes the settings file and ends the process, so the next launch starts without
            // settings; any delete error is ignored and the app still exits.
            MyAlertDialog dialog = new MyAlertDialog(this, "Alert", "Settings may be corrupted. Click OK to reset the gadget.",
                    new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            try {
                                FileUtil fileUtil = new FileUtil(getApplicationContext());
                                fileUtil.removeFile(Settings.getManagementInfo(), getApplicationContext().getFilesDir().getAbsolutePath());
                            } catch (Exception ex) {
                            } finally {
                                finishAffinity();
                                System.exit(0);
                            }

                        }
                    });

            // Returning here leaves the battery receiver and ping loop unstarted after a failure.
            return;
        }

        // Init device info display (ble, wifi status, etc...)
        infoDisplay = new DeviceInfoDisplay(getApplicationContext(), this);
        // The battery broadcast is sticky, so the display gets a first update as soon as it is
        // registered.
        registerReceiver(infoDisplay,  new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Start ping loop
        handler.postDelayed(runnable, interval);
    }

    /**
     * Binds views, sets up gestures and the hidden settings entry, then runs init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        instance = this;

        textClock = findViewById(R.id.txt_clock);
        textClock.setFormat24Hour("HH:mm:ss");

        txt_title = findViewById(R.id.txt_main_title);
        txt_main_status = findViewById(R.id.txt_main_status);
        txt_device_id = findViewById(R.id.txt_device_id);

        gestureRelativeLayout = (GestureRelativeLayout) findViewById(R.id.main_view);

        // A swipe whose direction bitmask includes the DOWN bit forces a disconnect and reconnect,
        // and clears silent_mode so errors from that attempt are shown.
        gestureRelativeLayout.setOnAfterTouch(new GestureLayoutAction() {
            @Override
            public void onAfterTouch(int direction) {
                Context context = getApplicationContext();

                Log.d(context.getString(R.string.tag), "Direction: " + direction);

                SmartwatchClient smtClnt  = SmartwatchClient.getInstance();

                // Test reset connection
                if(smtClnt != null && (direction & GestureRelativeLayout.Direction.DOWN.getId()) > 0) {
                    smtClnt.disconnect();
                    Toast.makeText(context, "Reconnecting...",Toast.LENGTH_LONG).show();
                    smtClnt.connect();
                    silent_mode = false;
                }
            }
        });

        txt_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seventh tap resets the count and opens SettingsActivity; for example, 14
                // taps open it twice.
                title_click++;
                if(title_click == 7) {
                    title_click = 0;

                    Toast.makeText(getApplicationContext(), "Settings mode!",Toast.LENGTH_LONG).show();

                    Log.d(getString(R.string.tag), "start settings activity");
                    Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Init
        init();
    }

    /**
     * Undoes what init set up: the receiver, the connection and the ping loop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(infoDisplay != null) { unregisterReceiver(infoDisplay); }

        if(smartwatchClient != null) { smartwatchClient.disconnect(); }

        // The next onCreate starts the ping loop again, so only one loop runs.
        handler.removeCallbacks(runnable);
    }

    /*
     * Start OnCallbackListener
     **/
    @Override
    public void onFinished(final String result) {
        // UI thread
        runOnUiThread(new Runnable() {
            // The callback may arrive off the UI thread, so dialogs and views are touched only
            // inside this runnable.
            @Override
            public void run() {
                // Only results starting with "Error" raise a dialog, and none do while silent_mode
                // is set.
                if(result.startsWith("Error") && !silent_mode) {

                    MyAlertDialog dialog = new MyAlertDialog(MainActivity.this, "Alert", result + ", Please contact leader.",
                            new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    // OK reconnects only if the client is still down, and then
                                    // clears silent_mode.
                                    if(!smartwatchClient.isConnected()) {
                                        smartwatchClient.connect();
                                        silent_mode = false;
                                    }
                                }
                            });

                }

                // Icons are refreshed after every callback result, error or not.
                if(infoDisplay != null){
                    infoDisplay.updateIcons();
                }
            }
        });

    }
    /*
     * Finished OnCallbackListener
     */

    /*
     * Start OnMessageListener
     */
    @Override
    public void onMessage(WebSocket ws, String msg) {

        // Parses each message as JSON with a "cmd" name and an optional "ext" payload, and handles
        // each command by name.
        String sEventCatcher = getString(R.string.tag);
        String sCallerClass  = getLocalClassName();

        Log.d(sEventCatcher, String.format("%s : received -> \"%s\"", sCallerClass, msg));

        SmartwatchClient smtClnt = SmartwatchClient.getInstance();

        try {
            JSONObject mainJson = new JSONObject(msg);

            // An unknown command name makes valueOf throw, and the general catch below swallows
            // it.
            SmartwatchProtocol.COMMAND cmd = SmartwatchProtocol.COMMAND.valueOf(mainJson.getString("cmd"));
            switch (cmd) {
                case HELLO:
                    // ext holds a JSON string that is parsed a second time here.
                    JSONObject subJson = new JSONObject(mainJson.getString("ext"));

                    // The server-assigned id from HELLO is stored on the client before it replies
                    // with the registration request.
                    smtClnt.client_id = subJson.getInt("id");

                    JSONObject registerJson = new JSONObject();
                    registerJson.put("user_id", Settings.getPresettingsObject().getString("user_id"));
                    registerJson.put("dev_id", Settings.getPresettingsObject().getString("dev_id"));
                    registerJson.put("dev_group", Settings.getPresettingsObject().getString("dev_group"));
                    registerJson.put("extra_parms", Settings.getPresettingsObject().getString("ext_parm"));
                    registerJson.put("mac_address", Settings.getPresettingsObject().getString("mac_addr"));

                    smtClnt.sendMessage(
                            SmartwatchProtocol.encapsulation(
                                    SmartwatchProtocol.COMMAND.REGISTER_REQUEST.toString(),
                                    registerJson));

                    break;
                // The server confirms registration, and the client returns to idle.
                case REGISTER_ACK:
                    smtClnt.status = SmartwatchClient.STATUS.IDLE;
                    break;
                case ACCEPT_REQUEST:
                    // The status is changed before the activity starts, so onResume, on return,
                    // will see a non-idle status unless the replayed result resets it.
                    smtClnt.status = SmartwatchClient.STATUS.ACCEPT_ACK;

                    // Vibrate to alert the user.
                    Utils.vibrate(this, Utils.VIBRATE_PATTERN1);

                    Log.d(getString(R.string.tag), "start accept request activity");
                    Intent intent = new Intent(MainActivity.this, AcceptRequestActivity.class);
                    intent.putExtra("ext", mainJson.getString("ext"));
                    // The result comes back in onActivityResult under this request code.
                    startActivityForResult(intent, ACCEPT_REQUEST_ACTIVITY);

                    break;
                // Unlike ACCEPT_REQUEST, this case leaves the client status unchanged.
                case JOIN_REQUEST:
                    Log.d(getString(R.string.tag), "start join request activity");
                    Intent joinIntent = new Intent(MainActivity.this, JoinRequestActivity.class);
                    joinIntent.putExtra("ext", mainJson.getString("ext"));
                    startActivityForResult(joinIntent, JOIN_REQUEST_ACTIVITY);

                    break;
                // RESET_REQUEST and TERM_REQUEST both return the client to idle before sending
                // their acknowledgements.
                case RESET_REQUEST:
                    smtClnt.status = SmartwatchClient.STATUS.IDLE;
                    smtClnt.sendMessage(SmartwatchProtocol.encapsulation(SmartwatchProtocol.COMMAND.RESET_ACK.toString(), null));
                    break;
                case PING:
                    // The server's ping is answered with a PONG and no payload.
                    smtClnt.sendMessage(SmartwatchProtocol.encapsulation(SmartwatchProtocol.COMMAND.PONG.toString(), null));
                    break;
                case TERM_REQUEST:
                    smtClnt.status = SmartwatchClient.STATUS.IDLE;
                    smtClnt.sendMessage(SmartwatchProtocol.encapsulation(SmartwatchProtocol.COMMAND.TERM_ACK.toString(), null));
                    break;
                default:
                    break;
            }

        } catch (JSONException ex) {
            // A malformed message is only logged and changes nothing.
            ex.printStackTrace();
        } catch (Exception ex){
            ex.printStackTrace();
        }

    }
    /*
     * Finished OnMessageListener
     */

    @Override
    public void onResume(){
        // Re-registers this activity as the message listener each time it comes to the front.
        super.onResume();

        // Start onMessage Listener
        SmartwatchClient smtClnt = SmartwatchClient.getInstance();

        if(smtClnt != null) {
            smtClnt.setOnMessageListener(this);

            // Any non-idle status is forced to idle before a RESET_REQUEST with the registration
            // fields is sent. Android runs onActivityResult before onResume, so a replayed reply
            // that set the status to idle prevents this request.
            if(smtClnt.status != SmartwatchClient.STATUS.IDLE) {
                smtClnt.status = SmartwatchClient.STATUS.IDLE;
                try {
                    JSONObject extJson = new JSONObject();
                    extJson.put("user_id", Settings.getPresettingsObject().getString("user_id"));
                    extJson.put("dev_id", Settings.getPresettingsObject().getString("dev_id"));
                    extJson.put("dev_group", Settings.getPresettingsObject().getString("dev_group"));
                    extJson.put("extra_parms", Settings.getPresettingsObject().getString("ext_parm"));
                    extJson.put("mac_address", Settings.getPresettingsObject().getString("mac_addr"));

                    smtClnt.sendMessage(
                            SmartwatchProtocol.encapsulation(
                                    SmartwatchProtocol.COMMAND.RESET_REQUEST.toString(),
                                    extJson));
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * Request codes for the accept and join activities; both of their results are handled the same
     * way.
     */
    public static final int ACCEPT_REQUEST_ACTIVITY = 1000;
    public static final int JOIN_REQUEST_ACTIVITY = 1001;

    /**
     * Takes the child activity's "last_message" and replays it through onMessage as if the server
     * had sent it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A cancelled or otherwise non-OK result is ignored.
        if((requestCode == ACCEPT_REQUEST_ACTIVITY || requestCode == JOIN_REQUEST_ACTIVITY) && resultCode == Activity.RESULT_OK ) {
            String msg = data.getStringExtra("last_message");
            Log.d(getString(R.string.tag), String.format("called intent return message : %s", msg));
            // With a null socket, the replayed message is handled only through the JSON dispatch,
            // which does not use that argument.
            onMessage(null, msg);
        }
    }


}
