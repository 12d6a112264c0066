/*
 * Runs one FTP upload or download off the UI thread and hands a string outcome back to a listener
 * on the UI thread. execute takes host, user, password and action, then file pairs. doInBackground
 * builds a map from the pairs and passes it to an FtpClient, and onPostExecute forwards the result
 * to the listener given at construction. The result is "success", the IOException message, or
 * "error" for an unknown action.
 */
package com.bravonor.smartwatchclient.lib.common;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AsyncFtpClient extends AsyncTask<String, Void, String>
{
    /**
     * Values accepted as the fourth execute argument.
     */
    public static class ACTION
    {
        public static final String UPLOAD = "upload";
        public static final String DOWNLOAD = "download";
    }

    public interface TaskListener
    {
        void onFinished(String result);
    }

    // This is the reference to the associated listener
    private final TaskListener taskListener;

    public AsyncFtpClient(TaskListener listener)
    {
        // The listener reference is passed in through the constructor
        this.taskListener = listener;
    }

    @Override
    protected void onPreExecute()
    {

    }

    @Override
    protected String doInBackground(String... params)
    {
        String hostname = params[0];
        String username = params[1];
        String password = params[2];
        String action = params[3];
        Map<String, String> fileData = new HashMap<String, String>();
        // Every argument after the fourth is copied out, and there must be an even number of them:
        // with an odd count, the loop below reads index i + 1 past the end and throws.
        String[] tempFileData = new String[params.length-4];
        String result = "";
        System.arraycopy(params, 4, tempFileData, 0, params.length-4);
        // Remaining params come in pairs; the second of each pair is the key
        for (int i = 0; i < tempFileData.length; i+=2) {
            fileData.put(tempFileData[i + 1], tempFileData[i]);
        }
        FtpClient ftp = new FtpClient(hostname, username, password);

        // A null action throws in this switch, because switching on a null String is not allowed.
        switch (action) {
            case ACTION.UPLOAD:
                try {
                    ftp.upload(fileData);
                    result = "success";
                } catch (IOException e) {
                    Log.e("BTA500", e.getMessage());
                    result = e.getMessage();
                }
                break;
            case ACTION.DOWNLOAD:
                try {
                    ftp.download(fileData);
                    result = "success";
                } catch (IOException e) {
                    Log.e("BTA500", e.getMessage());
                    result = e.getMessage();
                }
                break;
            default:
                Log.e("BTA500", "action not available");
                result = "error";
        }



        return result;
    }

    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);
        // A null listener is allowed, and the result is then dropped.
        if (this.taskListener != null) {
            this.taskListener.onFinished(result);
        }
    }
}
