package com.bravonor.smartwatchclient.lib.common;

import okhttp3.WebSocket;

/**
 * Implementations receive each text message along with the socket it arrived on.
 */
public interface MessageListener {
    /**
     * This method will be called when a message has been received
     * @param webSocket webSocket
     * @param text message content
     */
    void onMessage(WebSocket webSocket, String text);
}
