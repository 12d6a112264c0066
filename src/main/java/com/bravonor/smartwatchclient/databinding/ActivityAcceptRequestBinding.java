/*
 * Holds typed references to the views of the activity_accept_request layout, so callers need no
 * findViewById calls or casts. inflate builds the layout from a LayoutInflater and passes the root
 * to bind. bind looks up each required child by id and constructs the binding only when all of
 * them are found. A missing child causes a NullPointerException naming its resource id. The root
 * itself must be a BoxInsetLayout, because it is cast to one.
 */
package com.bravonor.smartwatchclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.BoxInsetLayout;

import com.bravonor.smartwatchclient.MyCalendar;
import com.bravonor.smartwatchclient.R;

/**
 * Instances come only from bind, reached directly or through inflate, since the constructor is
 * private; every field is final and set once.
 */
public final class ActivityAcceptRequestBinding implements ViewBinding {
  /**
   * The inflated root returned by getRoot.
   */
  @NonNull
  private final BoxInsetLayout rootView;

  @NonNull
  public final Button btnFinish;

  @NonNull
  public final Button btnFinishNo;

  @NonNull
  public final Button btnFinishYes;

  @NonNull
  public final Button btnNo;

  @NonNull
  public final Button btnYes;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final LinearLayout layoutAcceptJob;

  /**
   * Same object as rootView: bind casts the root rather than searching its children for this view.
   */
  @NonNull
  public final BoxInsetLayout layoutBg;

  @NonNull
  public final LinearLayout layoutConfirmFinish;

  @NonNull
  public final RelativeLayout statusBar;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView txtBatteryPct;

  @NonNull
  public final TextView txtBluetoothStatus;

  @NonNull
  public final TextClock txtClock;

  @NonNull
  public final TextView txtCountTime;

  @NonNull
  public final MyCalendar txtDate;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtDeviceId;

  @NonNull
  public final TextView txtMainTitle;

  @NonNull
  public final TextView txtSubTitle;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtWebsocketStatus;

  @NonNull
  public final TextView txtWifiStatus;

  private ActivityAcceptRequestBinding(@NonNull BoxInsetLayout rootView, @NonNull Button btnFinish,
      @NonNull Button btnFinishNo, @NonNull Button btnFinishYes, @NonNull Button btnNo,
      @NonNull Button btnYes, @NonNull ConstraintLayout constraintLayout,
      @NonNull ConstraintLayout constraintLayout2, @NonNull ConstraintLayout constraintLayout3,
      @NonNull LinearLayout layoutAcceptJob, @NonNull BoxInsetLayout layoutBg,
      @NonNull LinearLayout layoutConfirmFinish, @NonNull RelativeLayout statusBar,
      @NonNull TextView textView2, @NonNull TextView txtBatteryPct,
      @NonNull TextView txtBluetoothStatus, @NonNull TextClock txtClock,
      @NonNull TextView txtCountTime, @NonNull MyCalendar txtDate,
      @NonNull TextView txtDescription, @NonNull TextView txtDeviceId,
      @NonNull TextView txtMainTitle, @NonNull TextView txtSubTitle, @NonNull TextView txtTitle,
      @NonNull TextView txtWebsocketStatus, @NonNull TextView txtWifiStatus) {
    this.rootView = rootView;
    this.btnFinish = btnFinish;
    this.btnFinishNo = btnFinishNo;
    this.btnFinishYes = btnFinishYes;
    this.btnNo = btnNo;
    this.btnYes = btnYes;
    this.constraintLayout = constraintLayout;
    this.constraintLayout2 = constraintLayout2;
    this.constraintLayout3 = constraintLayout3;
    this.layoutAcceptJob = layoutAcceptJob;
    this.layoutBg = layoutBg;
    this.layoutConfirmFinish = layoutConfirmFinish;
    this.statusBar = statusBar;
    this.textView2 = textView2;
    this.txtBatteryPct = txtBatteryPct;
    this.txtBluetoothStatus = txtBluetoothStatus;
    this.txtClock = txtClock;
    this.txtCountTime = txtCountTime;
    this.txtDate = txtDate;
    this.txtDescription = txtDescription;
    this.txtDeviceId = txtDeviceId;
    this.txtMainTitle = txtMainTitle;
    this.txtSubTitle = txtSubTitle;
    this.txtTitle = txtTitle;
    this.txtWebsocketStatus = txtWebsocketStatus;
    this.txtWifiStatus = txtWifiStatus;
  }

