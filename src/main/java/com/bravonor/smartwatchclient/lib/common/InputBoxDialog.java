/*
 * Abstract text prompt that a subclass completes by implementing the two click callbacks. The
 * constructor builds an AlertDialog holding an EditText preset to init_val, and show displays it.
 * Both buttons hand the field's current text to their callback, so a subclass sees what was typed
 * even on cancel.
 */
package com.bravonor.smartwatchclient.lib.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/* ******************************************************************************
 * 入力ダイアログ
 ******************************************************************************/
public abstract class InputBoxDialog {
    AlertDialog.Builder builder;

    public InputBoxDialog(Context context, String message,
                          int keytype, String init_val) {
        builder = new AlertDialog.Builder(context);
        builder.setTitle(message);

        final EditText input = new EditText(context);
        // keytype is an android.text.InputType flag set, e.g. a number or password class.
        input.setInputType(keytype);
        input.setText(init_val);
        builder.setView(input);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                onPositiveClick(dialog, whichButton, input.getText()
                        .toString());
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The dialog is cancelled before onNegativeClick runs, so the callback receives an
                // already-cancelled dialog.
                dialog.cancel();
                onNegativeClick(dialog, whichButton, input.getText().toString());
            }
        });
    }

    protected abstract void onPositiveClick(DialogInterface dialog,
                                            int whichButton, String message);
    protected abstract void onNegativeClick(DialogInterface dialog,
                                            int whichButton, String message);

    public void show() {
        builder.show();
    }

}
