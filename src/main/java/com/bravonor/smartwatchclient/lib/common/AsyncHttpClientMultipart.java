/*
 * Sends a multipart/form-data POST built from a map of named parts and returns the response text
 * and status to onFinished on the UI thread. doInBackground writes part headers with a PrintWriter
 * and image bytes to the raw output stream, closes the body, then reads the reply. onPostExecute
 * passes response and respCode on. Parts are chosen by key name, and for statuses of 400 and up
 * the response is read from the error stream.
 */
package com.bravonor.smartwatchclient.lib.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bravonor.smartwatchclient.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public abstract class AsyncHttpClientMultipart extends AsyncTask<Void, Void, Void> {
    Context context;
    String url;
    /**
     * Keys containing "json" need String values and keys containing "jpeg" need byte[] values,
     * matched case-insensitively. Other keys are skipped, and a wrong value type throws a
     * ClassCastException that ends as -1.
     */
    Map<String, Object> parts;

    String response;
    int respCode = 200;

    public AsyncHttpClientMultipart(Context context, String url, Map<String, Object> parts){
        this.context = context;
        this.url = url;
        this.parts = parts;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        onFinished(response, respCode);
    }

    protected abstract void onFinished(String result, int respCode);

    @Override
    protected Void doInBackground(Void... uri) {
        Log.d(context.getString(R.string.tag), "url: " + url);
        PrintWriter writer = null;
        // The boundary is the current time in milliseconds written in lowercase hex; for example,
        // 4096 gives "1000".
        String boundary = Long.toHexString(System.currentTimeMillis());
        String CRLF = "\r\n";
        String charset = StandardCharsets.UTF_8.toString();
        try {
            HttpURLConnection httpUrl = (HttpURLConnection) new URL(this.url).openConnection();
            httpUrl.setRequestMethod("POST");
            httpUrl.setRequestProperty("Content-Type","multipart/form-data; boundary=" + boundary);
            httpUrl.setRequestProperty("Accept", "application/json");
            httpUrl.addRequestProperty("User-Agent", context.getString(R.string.user_agent));
            httpUrl.addRequestProperty("X-Requested-With", context.getString(R.string.x_requested_with));
            httpUrl.setDoOutput(true);
            httpUrl.setDoInput(true);

            OutputStream os = httpUrl.getOutputStream();
            writer = new PrintWriter(new OutputStreamWriter(os, charset), true);
            // Parts go out in the map's iteration order. A key containing both words is sent as
            // JSON, since that test comes first.
            for(Map.Entry<String,Object> entry : parts.entrySet()) {
                if (entry.getKey().toLowerCase().contains("json")) {
                    // Send JSON param.
                    writer.append("--" + boundary).append(CRLF);
                    writer.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"").append(CRLF);
                    writer.append("Content-Type: application/json; charset=" + charset).append(CRLF);
                    writer.append(CRLF);
                    writer.append((String)entry.getValue()).append(CRLF).flush();
                }
                else if (entry.getKey().toLowerCase().contains("jpeg")) {
                    // Send jpeg byte stream
                    writer.append("--" + boundary).append(CRLF);
                    writer.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"").append(CRLF);
                    writer.append("Content-Type: image/jpeg; charset=" + charset).append(CRLF);
                    // The writer must be flushed before the bytes go straight to os; otherwise its
                    // buffered headers would land after the image data.
                    writer.append(CRLF).flush();
                    byte[] jpegStream = (byte[]) entry.getValue();
                    os.write(jpegStream, 0, jpegStream.length);
                    os.flush();
                    writer.append(CRLF).flush(); // CRLF is important!! It indicates end of boundary.
                }
            }
            writer.append("--" + boundary + "--").append(CRLF);
            // Closing the writer also closes os, which ends the request body so getResponseCode
            // can read the reply.
            writer.close();

            BufferedReader reader;
            if (100 <= httpUrl.getResponseCode() && httpUrl.getResponseCode() <= 399) {
                reader = new BufferedReader(new InputStreamReader(httpUrl.getInputStream(), StandardCharsets.UTF_8));
            } else {
                reader = new BufferedReader(new InputStreamReader(httpUrl.getErrorStream(), StandardCharsets.UTF_8));
            }
            StringBuffer stringBuffer = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with \r only, so the returned text differs from the raw body
                // in its line endings.
                stringBuffer.append(line).append("\r");
            }
            response = stringBuffer.toString();
            reader.close();

            respCode = httpUrl.getResponseCode();
            httpUrl.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            respCode = -1;
        } finally {
            // Also closes the writer on the exception path; on success it is already closed and
            // this does nothing.
            if (writer != null) writer.close();
        }
        return null;
    }
}
