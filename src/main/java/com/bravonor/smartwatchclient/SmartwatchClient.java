package com.bravonor.smartwatchclient;

import android.content.Context;
import android.util.Log;

import com.bravonor.smartwatchclient.lib.common.CallbackListener;
import com.bravonor.smartwatchclient.lib.common.MessageListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

/**
 * Process-wide WebSocket client. All state lives in static fields, so every caller and
 * SmartwatchClientListener share one socket and one set of listeners.
 */
public class SmartwatchClient {

    /*
    callback for connection state changes
     */
    public static CallbackListener callbackListener;
    public static MessageListener messageListener;

    private static Context context;
    private static Request request;
    private static OkHttpClient client;
    private static SmartwatchClient smartwatchClient;
    private static SmartwatchClientListener smartwatchClientListener;

    private String url;

    public static volatile WebSocket ws;
    public static STATUS status = STATUS.IDLE;
    public static int client_id;

    // constructor
    private SmartwatchClient(){
        // override initiator to make this entity singleton
    }

    /**
     * Although written through this, these assignments replace the static listeners and context
     * shared by all callers.
     */
    private SmartwatchClient(CallbackListener callbackListener, MessageListener messageListener, Context context, String url){
        this.callbackListener = callbackListener;
        this.messageListener  = messageListener;
        this.context = context;
        this.url = url;
        client = new OkHttpClient();
    }

    /**
     * Returns null until the four-argument getInstance has run once.
     */
    public static final SmartwatchClient getInstance(){
        return smartwatchClient;
    }

    public void setOnMessageListener(MessageListener messageListener){
        Log.d(context.getString(R.string.tag),"setOnMessageListener to "+ messageListener.getClass());
        this.messageListener = messageListener;
    }

    /**
     * The arguments are used only on the first call. Later calls keep the original listeners and
     * URL and only reconnect if no socket is held.
     */
    public static final SmartwatchClient getInstance(CallbackListener callbackListener, MessageListener messageListener,Context context, String url){
        if ( smartwatchClient == null ) {
            smartwatchClient = new SmartwatchClient(callbackListener, messageListener, context, url);
        }
        smartwatchClient.connect();
        return smartwatchClient;
    }

    /**
     * Does nothing while a socket exists. OkHttp opens the socket asynchronously, so "connected"
     * is reported when the attempt starts, before onOpen.
     */
    public void connect(){
        if ( ws == null ){
            Log.d(context.getString(R.string.tag),"Web socket connect to "+url);
            request = new Request.Builder().url(this.url).build();
            smartwatchClientListener = new SmartwatchClientListener(context);
            // The listener may open or fail the socket before newWebSocket returns; it waits on
            // this lock until ws holds the socket, so it can answer on it or clear it.
            synchronized (SmartwatchClient.class) {
                ws = client.newWebSocket(request, smartwatchClientListener);
            }
            callbackListener.onFinished("connected");
        }
    }

    public void disconnect(){
        if ( ws == null ) return;
        // 1000 is the WebSocket normal-closure code. Clearing ws afterwards lets connect() open a
        // fresh socket.
        ws.close(1000, "{\"reason\": \"With love\"}");
        ws = null;
        smartwatchClientListener = null;
    }

    /**
     * Only reflects whether a socket object is held. The listener clears ws on closing or failure.
     */
    public boolean isConnected(){
        return ws != null;
    }

    public void sendMessage(String text) throws Exception {
        // One read of ws, since the listener may clear it on its own thread.
        WebSocket socket = ws;
        if ( socket == null ) throw new Exception("The server might crash");
        Log.d(context.getString(R.string.tag),"Send message : "+text);
        socket.send(text);
    }

    public enum STATUS{

        IDLE, // default status, this device "hasn't been assigned" yet.
        ACCEPT_ACK, // this device accepted a job, but is waiting for acknowledgement.
        ACCEPTED, // this device accepted a job
        JOIN_ACK, // this device finished working on a job, but is waiting for acknowledgement.
        JOINED, // this device finished working on a job
        WORKING; // this device has NOT finished work yet.
    }
}
