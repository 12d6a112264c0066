package com.bravonor.smartwatchclient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Commands exchanged with the dispatch server and the message envelope that carries them.
 */
public class SmartwatchProtocol {

    public enum COMMAND {
        HELLO,
        REGISTER_REQUEST, REGISTER_ACK,
        PING, PONG,
        RESET_REQUEST, RESET_ACK,
        TERM_REQUEST, TERM_ACK, TERMINATE,
        ACCEPT_REQUEST, ACCEPT_YES, ACCEPT_NO, ACCEPT_ACK,
        ACCEPTED_NOTIFY, ACCEPTED_NOTIFY_ACK,
        START_REQUEST, START_ACK, ST_OVER_REQUEST,
        FINISH_REQUEST, FINISH_ACK,
        JOIN_REQUEST, JOIN_YES, JOIN_NO, JOIN_START_REQUEST, JOIN_FINISH_REQUEST,
        START_COUNTDOWN_NOTIFY_ALL, START_COUNTDOWN_NOTIFY_YOU,
        CLOSE_NOTIFICATION,
        INTERRUPT_NOTIFY_ALL, INTERRUPT_NOTIFY_ANOTHER, INTERRUPT_NOTIFY_YOU,
        STEP_COUNT_TRACKING_REQUEST, HEART_RATE_TRACKING_REQUEST
    }

    /**
     * Builds {"cmd": cmd, "id": the id HELLO assigned, "ext": ext as a JSON string}. "ext" is left
     * out when ext is null; receivers parse it a second time.
     */
    public static String encapsulation(String cmd, JSONObject ext) throws JSONException {
        JSONObject message = new JSONObject();
        message.put("cmd", cmd);
        message.put("id", SmartwatchClient.client_id);
        if (ext != null) {
            message.put("ext", ext.toString());
        }
        return message.toString();
    }
}
