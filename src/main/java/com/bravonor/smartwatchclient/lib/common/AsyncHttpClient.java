/*
 * Posts a JSON string to a URL on a background thread and delivers the response text and status to
 * a subclass on the UI thread. doInBackground fills stringBuffer and respCode, and onPostExecute
 * then passes both to onFinished. String resources from the context supply the log tag and the
 * User-Agent and X-Requested-With headers.
 */
package com.bravonor.smartwatchclient.lib.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bravonor.smartwatchclient.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class AsyncHttpClient extends AsyncTask<Void, Void, Void> {
    Context context;
    String url;
    String json;
    /**
     * Collects the response body with each line ending in \r\n. It may hold partial text if
     * reading fails midway.
     */
    StringBuffer stringBuffer;
    int respCode;

    public AsyncHttpClient(Context context, String url, String json){
        stringBuffer = new StringBuffer();
        // Becomes the response's status, or -1 when the request fails.
        respCode = 200;

        this.context = context;
        this.url = url;
        this.json = json;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        onFinished(stringBuffer.toString(), respCode);
    }

    protected abstract void onFinished(String result, int respCode);

    @Override
    protected Void doInBackground(Void... uri) {
        Log.d(context.getString(R.string.tag), "url: " + url);
        Log.d(context.getString(R.string.tag), "JSON post: " + json);
        try {
            HttpURLConnection httpUrl = (HttpURLConnection) new URL(this.url).openConnection();
            httpUrl.setRequestMethod("POST");
            httpUrl.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            httpUrl.setRequestProperty("Accept", "application/json");
            httpUrl.addRequestProperty("User-Agent", context.getString(R.string.user_agent));
            httpUrl.addRequestProperty("X-Requested-With", context.getString(R.string.x_requested_with));
            httpUrl.setDoOutput(true);
            httpUrl.setDoInput(true);

            DataOutputStream os = new DataOutputStream(httpUrl.getOutputStream());
            // The body is encoded as UTF-8 to match the declared charset. A null json throws here
            // and is reported as -1.
            os.write(this.json.getBytes(StandardCharsets.UTF_8));
            os.flush();
            os.close();

            BufferedReader reader;
            // Statuses 100 to 399 read the normal stream and all others the error stream, so a 404
            // or 500 body still reaches onFinished with its code. If the server sends no error
            // body, getErrorStream gives null, the reader constructor throws, and respCode becomes
            // -1.
            if (100 <= httpUrl.getResponseCode() && httpUrl.getResponseCode() <= 399) {
                reader = new BufferedReader(new InputStreamReader(httpUrl.getInputStream()));
            } else {
                reader = new BufferedReader(new InputStreamReader(httpUrl.getErrorStream()));
            }
            respCode = httpUrl.getResponseCode();
            Log.i(context.getString(R.string.tag), String.format("%d(%s)", this.respCode, httpUrl.getResponseMessage()));

            String line;
            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line).append("\r\n");
            }
            reader.close();
            httpUrl.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            respCode = -1;
        }
        return null;
    }
}
