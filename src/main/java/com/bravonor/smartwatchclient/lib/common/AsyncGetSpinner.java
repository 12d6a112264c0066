/*
 * Fetches a JSON array of id/name records by HTTP POST, turns it into spinner entries and installs
 * them in the given Spinner. The request runs in an AsyncHttpClient. When it finishes on the UI
 * thread, the callback builds the array, sets a SpinAdapter and calls onActionSuccess, or calls
 * onActionFailure on a parse error. Subclasses supply the two outcome hooks.
 */
package com.bravonor.smartwatchclient.lib.common;

import android.content.Context;
import android.util.Log;
import android.widget.Spinner;

import com.bravonor.smartwatchclient.R;
import com.bravonor.smartwatchclient.lib.SimpleSpinObject;
import com.bravonor.smartwatchclient.lib.SpinAdapter;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class AsyncGetSpinner
{
    public SimpleSpinObject[] getSpinObject(Context context, String postUrl, Spinner spinner, SimpleSpinObject defaultvalue)
    {
        // Uses a fixed search command as the request body.
        return getSpinObject(context, postUrl, spinner, defaultvalue, "{'cmd':'search'}");
    }

    public SimpleSpinObject[] getSpinObject(Context context, String postUrl, Spinner spinner, SimpleSpinObject defaultvalue, String json)
    {
        // A one-slot holder, so the anonymous callback can replace the array while the local
        // variable stays effectively final.
        final SimpleSpinObject[][] objs = new SimpleSpinObject[1][1];
        try {
            new AsyncHttpClient(context, postUrl, json) {
                @Override
                public void onFinished(String result, int respCode) {
                    Log.d(context.getString(R.string.tag), "response: " + result);
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        Log.d(context.getString(R.string.tag), "response json length: " + jsonArray.length());
                        // An empty array returns early, which leaves the spinner unchanged and
                        // calls neither hook.
                        if (jsonArray.length() == 0) {
                            return;
                        }
                        // With a default value, it takes slot 0 and each record shifts up one:
                        // three records give a length of four, with record 0 at index 1.
                        objs[0] = new SimpleSpinObject[jsonArray.length() + (defaultvalue != null ? 1 : 0)];
                        if (defaultvalue != null) {
                            objs[0][0] = defaultvalue;
                        }
                        for (int i=0; i < jsonArray.length(); i++) {
                            String id = jsonArray.getJSONObject(i).getString("id");
                            String name = jsonArray.getJSONObject(i).getString("name");
                            objs[0][i + (defaultvalue != null ? 1 : 0)]=new SimpleSpinObject(id, name);
                        }
                        Log.d(context.getString(R.string.tag), Arrays.deepToString(objs[0]));
                        spinner.setAdapter(new SpinAdapter(context, R.layout.spinner_list, objs[0]));
                        onActionSuccess("");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A request that fails before any body is read leaves an empty string,
                        // which fails to parse here, so it also ends in onActionFailure.
                        onActionFailure(e);
                    }
                };
            }.execute();
        }catch(Exception e){
            e.printStackTrace();
            onActionFailure(e);
        }
        return objs[0];
    }

    public abstract void onActionSuccess(String result);
    public abstract void onActionFailure(Throwable e);
}
