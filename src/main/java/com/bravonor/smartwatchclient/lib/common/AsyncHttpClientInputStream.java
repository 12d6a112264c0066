/*
 * Posts an optional JSON body and hands the open response stream to onFinished on the UI thread
 * without reading it. doInBackground returns the buffered stream, which AsyncTask passes to
 * onPostExecute, and the status is kept in respCode. The HTTP connection is not disconnected, so
 * whoever receives the stream owns it and must read and close it.
 */
package com.bravonor.smartwatchclient.lib.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bravonor.smartwatchclient.R;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The String execute arguments are ignored, and the URL and body come from the constructor.
 */
public abstract class AsyncHttpClientInputStream extends AsyncTask<String, Void, InputStream> {
    Context context;
    String url;
    String json = null;
    /**
     * Holds the same stream that doInBackground returns.
     */
    InputStream inputStream;
    int respCode = 200;

    public AsyncHttpClientInputStream(Context context, String url){
        this.context = context;
        this.url = url;
    }

    public AsyncHttpClientInputStream(Context context, String url, String json){
        this.context = context;
        this.url = url;
        this.json = json;
    }

    @Override
    protected void onPostExecute(InputStream is) {
        // Uses the value returned by doInBackground, which is null whenever respCode is -1.
        onFinished(is, respCode);
    }

    protected abstract void onFinished(InputStream inputStream, int respCode);

    @Override
    protected InputStream doInBackground(String... uri) {
        Log.d(context.getString(R.string.tag), "url: " + url);
        if (json != null && !json.isEmpty()) {
            Log.d(context.getString(R.string.tag), "JSON post: " + json);
        }
        try {
            HttpURLConnection httpUrl = (HttpURLConnection) new URL(this.url).openConnection();
            httpUrl.setRequestMethod("POST");
            // A non-empty JSON selects the JSON content type and becomes the body; otherwise the
            // body is empty and the form type is declared.
            httpUrl.setRequestProperty("Content-Type", (json!=null && !json.isEmpty() ? "application/json" : "application/x-www-form-urlencoded;charset=UTF-8"));
            httpUrl.setRequestProperty("Accept", "application/pdf");
            httpUrl.addRequestProperty("User-Agent", context.getString(R.string.user_agent));
            httpUrl.addRequestProperty("X-Requested-With", context.getString(R.string.x_requested_with));
            httpUrl.setDoOutput(true);
            httpUrl.setDoInput(true);

            DataOutputStream os = new DataOutputStream(httpUrl.getOutputStream());
            if (this.json!=null && !this.json.isEmpty()) os.write(this.json.getBytes(StandardCharsets.UTF_8));
            os.flush();
            os.close();

            // The connection stays open so the caller can read the stream
            inputStream = new BufferedInputStream(httpUrl.getInputStream());
            // HttpURLConnection.getInputStream throws for statuses of 400 and up. The stream is
            // then null and respCode is -1, as for any failed request.
            respCode = httpUrl.getResponseCode();

            return inputStream;
        } catch (Exception e) {
            e.printStackTrace();
            respCode = -1;
        }
        return null;
    }
}
