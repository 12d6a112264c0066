/*
 * Posts an optional JSON body and saves the response, expected to be a PDF, to a fixed file under
 * the app's files directory. doInBackground streams the body to disk and records the path and
 * status, and onPostExecute passes them to onFinished on the UI thread. Without JSON, the request
 * declares a form content type and sends an empty body. A failure during the transfer leaves the
 * path null and the code -1.
 */
package com.bravonor.smartwatchclient.lib.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bravonor.smartwatchclient.R;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class AsyncHttpClientFile extends AsyncTask<Void, Void, Void> {
    Context context;
    String url;
    String json = null;
    /**
     * Set only after the whole body has been written, so it is null unless the download completed.
     */
    String filename;
    int respCode = 200;

    public AsyncHttpClientFile(Context context, String url){
        this.context = context;
        this.url = url;
    }

    public AsyncHttpClientFile(Context context, String url, String json){
        this.context = context;
        this.url = url;
        this.json = json;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        onFinished(filename, respCode);
    }

    protected abstract void onFinished(String result, int respCode);

    @Override
    protected Void doInBackground(Void... uri) {
        Log.d(context.getString(R.string.tag), "url: " + url);
        if (json != null && !json.isEmpty()) {
            Log.d(context.getString(R.string.tag), "JSON post: " + json);
        }
        try {
            HttpURLConnection httpUrl = (HttpURLConnection) new URL(this.url).openConnection();
            httpUrl.setRequestMethod("POST");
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

            httpUrl.getContentLength();
            InputStream input = new BufferedInputStream(httpUrl.getInputStream());
            // Every instance writes the same temp/temp.pdf, so each download replaces the previous
            // file. mkdir just returns false when the folder already exists.
            final File dir = new File(context.getFilesDir(), "/temp");
            dir.mkdir();
            File file = new File(dir, "temp.pdf");
            OutputStream output = new FileOutputStream(file);

            // Copies in 1 KB chunks: a 2500-byte body is written as 1024, 1024 and 452 bytes.
            byte[] data = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                // On cancellation, the streams are closed and the method returns with filename
                // still null. AsyncTask then calls onCancelled instead of onPostExecute, so
                // onFinished is not called.
                if (isCancelled()) {
                    input.close();
                    output.close();
                    httpUrl.disconnect();
                    return null;
                }
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();

            filename = context.getFilesDir() + "/temp/temp.pdf";
            respCode = httpUrl.getResponseCode();

            httpUrl.disconnect();
        } catch (Exception e) {
            // An error status (getInputStream throws for it) or a failed request.
            e.printStackTrace();
            respCode = -1;
        }
        return null;
    }
}