  /**
   * Returns the root from inflate or bind, ready to pass to setContentView or to add to a parent.
   */
  @Override
  @NonNull
  public BoxInsetLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout parameters from the XML are
   * not resolved against any container.
   */
  @NonNull
  public static ActivityAcceptRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachment set to false, so parent only supplies layout
   * parameters. Attaching happens separately below, so bind runs on the same root either way.
   */
  @NonNull
  public static ActivityAcceptRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_accept_request, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the children in a fixed order and stops at the first absent one. Each view is matched
   * by id within rootView and returned by the generic findChildViewById as the declared field
   * type.
   */
  @NonNull
  public static ActivityAcceptRequestBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with id still
    // holding the id it was looking for. For example, a missing btn_no leaves id equal to
    // R.id.btn_no.
    missingId: {
      id = R.id.btn_finish;
      Button btnFinish = ViewBindings.findChildViewById(rootView, id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.btn_finish_no;
      Button btnFinishNo = ViewBindings.findChildViewById(rootView, id);
      if (btnFinishNo == null) {
        break missingId;
      }

      id = R.id.btn_finish_yes;
      Button btnFinishYes = ViewBindings.findChildViewById(rootView, id);
      if (btnFinishYes == null) {
        break missingId;
      }

      id = R.id.btn_no;
      Button btnNo = ViewBindings.findChildViewById(rootView, id);
      if (btnNo == null) {
        break missingId;
      }

      id = R.id.btn_yes;
      Button btnYes = ViewBindings.findChildViewById(rootView, id);
      if (btnYes == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.constraintLayout3;
      ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = R.id.layout_accept_job;
      LinearLayout layoutAcceptJob = ViewBindings.findChildViewById(rootView, id);
      if (layoutAcceptJob == null) {
        break missingId;
      }

      // The root is cast instead of searched for, so a root that is not a BoxInsetLayout throws
      // ClassCastException here rather than the missing-view error.
      BoxInsetLayout layoutBg = (BoxInsetLayout) rootView;

      id = R.id.layout_confirm_finish;
      LinearLayout layoutConfirmFinish = ViewBindings.findChildViewById(rootView, id);
      if (layoutConfirmFinish == null) {
        break missingId;
      }

      id = R.id.status_bar;
      RelativeLayout statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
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

      id = R.id.txt_count_time;
      TextView txtCountTime = ViewBindings.findChildViewById(rootView, id);
      if (txtCountTime == null) {
        break missingId;
      }

      id = R.id.txt_date;
      MyCalendar txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_device_id;
      TextView txtDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceId == null) {
        break missingId;
      }

      id = R.id.txt_main_title;
      TextView txtMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtMainTitle == null) {
        break missingId;
      }

      id = R.id.txt_sub_title;
      TextView txtSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubTitle == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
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

      // Reached only when every lookup found a view; the root is cast again to fill the rootView
      // field.
      return new ActivityAcceptRequestBinding((BoxInsetLayout) rootView, btnFinish, btnFinishNo,
          btnFinishYes, btnNo, btnYes, constraintLayout, constraintLayout2, constraintLayout3,
          layoutAcceptJob, layoutBg, layoutConfirmFinish, statusBar, textView2, txtBatteryPct,
          txtBluetoothStatus, txtClock, txtCountTime, txtDate, txtDescription, txtDeviceId,
          txtMainTitle, txtSubTitle, txtTitle, txtWebsocketStatus, txtWifiStatus);
    }
    // getResourceName gives the "package:type/entry" form, for example
    // "com.bravonor.smartwatchclient:id/txt_clock".
    String missingId = rootView.getResources().getResourceName(id);
    // Ends the missing-view path. The message carries the resource name found above, so the caller
    // sees which view the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
