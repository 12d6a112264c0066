/*
 * Posts an optional JSON body and decodes the response as a Bitmap for onFinished on the UI
 * thread. doInBackground sets the bitmap and status fields, and onPostExecute passes both on. When
 * present, the JSON sets the content type and is the whole body; otherwise an empty form-typed
 * body is sent.
 */
package com.bravonor.smartwatchclient.lib.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.bravonor.smartwatchclient.R;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class AsyncHttpClientImage extends AsyncTask<Void, Void, Void> {
    Context context;
    String url;
    String json = null;
    /**
     * Stays null for statuses outside 100 to 399 other than 405, for bytes that do not decode, and
     * for failed requests.
     */
    Bitmap bitmap;
    int respCode = 200;

    public AsyncHttpClientImage(Context context, String url){
        this.context = context;
        this.url = url;
    }

    public AsyncHttpClientImage(Context context, String url, String json){
        this.context = context;
        this.url = url;
        this.json = json;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        onFinished(bitmap, respCode);
    }

    /**
     * Receives the decoded image, which may be null, and the status or -1.
     */
    protected abstract void onFinished(Bitmap result, int respCode);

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
            httpUrl.setRequestProperty("Accept", "image/png, image/jpeg, image/jpg");
            httpUrl.addRequestProperty("User-Agent", context.getString(R.string.user_agent));
            httpUrl.addRequestProperty("X-Requested-With", context.getString(R.string.x_requested_with));
            httpUrl.setDoOutput(true);
            httpUrl.setDoInput(true);

            DataOutputStream os = new DataOutputStream(httpUrl.getOutputStream());
            if (this.json!=null && !this.json.isEmpty()) os.write(this.json.getBytes(StandardCharsets.UTF_8));
            os.flush();
            os.close();

            Log.d(context.getString(R.string.tag), "response code: " + httpUrl.getResponseCode());
            // The condition groups as (100 to 399) or 405, so a 405 is decoded from its error
            // body. A 404, by contrast, leaves bitmap null while respCode becomes 404.
            if (100 <= httpUrl.getResponseCode() && httpUrl.getResponseCode() <= 399 || httpUrl.getResponseCode()==405) {
                // decodeStream returns null when the bytes are not a decodable image, so
                // onFinished can get null together with a success code. A 405 body comes on the
                // error stream, since getInputStream throws for it.
                bitmap = BitmapFactory.decodeStream(httpUrl.getResponseCode() == 405 ? httpUrl.getErrorStream() : httpUrl.getInputStream());
            }
            respCode = httpUrl.getResponseCode();
            httpUrl.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a malformed URL or a refused connection, is reported as -1.
            respCode = -1;
        }
        return null;
    }
}
