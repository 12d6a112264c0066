/*
 * Stub server for trying the watch on this machine (stubs/, not part of the app).
 * - A working replacement for the preset API: POST /smw_preset_master.php, JSON body with cmd
 *   "search-preset" (mac_address) or "search-preset-detail" (id), answered from stubs/presets.json.
 * - A plain stand-in for the dispatch server: a WebSocket endpoint that says HELLO, answers the
 *   watch's requests with their acknowledgements, prints all it gets and sends each line typed on
 *   standard input ("CMD" or "CMD {ext json}", or a whole JSON message) to the watches.
 * Usage: StubServer [httpPort=8089] [wsPort=8090] [presets=stubs/presets.json]
 */
package com.bravonor.smartwatchclient.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

    private static final Map<String, String> ANSWERS = Map.of(
            "REGISTER_REQUEST", "REGISTER_ACK", "ACCEPT_YES", "ACCEPT_ACK", "START_REQUEST", "START_ACK",
            "FINISH_REQUEST", "FINISH_ACK", "JOIN_START_REQUEST", "START_COUNTDOWN_NOTIFY_YOU", "PING", "PONG");

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        int wsPort = args.length > 1 ? Integer.parseInt(args[1]) : 8090;
        Path presets = Paths.get(args.length > 2 ? args[2] : "stubs/presets.json");
        startPresetApi(httpPort, presets);
        Dispatch dispatch = new Dispatch(wsPort);
        dispatch.start();
        System.out.println("preset API on http://localhost:" + httpPort + ", dispatch on ws://localhost:" + wsPort);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            try {
                if (line.isBlank()) continue;
                String text = message(line.trim());
                System.out.println("-> " + text);
                dispatch.broadcast(text);
            } catch (JSONException e) {
                System.out.println("not sent: " + e.getMessage());
            }
        }
        dispatch.stop();
        System.exit(0);
    }

    /** "CMD" or "CMD {ext}" becomes {"cmd","id":0,"ext":"{ext}"}; a JSON object goes as typed. */
    static String message(String line) throws JSONException {
        if (line.startsWith("{")) return line;
        String[] parts = line.split("\\s+", 2);
        JSONObject msg = new JSONObject().put("cmd", parts[0]).put("id", 0);
        if (parts.length > 1) msg.put("ext", new JSONObject(parts[1]).toString());
        return msg.toString();
    }

    public static HttpServer startPresetApi(int port, Path presetsFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/smw_preset_master.php", exchange -> {
            int status = 200;
            String answer;
            try {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONArray presets = new JSONArray(Files.readString(presetsFile));
                JSONArray result = new JSONArray();
                String cmd = request.optString("cmd");
                for (int i = 0; i < presets.length(); i++) {
                    JSONObject preset = presets.getJSONObject(i);
                    if (cmd.equals("search-preset") && preset.getString("mac_address").equals(request.optString("mac_address"))) {
                        result.put(new JSONObject().put("id", preset.getString("id")).put("name", preset.getString("name")));
                    } else if (cmd.equals("search-preset-detail") && preset.getString("id").equals(request.optString("id"))) {
                        result.put(preset.getJSONObject("detail"));
                    }
                }
                if (!cmd.equals("search-preset") && result.length() == 0) {
                    status = 404;
                    answer = new JSONObject().put("error", "unknown cmd or id").toString();
                } else {
                    answer = result.toString();
                }
            } catch (Exception e) {
                status = 400;
                answer = "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
            }
            System.out.println("HTTP " + status + " " + answer);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        return http;
    }

    /** The dispatch stand-in. */
    static class Dispatch extends WebSocketServer {
        private final AtomicInteger ids = new AtomicInteger();

        Dispatch(int port) {
            super(new InetSocketAddress("localhost", port));
            setReuseAddr(true);
        }

        @Override public void onOpen(WebSocket conn, ClientHandshake handshake) {
            System.out.println("watch connected: " + conn.getRemoteSocketAddress());
            send(conn, "HELLO {\"id\":" + ids.incrementAndGet() + "}");
        }

        @Override public void onMessage(WebSocket conn, String text) {
            System.out.println("<- " + text);
            try {
                String answer = ANSWERS.get(new JSONObject(text).optString("cmd"));
                if (answer != null) send(conn, answer);
            } catch (Exception e) {
                System.out.println("not JSON: " + e.getMessage());
            }
        }

        private void send(WebSocket conn, String line) {
            try {
                String text = message(line);
                System.out.println("-> " + text);
                conn.send(text);
            } catch (JSONException e) {
                System.out.println("not sent: " + e.getMessage());
            }
        }

        @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            System.out.println("watch left: " + code + " " + reason);
        }

        @Override public void onError(WebSocket conn, Exception ex) {
            System.out.println("error: " + ex);
        }

        @Override public void onStart() {
        }
    }
}
