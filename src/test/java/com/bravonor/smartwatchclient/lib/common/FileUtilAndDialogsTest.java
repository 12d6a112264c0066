/*
 * Robolectric tests for FileUtil and the dialog helpers in the context of a real Activity. The
 * first test writes, checks, reads, rewrites through a file URI and removes one file in the
 * activity's files dir. The second drives MyAlertDialog and InputBoxDialog by clicking their
 * buttons and records each listener call in one list. The last assertion therefore checks both
 * which listeners fired and their order.
 */
package com.bravonor.smartwatchclient.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FileUtilAndDialogsTest {
    /**
     * A set-up Activity supplies the context, files dir, content resolver and window the dialogs
     * need; JUnit builds a new one for each test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void fileUtilWritesReadsAndRemoves() throws Exception {
        FileUtil files = new FileUtil(activity);
        String dir = activity.getFilesDir().getAbsolutePath();
        // readFile is expected to end every line, the last one included, with the system line
        // separator, so "one\ntwo" comes back with a trailing separator.
        String nl = System.getProperty("line.separator");
        assertFalse(files.isExists("a.txt", dir));
        files.writeFile("a.txt", dir, "one\ntwo");
        assertTrue(files.isExists("a.txt", dir));
        assertEquals("one" + nl + "two" + nl, files.readFile("a.txt", dir));

        Uri uri = Uri.fromFile(new File(dir, "a.txt"));
        assertEquals("one" + nl + "two" + nl, files.readTextFromUri(uri, activity.getContentResolver()));
        // The whole content is replaced, not appended to: the next read gives only "three".
        FileUtil.alterDocumentUri(uri, activity.getContentResolver(), "three");
        assertEquals("three" + nl, files.readFile("a.txt", dir));
        try {
            // The folder "none" does not exist, so the write cannot open its target, and the
            // IOException is expected to reach the caller.
            FileUtil.alterDocumentUri(Uri.fromFile(new File(dir, "none/b.txt")), activity.getContentResolver(), "x");
            // Reached only when no exception was thrown.
            throw new AssertionError("a failed write passed");
        } catch (java.io.IOException expected) {
        }

        files.removeFile("a.txt", dir);
        assertFalse(files.isExists("a.txt", dir));
    }

    /**
     * A button click posts its listener call to the main looper, so the looper must be idled
     * before the listener has run and the next assertion can see it.
     */
    private void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dialogsCallTheirListeners() {
        List<String> calls = new ArrayList<>();
        // The constructor shows the dialog itself, which is why the latest dialog can be fetched
        // right after; its one listener sits on the neutral button.
        new MyAlertDialog(activity, "T", "M", (d, w) -> calls.add("ok"));
        AlertDialog one = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("M", shadowOf(one).getMessage().toString());
        press(one, DialogInterface.BUTTON_NEUTRAL);

        // The two-listener form puts the first listener on the positive button and the second on
        // the negative one.
        new MyAlertDialog(activity, "T", "M2", (d, w) -> calls.add("yes"), (d, w) -> calls.add("cancel"));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        new MyAlertDialog(activity, "T", "M2", (d, w) -> calls.add("yes"), (d, w) -> calls.add("cancel"));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);

        // A fresh input dialog prefilled with "A" is built for each button.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            new InputBoxDialog(activity, "Name?", InputType.TYPE_CLASS_TEXT, "A") {
                @Override protected void onPositiveClick(DialogInterface d, int w, String message) { calls.add("in+" + message); }
                @Override protected void onNegativeClick(DialogInterface d, int w, String message) { calls.add("in-" + message); }
            }.show();
            // The dialog's custom view is the EditText; appending "nn" to the prefill gives "Ann",
            // the text each handler should receive as its message.
            AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(input).getView()).append("nn");
            press(input, button);
        }
        // Order matters here: the entries follow the order in which the buttons were pressed.
        assertEquals(List.of("ok", "yes", "cancel", "in+Ann", "in-Ann"), calls);
    }
}
