/*
 * Runs a TcpClient on a background thread with the given server address and message, and returns
 * the text it receives to onFinished on the UI thread. Each message the client reports is
 * published as progress, and onProgressUpdate appends it and calls stopClient. After run returns,
 * onPostExecute passes the collected text on.
 */
package com.bravonor.smartwatchclient.lib.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public abstract class AsyncTcpClient extends AsyncTask<String, String, TcpClient> {
    Context context;
    String SERVER_IP;
    int SERVER_PORT;
    StringBuffer stringBuffer = new StringBuffer();
    TcpClient mTcpClient;
    String message;

    public AsyncTcpClient(Context context, String SERVER_IP, int SERVER_PORT, String message){
        this.context = context;
        this.SERVER_IP = SERVER_IP;
        this.SERVER_PORT = SERVER_PORT;
        this.message = message;
    }

    @Override
    protected void onPostExecute(TcpClient result) {
        super.onPostExecute(result);
        onFinished(stringBuffer.toString());
    }

    protected abstract void onFinished(String result);

    @Override
    protected TcpClient doInBackground(String... message) {
        mTcpClient = new TcpClient(SERVER_IP, SERVER_PORT, context, this.message, new TcpClient.OnMessageReceived() {
            @Override
            public void messageReceived(String message) {
                publishProgress(message);
            }
        });
        mTcpClient.run();
        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        Log.d("test", "response " + values[0]);
        stringBuffer.append(values[0]);
        mTcpClient.stopClient();
    }
}
