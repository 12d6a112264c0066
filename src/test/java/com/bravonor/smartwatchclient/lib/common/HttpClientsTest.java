package com.bravonor.smartwatchclient.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.bravonor.smartwatchclient.Watch;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientsTest {
    private static final String DOWN = "http://localhost:1/down";
    private final MockWebServer server = new MockWebServer();
    private final Object[] got = new Object[2];

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String url() {
        return server.url("/api").toString();
    }

    private void done(Object result, int code) {
        got[0] = result;
        got[1] = code;
    }

    private void await() throws Exception {
        Watch.waitUntil(() -> got[1] != null);
        assertNotNull("no callback", got[1]);
    }

    private void text(String url) throws Exception {
        got[1] = null;
        new AsyncHttpClient(Watch.context(), url, "{\"cmd\":\"x\u00e9\"}") {
            @Override protected void onFinished(String result, int respCode) { done(result, respCode); }
        }.execute();
        await();
    }

    @Test
    public void textClientHandsOnBodyAndStatus() throws Exception {
        server.enqueue(new MockResponse().setBody("a\nb"));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("nope"));
        text(url());
        assertEquals("a\r\nb\r\n", got[0]);
        assertEquals(200, got[1]);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("{\"cmd\":\"x\u00e9\"}", request.getBody().readUtf8());
        assertEquals("XMLHttpRequest", request.getHeader("X-Requested-With"));
        text(url());
        assertEquals("nope\r\n", got[0]);
        assertEquals(404, got[1]);
        text(DOWN);
        assertEquals("", got[0]);
        assertEquals(-1, got[1]);
    }

    private void image(String url) throws Exception {
        got[1] = null;
        new AsyncHttpClientImage(Watch.context(), url) {
            @Override protected void onFinished(Bitmap result, int respCode) { done(result, respCode); }
        }.execute();
        await();
    }

    @Test
    public void imageClientDecodesSuccessAnd405Only() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.enqueue(new MockResponse().setResponseCode(405).setBody(new Buffer().write(png.toByteArray())));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("err"));
        image(url());
        assertEquals(3, ((Bitmap) got[0]).getWidth());
        image(url());
        assertEquals(405, got[1]);
        assertNotNull(got[0]);
        image(url());
        assertNull(got[0]);
        assertEquals(500, got[1]);
        image(DOWN);
        assertNull(got[0]);
        assertEquals(-1, got[1]);
    }

    private void file(String url) throws Exception {
        got[1] = null;
        new AsyncHttpClientFile(Watch.context(), url, "{\"id\":1}") {
            @Override protected void onFinished(String result, int respCode) { done(result, respCode); }
        }.execute();
        await();
    }

    @Test
    public void fileClientSavesTempPdf() throws Exception {
        server.enqueue(new MockResponse().setBody("%PDF-1.4 test"));
        file(url());
        assertEquals(Watch.context().getFilesDir() + "/temp/temp.pdf", got[0]);
        assertEquals("%PDF-1.4 test", new String(Files.readAllBytes(Paths.get((String) got[0]))));
        file(DOWN);
        assertNull(got[0]);
        assertEquals(-1, got[1]);
    }

    private void stream(String url) throws Exception {
        got[1] = null;
        new AsyncHttpClientInputStream(Watch.context(), url) {
            @Override protected void onFinished(InputStream inputStream, int respCode) { done(inputStream, respCode); }
        }.execute();
        await();
    }

    @Test
    public void streamClientHandsOnTheOpenStream() throws Exception {
        server.enqueue(new MockResponse().setBody("stream body"));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        stream(url());
        try (InputStream in = (InputStream) got[0]) {
            assertEquals("stream body", new String(in.readAllBytes()));
        }
        stream(url());
        assertNull(got[0]);
        assertEquals(-1, got[1]);
    }

    @Test
    public void multipartSendsJsonAndJpegParts() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(201).setBody("{\"ok\":1}\nend"));
        server.enqueue(new MockResponse().setResponseCode(400).setBody("bad"));
        Map<String, Object> parts = new LinkedHashMap<>();
        parts.put("info_json", "{\"a\":1}");
        parts.put("photo_jpeg", new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        parts.put("ignored", "x");
        for (int i = 0; i < 3; i++) {
            got[1] = null;
            new AsyncHttpClientMultipart(Watch.context(), i < 2 ? url() : DOWN, parts) {
                @Override protected void onFinished(String result, int respCode) { done(result, respCode); }
            }.execute();
            await();
            if (i == 1) {
                assertEquals("bad\r", got[0]);
                assertEquals(400, got[1]);
            }
        }
        assertEquals(-1, got[1]);
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data; boundary="));
        String body = request.getBody().readString(java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(body.contains("name=\"info_json\"\r\nContent-Type: application/json; charset=UTF-8\r\n\r\n{\"a\":1}\r\n"));
        assertTrue(body.contains("name=\"photo_jpeg\"\r\nContent-Type: image/jpeg; charset=UTF-8\r\n\r\n\u00ff\u00d8\u0001\u0002\r\n"));
        assertTrue(!body.contains("ignored"));
    }
}
