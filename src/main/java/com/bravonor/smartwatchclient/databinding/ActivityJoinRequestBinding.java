/*
 * Holds typed references to the views of the join-request screen: eight buttons, one status-bar
 * RelativeLayout and ten TextViews under a BoxInsetLayout root. Callers can use inflate, which
 * builds the tree from R.layout.activity_join_request and passes it to bind, or they can call bind
 * on a tree they already have. bind resolves every view by id in a fixed order and calls the
 * private constructor only after all of them are found. Every public field is therefore non-null,
 * and because the fields are final, nothing changes after construction.
 */
package com.bravonor.smartwatchclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.BoxInsetLayout;

import com.bravonor.smartwatchclient.R;

public final class ActivityJoinRequestBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind casts the view it is given to BoxInsetLayout and stores it here,
   * and getRoot returns that same reference.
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
  public final Button btnJoin;

  @NonNull
  public final Button btnNo;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final Button btnYes;

  @NonNull
  public final RelativeLayout statusBar;

  @NonNull
  public final TextView txtAcceptedBy;

  @NonNull
  public final TextView txtBatteryPct;

  @NonNull
  public final TextView txtBluetoothStatus;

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

  private ActivityJoinRequestBinding(@NonNull BoxInsetLayout rootView, @NonNull Button btnFinish,
      @NonNull Button btnFinishNo, @NonNull Button btnFinishYes, @NonNull Button btnJoin,
      @NonNull Button btnNo, @NonNull Button btnOk, @NonNull Button btnStart, @NonNull Button btnYes,
      @NonNull RelativeLayout statusBar, @NonNull TextView txtAcceptedBy,
      @NonNull TextView txtBatteryPct, @NonNull TextView txtBluetoothStatus,
      @NonNull TextView txtDescription, @NonNull TextView txtDeviceId, @NonNull TextView txtMainTitle,
      @NonNull TextView txtSubTitle, @NonNull TextView txtTitle, @NonNull TextView txtWebsocketStatus,
      @NonNull TextView txtWifiStatus) {
    this.rootView = rootView;
    this.btnFinish = btnFinish;
    this.btnFinishNo = btnFinishNo;
    this.btnFinishYes = btnFinishYes;
    this.btnJoin = btnJoin;
    this.btnNo = btnNo;
    this.btnOk = btnOk;
    this.btnStart = btnStart;
    this.btnYes = btnYes;
    this.statusBar = statusBar;
    this.txtAcceptedBy = txtAcceptedBy;
    this.txtBatteryPct = txtBatteryPct;
    this.txtBluetoothStatus = txtBluetoothStatus;
    this.txtDescription = txtDescription;
    this.txtDeviceId = txtDeviceId;
    this.txtMainTitle = txtMainTitle;
    this.txtSubTitle = txtSubTitle;
    this.txtTitle = txtTitle;
    this.txtWebsocketStatus = txtWebsocketStatus;
    this.txtWifiStatus = txtWifiStatus;
  }

  @Override
  @NonNull
  public BoxInsetLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJoinRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching. The new tree gets no layout
    // parameters from a parent, and the caller must place getRoot somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJoinRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, LayoutInflater would return the parent instead
    // of the inflated root, and bind would receive the wrong view. Passing parent still lets the
    // inflater build layout parameters from the root's layout attributes, which addView below then
    // keeps.
    View root = inflater.inflate(R.layout.activity_join_request, parent, false);
    if (attachToParent) {
      // A caller passing true must also pass a non-null parent, because addView is called on it
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJoinRequestBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup below writes id before searching. When a search returns null, the break leaves
    // id holding that view's id and control goes to the error path after the block. The return
    // inside the block is reached only when all nineteen children were found.
    missingId: {
      id = R.id.btn_finish;
      // findChildViewById returns null when no view in the tree has this id. The result is
      // assigned to Button without a class check, so a view of another type with this id fails
      // with ClassCastException instead of reaching the null branch.
      Button btnFinish = ViewBindings.findChildViewById(rootView, id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.btn_finish_no;
      // Example: if btn_finish is present but btn_finish_no is absent, the check below breaks with
      // id equal to R.id.btn_finish_no. No later ids are looked up, and the exception names
      // btn_finish_no. Only the first missing view in this order is ever reported.
      Button btnFinishNo = ViewBindings.findChildViewById(rootView, id);
      if (btnFinishNo == null) {
        break missingId;
      }

      id = R.id.btn_finish_yes;
      Button btnFinishYes = ViewBindings.findChildViewById(rootView, id);
      if (btnFinishYes == null) {
        break missingId;
      }

      id = R.id.btn_join;
      Button btnJoin = ViewBindings.findChildViewById(rootView, id);
      if (btnJoin == null) {
        break missingId;
      }

      id = R.id.btn_no;
      Button btnNo = ViewBindings.findChildViewById(rootView, id);
      if (btnNo == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btn_start;
      Button btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.btn_yes;
      Button btnYes = ViewBindings.findChildViewById(rootView, id);
      if (btnYes == null) {
        break missingId;
      }

      id = R.id.status_bar;
      RelativeLayout statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.txt_accepted_by;
      TextView txtAcceptedBy = ViewBindings.findChildViewById(rootView, id);
      if (txtAcceptedBy == null) {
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

      // The cast throws ClassCastException when the root handed to bind is not a BoxInsetLayout,
      // even if every child was found.
      return new ActivityJoinRequestBinding((BoxInsetLayout) rootView, btnFinish, btnFinishNo,
          btnFinishYes, btnJoin, btnNo, btnOk, btnStart, btnYes, statusBar, txtAcceptedBy,
          txtBatteryPct, txtBluetoothStatus, txtDescription, txtDeviceId, txtMainTitle, txtSubTitle,
          txtTitle, txtWebsocketStatus, txtWifiStatus);
    }
    // Turns the numeric id into its full resource name, of the form package:id/entry, so the
    // message is readable. getResourceName itself throws Resources.NotFoundException if id is not
    // a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
