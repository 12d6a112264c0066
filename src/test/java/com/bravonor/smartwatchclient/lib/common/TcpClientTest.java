/*
 * Checks that AsyncTcpClient sends its message to a TCP peer and hands the peer's one-line reply
 * to onFinished. A ServerSocket on a free local port plays the peer on its own thread, answering
 * with the received line prefixed by "echo:".
 */
package com.bravonor.smartwatchclient.lib.common;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicReference;

import com.bravonor.smartwatchclient.Watch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TcpClientTest {

    @Test
    public void replyReachesOnFinished() throws Exception {
        // Port 0 lets the system pick a free port, read back with getLocalPort; the try closes the
        // listening socket when the test ends.
        try (ServerSocket server = new ServerSocket(0)) {
            Thread peer = new Thread(() -> {
                try (Socket s = server.accept()) {
                    // readLine returns only after the client sends a line terminator or closes its
                    // output.
                    String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                    // Autoflush makes println send the reply at once.
                    new PrintWriter(s.getOutputStream(), true).println("echo:" + line);
                    Thread.sleep(10000); // keeps the line open: the client stops itself
                } catch (Exception ignored) {
                }
            });
            peer.start();
            AtomicReference<String> reply = new AtomicReference<>();
            new AsyncTcpClient(Watch.context(), "localhost", server.getLocalPort(), "hello") {
                @Override protected void onFinished(String result) { reply.set(result); }
            }.execute();
            // Waits for the callback; "echo:hello" shows the message arrived as exactly "hello".
            Watch.waitUntil(() -> reply.get() != null);
            assertEquals("echo:hello", reply.get());
        }
    }
}
