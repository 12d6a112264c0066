/*
 * Shows the watch's status bar: battery level, Wi-Fi, Bluetooth and the WebSocket link, as text
 * visibility and small icons on four TextViews taken from the given activity's layout. Battery
 * broadcasts arrive through onReceive, which sets the battery text and icon and then calls
 * updateIcons. updateIcons rebuilds the Wi-Fi, Bluetooth and cloud indicators from the current
 * system state and from the static MainActivity.smartwatchClient, and it can also be called on its
 * own. Icons are looked up by resource name at run time, so each name built here must match a
 * drawable in the app.
 */
package com.bravonor.smartwatchclient;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class DeviceInfoDisplay extends BroadcastReceiver {
    private TextView txt_battery;
    private TextView txt_wifi;
    private TextView txt_bluetooth;
    private TextView txt_websocket_status;

    /**
     * Used for resource lookups and for the battery-status query in onReceive.
     */
    Context context;
    /**
     * Used to find the views and to get the connectivity service.
     */
    Activity activity;

    public DeviceInfoDisplay(Context _context, Activity _activity) {

        context = _context;
        activity = _activity;

        initViews(_context, _activity);
    }

    /**
     * The activity must already have its layout set, or findViewById finds none of these views.
     */
    private void initViews(Context context, Activity activity) {
        txt_battery = activity.findViewById(R.id.txt_battery_pct);
        txt_wifi = activity.findViewById(R.id.txt_wifi_status);
        txt_bluetooth = activity.findViewById(R.id.txt_bluetooth_status);
        txt_websocket_status = activity.findViewById(R.id.txt_websocket_status);
    }

    /**
     * Reads Wi-Fi, Bluetooth and WebSocket state afresh on every call and holds no state of its
     * own, so calling it repeatedly is harmless.
     */
    public void updateIcons() {
        /*
         * Check WiFi status
         */
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        txt_wifi.setVisibility(wifiInfo.isConnected() ? View.VISIBLE : View.GONE);

        /*
         * Check Bluetooth status
         */
        BluetoothAdapter myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth, and the indicator is then
        // hidden just as when Bluetooth is off.
        txt_bluetooth.setVisibility((myBluetoothAdapter != null && myBluetoothAdapter.isEnabled()) ? View.VISIBLE : View.GONE);

        /*
         * Check WebSocket connection status
         */
        String cloudIcon = "ic_baseline_cloud_off_12";
        String bluetoothIcon = "ic_baseline_bluetooth_12";
        // If WS is connected
        if (MainActivity.smartwatchClient != null && MainActivity.smartwatchClient.isConnected()) {
            cloudIcon = "ic_baseline_cloud_12";

            // The connected Bluetooth icon is chosen only when the socket is up and Wi-Fi is down;
            // in every other case the plain Bluetooth icon is kept.
            if (!wifiInfo.isConnected()) {
                bluetoothIcon = "ic_baseline_bluetooth_connected_12";
            }
        }
        Drawable networkStatus = context.getResources().getDrawable(
                context.getResources().getIdentifier(cloudIcon,
                        "drawable", context.getPackageName() ));

        // setCompoundDrawables draws with the drawable's existing bounds, so without setBounds the
        // icon would have zero size and not appear.
        networkStatus.setBounds( 0, 0, 18, 18 );
        txt_websocket_status.setCompoundDrawables( networkStatus, null, null, null );

        Drawable bluetoothStatus = context.getResources().getDrawable(
                context.getResources().getIdentifier(bluetoothIcon,
                        "drawable", context.getPackageName() ));

        bluetoothStatus.setBounds( 0, 0, 18, 18 );
        txt_bluetooth.setCompoundDrawables( bluetoothStatus, null, null, null );


    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Level and scale come from the broadcast this receiver got; a missing extra yields -1.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        IntentFilter intent_filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver returns the current sticky battery intent without registering
        // anything; it is used here only for the charging status.
        Intent battery_status = this.context.registerReceiver(null, intent_filter);
        int status = battery_status.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        // For example, level 45 and scale 100 give 4500 / 100 = 45.0, shown as "45.0%", because
        // the float is printed with its decimal.
        float pct = (float)(level * 100) / (float)scale;

        txt_battery.setText(String.valueOf(pct) + "%");

        String sBatteryLevel = null;
        // A charging or full status takes precedence over the percentage, so 30% while charging
        // still shows the charging icon.
        if (isCharging) {
            sBatteryLevel = "ic_baseline_battery_charging_full_12";
        } else if (pct > 98f) {
            sBatteryLevel = "ic_baseline_battery_full_12";
        } else {
            // Maps 0..98% onto bar icons 0..6. For example, 50% gives 50*7/100 = 3.5, which
            // becomes 3, so "ic_baseline_battery_3_bar_12" is used; 98% gives 6.86, which becomes
            // 6. The digit is formatted in ASCII whatever the locale, to match the resource name.
            int iBatteryLevelIndex = (int)(pct * 7 / 100f);
            sBatteryLevel = String.format(Locale.ROOT, "ic_baseline_battery_%d_bar_12", iBatteryLevelIndex);
        }

        Drawable battery = this.context.getResources().getDrawable(
                this.context.getResources().getIdentifier(sBatteryLevel,
                        "drawable", this.context.getPackageName() ));
        battery.setBounds( 0, 0, 18, 18 );
        txt_battery.setCompoundDrawables( battery, null, null, null );



        // Battery broadcasts also serve as the trigger to refresh the other status icons.
        updateIcons();

    }
}
