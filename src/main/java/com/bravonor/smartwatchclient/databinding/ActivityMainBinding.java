/*
 * Holds typed references to the main screen's views under a BoxInsetLayout root: a
 * GestureRelativeLayout, a status-bar RelativeLayout, a TextClock, a MyCalendar and seven
 * TextViews. inflate builds the tree from R.layout.activity_main and hands it to bind, which can
 * also be called on an existing tree. bind finds each view by id and constructs the object only if
 * all eleven are present. Otherwise it throws, naming the first one missing.
 */
package com.bravonor.smartwatchclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.BoxInsetLayout;

import com.bravonor.smartwatchclient.MyCalendar;
import com.bravonor.smartwatchclient.R;
import com.bravonor.smartwatchclient.lib.GestureRelativeLayout;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final BoxInsetLayout rootView;

  @NonNull
  public final GestureRelativeLayout mainView;

  @NonNull
  public final RelativeLayout statusBar;

  @NonNull
  public final TextView txtBatteryPct;

  @NonNull
  public final TextView txtBluetoothStatus;

  @NonNull
  public final TextClock txtClock;

  @NonNull
  public final MyCalendar txtDate;

  @NonNull
  public final TextView txtDeviceId;

  @NonNull
  public final TextView txtMainStatus;

  @NonNull
  public final TextView txtMainTitle;

  @NonNull
  public final TextView txtWebsocketStatus;

  @NonNull
  public final TextView txtWifiStatus;

  /**
   * Reached only from bind after all eleven lookups succeeded, so no field stored here is null.
   */
  private ActivityMainBinding(@NonNull BoxInsetLayout rootView,
      @NonNull GestureRelativeLayout mainView, @NonNull RelativeLayout statusBar,
      @NonNull TextView txtBatteryPct, @NonNull TextView txtBluetoothStatus,
      @NonNull TextClock txtClock, @NonNull MyCalendar txtDate, @NonNull TextView txtDeviceId,
      @NonNull TextView txtMainStatus, @NonNull TextView txtMainTitle,
      @NonNull TextView txtWebsocketStatus, @NonNull TextView txtWifiStatus) {
    this.rootView = rootView;
    this.mainView = mainView;
    this.statusBar = statusBar;
    this.txtBatteryPct = txtBatteryPct;
    this.txtBluetoothStatus = txtBluetoothStatus;
    this.txtClock = txtClock;
    this.txtDate = txtDate;
    this.txtDeviceId = txtDeviceId;
    this.txtMainStatus = txtMainStatus;
    this.txtMainTitle = txtMainTitle;
    this.txtWebsocketStatus = txtWebsocketStatus;
    this.txtWifiStatus = txtWifiStatus;
  }

  @Override
  @NonNull
  public BoxInsetLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching. The caller is responsible for placing getRoot
    // in a window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters. attachToRoot stays false so the
    // inflater returns the layout's own root, which bind needs, instead of the parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Valid only with a non-null parent, because addView is called on it without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before every lookup in this block, so after a break it still names the view that
      // was not found. The order of the lookups decides which absent view is reported.
      id = R.id.main_view;
      // findChildViewById returns null for an absent id. A view with this id that is not a
      // GestureRelativeLayout fails here with ClassCastException instead.
      GestureRelativeLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.status_bar;
      RelativeLayout statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.txt_battery_pct;
      TextView txtBatteryPct = ViewBindings.findChildViewById(rootView, id);
      if (txtBatteryPct == null) {
        break missingId;
      }

      id = R.id.txt_bluetooth_status;
      TextView txtBluetoothStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtBluetoothStatus == null) {
        break missingId;
      }

      id = R.id.txt_clock;
      TextClock txtClock = ViewBindings.findChildViewById(rootView, id);
      if (txtClock == null) {
        break missingId;
      }

      id = R.id.txt_date;
      // The view with id txt_date must be a MyCalendar or a subclass of it for this assignment to
      // succeed.
      MyCalendar txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txt_device_id;
      TextView txtDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceId == null) {
        break missingId;
      }

      id = R.id.txt_main_status;
      TextView txtMainStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtMainStatus == null) {
        break missingId;
      }

      id = R.id.txt_main_title;
      TextView txtMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtMainTitle == null) {
        break missingId;
      }

      id = R.id.txt_websocket_status;
      TextView txtWebsocketStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtWebsocketStatus == null) {
        break missingId;
      }

      id = R.id.txt_wifi_status;
      TextView txtWifiStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtWifiStatus == null) {
        break missingId;
      }

      // Casting the root to BoxInsetLayout means bind works only on trees whose top view is that
      // class.
      return new ActivityMainBinding((BoxInsetLayout) rootView, mainView, statusBar, txtBatteryPct,
          txtBluetoothStatus, txtClock, txtDate, txtDeviceId, txtMainStatus, txtMainTitle,
          txtWebsocketStatus, txtWifiStatus);
    }
    // The name from getResourceName, such as package:id/txt_clock when the clock is missing, lets
    // the exception message identify the layout entry instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
