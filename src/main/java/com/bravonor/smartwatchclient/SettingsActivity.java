/*
 * Lets the user pick a preset from a spinner filled by a web API and saves the chosen preset's
 * details as the local settings file. onCreate wires the views and buttons, registers a battery
 * broadcast receiver, and reads the device MAC from the wlan0 interface. Only then does it call
 * init(), whose preset search sends that MAC in numeric form. Pressing yes posts a detail request
 * for the selected preset id. A 200 reply is written to the files directory, and a dialog follows
 * whose button ends the process. onDestroy undoes the receiver registration made in onCreate.
 */
package com.bravonor.smartwatchclient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bravonor.smartwatchclient.lib.Settings;
import com.bravonor.smartwatchclient.lib.SimpleSpinObject;
import com.bravonor.smartwatchclient.lib.common.AsyncGetSpinner;
import com.bravonor.smartwatchclient.lib.common.AsyncHttpClient;
import com.bravonor.smartwatchclient.lib.common.FileUtil;
import com.bravonor.smartwatchclient.lib.common.MyAlertDialog;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class SettingsActivity extends Activity {
    private Button btn_settings_no;
    private Button btn_settings_yes;
    private Spinner ddl_preset;
    private DeviceInfoDisplay infoDisplay;
    private TextView txt_sw_version;


    /**
     * Numeric form of the wlan0 MAC, set in onCreate before init() puts it in the preset search
     * body; it is 0 when the interface reports no hardware address.
     */
    private Long DEC_MAC_ADDRESS;
    private String MAC_ADDRESS="";

    /**
     * Requests the preset list with cmd search-preset and the numeric MAC, handing ddl_preset to
     * AsyncGetSpinner.getSpinObject. It reads DEC_MAC_ADDRESS, so it must run after onCreate sets
     * that field. The success and failure callbacks here do nothing.
     */
    private void init() {
        new SimpleSpinObject("All", "All");
        new AsyncGetSpinner() {
            @Override
            public void onActionSuccess(String response) {

            }

            @Override
            public void onActionFailure(Throwable err) {

            }
        }.getSpinObject(getApplicationContext(), getString(R.string.web_api)+"/smw_preset_master.php", ddl_preset, null, "{\"cmd\":\"search-preset\",\"mac_address\":\""+DEC_MAC_ADDRESS+"\"}");
    }



    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);
        // DeviceInfoDisplay receives battery-change broadcasts; this registration is paired with
        // unregisterReceiver in onDestroy.
        this.infoDisplay = new DeviceInfoDisplay(getApplicationContext(), this);
        registerReceiver(this.infoDisplay, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        this.btn_settings_yes = (Button) findViewById(R.id.btn_settings_yes);
        this.btn_settings_no = (Button) findViewById(R.id.btn_settings_no);
        this.txt_sw_version = (TextView) findViewById(R.id.txt_sw_version);
        this.ddl_preset = (Spinner) findViewById(R.id.ddl_preset);

        this.txt_sw_version.setText("v.1.2.2");
        this.btn_settings_yes.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                // The spinner's items must be SimpleSpinObject instances. The selected id picks
                // the preset whose details are fetched; with no preset loaded there is none.
                SimpleSpinObject settingObj = (SimpleSpinObject) SettingsActivity.this.ddl_preset.getSelectedItem();
                if (settingObj == null) return;
                String url = SettingsActivity.this.getString(R.string.web_api)+"/smw_preset_master.php";
                String data = "{\"cmd\":\"search-preset-detail\",\"id\":\"" + settingObj.getId() + "\"}";
                // The detail request runs asynchronously; onFinished gets the raw body and the
                // HTTP status once it completes.
                new AsyncHttpClient(SettingsActivity.this.getApplicationContext(), url, data) {

                    public void onFinished(String result, int respCode) {
                        Log.d(SettingsActivity.this.getString(R.string.tag), String.format("response %d:\n%s", respCode, result));
                        // Any status other than 200 only shows a toast, and no file write is
                        // attempted.
                        if (respCode != 200) {
                            Toast.makeText(SettingsActivity.this.getBaseContext(), "HTTP connection error! ", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Log.d(SettingsActivity.this.getString(R.string.tag), "write settings file...");
                        try {
                            // The whole response body is handed unparsed to FileUtil.writeFile,
                            // together with Settings.getManagementInfo() and the app's files
                            // directory path.
                            new FileUtil(SettingsActivity.this.getApplicationContext()).writeFile(Settings.getManagementInfo(), SettingsActivity.this.getApplicationContext().getFilesDir().getAbsolutePath(), result);
                            // The dialog text asks for a restart. Its button closes every activity
                            // of this task and then calls System.exit(0), ending the process.
                            new MyAlertDialog(SettingsActivity.this, "Alert", "Operation completed. Restart the application to applied changes.", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    SettingsActivity.this.finishAffinity();
                                    System.exit(0);
                                }
                            });
                            return;
                        } catch (IOException e) {
                            // A failed write is only logged; the user sees no dialog or toast.
                            Log.d(SettingsActivity.this.getString(R.string.tag), "cannot write file, error:" + e.getMessage());
                            return;
                        }
                    }
                }.execute();
            }

        });

        this.btn_settings_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SettingsActivity.this.finish();
            }
        });
        MAC_ADDRESS = getMacAddress();
        // Colons are stripped and the 12 hex digits are parsed in base 16. Six bytes fit in a long
        // without overflow. An interface without an address gives 0.
        DEC_MAC_ADDRESS=MAC_ADDRESS.isEmpty() ? 0L : Long.parseLong(MAC_ADDRESS.replace(":", ""), 16);
        Log.d("TESTAA",MAC_ADDRESS+"="+DEC_MAC_ADDRESS);

        init();
    }
    /**
     * Returns the wlan0 hardware address as lowercase, colon-separated hex pairs. It gives an
     * empty string if that interface reports no address, and a fixed fallback otherwise.
     */
    public String getMacAddress(){
        try {

            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());



            for (NetworkInterface nif : interfaces) {

                if (nif.getName().equalsIgnoreCase("wlan0")) {



                    byte[] macBytes = nif.getHardwareAddress();

                    if (macBytes == null) {

                        return "";

                    }



                    StringBuilder mac = new StringBuilder();

                    for (byte b : macBytes) {

                        Log.d("TESTAA"," data ="+b);

                        // Masking with 0xFF turns the signed byte into 0 to 255, and %2s pads it
                        // to width two, with the padding spaces then turned into zeros. For
                        // example, byte -1 gives 255 and "ff"; byte 10 gives "a", then " a", then
                        // "0a".
                        mac.append(String.format("%2s", String.valueOf(Integer.toHexString(b & 0xFF))).replace(' ', '0')).append(":");

                        Log.d("TESTAA"," result ="+mac);

                    }



                    // Drops the colon appended after the last pair.
                    if (mac.length() > 0) {

                        mac.deleteCharAt(mac.length() - 1);

                    }

                    return mac.toString();

                }

            }

        } catch (Exception ex) {

        }



        // Reached when no interface is named wlan0 or when enumerating the interfaces throws.
        // onCreate then strips its colons and parses it like any other address.
        return "02:00:00:00:00:00";

    }







    protected void onDestroy() {
        super.onDestroy();
        if (this.infoDisplay != null) {
            unregisterReceiver(this.infoDisplay);
        }
    }
}
