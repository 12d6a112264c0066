/*
 * Opens one connection per run() call: it connects, writes the constructor's message as one line,
 * then reads lines and passes each to the listener on the thread that called run(). run() blocks
 * that thread until the stream ends or stopClient(), called from another thread, closes the socket
 * and unblocks the pending readLine().
 */
package com.bravonor.smartwatchclient.lib.common;

import android.content.Context;
import android.util.Log;

import com.bravonor.smartwatchclient.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Blocking TCP client: run() connects, sends one message line and hands each line received to
 * the listener until stopClient(), which also closes the socket, or the end of the stream.
 */
public class TcpClient {

    public interface OnMessageReceived {
        void messageReceived(String message);
    }

    private final String serverIp;
    private final int serverPort;
    private final Context context;
    private final String message;
    private final OnMessageReceived messageListener;
    /**
     * Volatile because run() reads these on its own thread while stopClient() writes them from
     * another.
     */
    private volatile boolean running = false;
    /**
     * Set only by run(). A stopClient() before run() finds null and closes nothing, and run() then
     * sets running back to true.
     */
    private volatile Socket socket;

    public TcpClient(String serverIp, int serverPort, Context context, String message, OnMessageReceived listener) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.context = context;
        this.message = message;
        this.messageListener = listener;
    }

    public void stopClient() {
        running = false;
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            Log.e(context.getString(R.string.tag), "TCP close error: " + e.getMessage());
        }
    }

    public void run() {
        running = true;
        // The socket is also stored in the field so stopClient() can close it; the try block
        // closes it again on exit.
        try (Socket socket = this.socket = new Socket(serverIp, serverPort);
             PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
            out.println(message);
            String line;
            // running is checked before each read, so a line that arrives after stopClient() is
            // dropped; a null line means the server closed the stream.
            while (running && (line = in.readLine()) != null) {
                if (messageListener != null) {
                    messageListener.messageReceived(line);
                }
            }
        } catch (Exception e) {
            // An exception after stopClient() comes from the closed socket, so only failures while
            // running are logged.
            if (running) Log.e(context.getString(R.string.tag), "TCP error: " + e.getMessage());
        }
        running = false;
    }
}
