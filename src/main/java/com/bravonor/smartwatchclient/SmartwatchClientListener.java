package com.bravonor.smartwatchclient;

import android.content.Context;
import android.util.Log;

import com.bravonor.smartwatchclient.lib.WebSocketListenerAbstract;

import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

/**
 * Routes socket events to SmartwatchClient's static listeners and keeps SmartwatchClient.ws in
 * step with the connection state.
 */
public class SmartwatchClientListener extends WebSocketListenerAbstract {

    private Context context;

    /**
     * Read once, when this class is initialized, and never refreshed.
     */
    private static SmartwatchClient smartwatchClient = SmartwatchClient.getInstance();

    private SmartwatchClientListener(){
    }

    public SmartwatchClientListener(Context context){
        this.context = context;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // Messages follow on this thread. Waiting for connect()'s lock means ws holds this socket
        // by then, so the first message (HELLO) can be answered.
        synchronized (SmartwatchClient.class) {
            Log.d(context.getString(R.string.tag),"Websocket handshake");
        }
    }

    @Override
    public void onMessage(WebSocket webSocket,String text) {
        Log.d(context.getString(R.string.tag),"Receiving : "+text);
        // Looked up on each message, so a listener swapped in via setOnMessageListener takes
        // effect on the next message.
        SmartwatchClient.messageListener.onMessage(webSocket,text);
    }

    @Override
    public void onMessage(WebSocket webSocket,ByteString bytes) {
        Log.d(context.getString(R.string.tag),"Receiving bytes : "+bytes.hex());
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Answers the peer's close with normal closure, then clears ws so connect() can
        // reopen. A socket already replaced by a reconnect leaves the new one in place.
        webSocket.close(NORMAL_CLOSURE_STATUS, null);
        synchronized (SmartwatchClient.class) {
            if (SmartwatchClient.ws == webSocket) SmartwatchClient.ws = null;
        }
        SmartwatchClient.callbackListener.onFinished("error");
        Log.d(context.getString(R.string.tag),"Closing : "+ code+" / "+reason);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Log.e(context.getString(R.string.tag),"Error : " + t.getMessage());
        synchronized (SmartwatchClient.class) {
            if (SmartwatchClient.ws == webSocket) SmartwatchClient.ws = null;
        }
        // Falls back to a fixed text when the throwable or its message is missing or is the
        // literal "null".
        SmartwatchClient.callbackListener.onFinished("Error : " + ( t != null ? ( t.getMessage() != null && !t.getMessage().equals("null") ? t.getMessage() : "The server might crash" ) : "the server might crash" ));
    }
}
