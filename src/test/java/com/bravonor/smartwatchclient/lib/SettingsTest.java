/*
 * Robolectric tests for the static Settings loader. It reads Settings.csv, MngInfo.csv and
 * UserInfo.csv from the app's files directory into maps, fetches missing files over HTTP or FTP,
 * loads a background image, and deletes the files on request. A MockWebServer dispatcher serves
 * the bodies registered in served by request path; a body of "png" is replaced by a generated 4x4
 * PNG, and unknown paths get 404. Settings state is static, so setUp clears the background and
 * each test writes the files it needs before calling init.
 */
package com.bravonor.smartwatchclient.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.documentfile.provider.DocumentFile;

import com.bravonor.smartwatchclient.Watch;
import com.bravonor.smartwatchclient.lib.common.FtpClientTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = Watch.context();
    private final File dir = context.getFilesDir();
    private final MockWebServer server = new MockWebServer();
    /**
     * Maps a request path to the body served for it. A path that is absent gives 404.
     */
    private final Map<String, String> served = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // The background is static and would otherwise carry over from an earlier test.
        Settings.setBackground(null);
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                String body = served.get(request.getPath());
                if (body == null) return new MockResponse().setResponseCode(404);
                return body.equals("png") ? new MockResponse().setBody(new Buffer().write(png())) : new MockResponse().setBody(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static byte[] png() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A 4x4 ARGB bitmap compressed losslessly; its width of 4 is what the background test
        // checks.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void write(String name, String text) throws IOException {
        // Writes the text exactly as given, with no line ending added.
        Files.writeString(new File(dir, name).toPath(), text);
    }

    @Test
    public void initReadsTheThreeFiles() throws Exception {
        write("Settings.csv", "server_mode,http\nserver,http://localhost:1\npath,cfg\n");
        write("MngInfo.csv", "a,b,c\nnocomma\nkey,value\n");
        write("UserInfo.csv", "name,Ann\n");
        Settings.init(context);
        // The line a,b,c maps a to b and drops the third field, and a line with no comma adds no
        // key.
        assertEquals("b", Settings.getMgmtList().get("a"));
        assertEquals("value", Settings.getMgmtList().get("key"));
        assertFalse(Settings.getMgmtList().containsKey("nocomma"));
        assertEquals("Ann", Settings.getUsrList().get("name"));
        assertEquals("http", Settings.getServerMode());
        assertEquals("cfg", Settings.getPath());

        // An empty management file is rejected with an IOException, while a single comma-less line
        // is only skipped.
        write("MngInfo.csv", "");
        try {
            Settings.readManagementFile(dir);
            // Reached only if no exception was thrown.
            throw new AssertionError("empty file accepted");
        } catch (IOException e) {
            assertEquals("file format error", e.getMessage());
        }
    }

    @Test
    public void backgroundIsDecodedFetchedOrRefused() throws Exception {
        write("Settings.csv", "server_mode,http\n");
        write("UserInfo.csv", "name,Ann\n");
        try (FileOutputStream out = new FileOutputStream(new File(dir, "bg.png"))) {
            out.write(png());
        }
        // background-file names a file in the files directory, and init decodes it; the decoded
        // width is 4.
        write("MngInfo.csv", "background-file,bg.png\n");
        Settings.init(context);
        assertEquals(4, Settings.getBackground().getWidth());

        Settings.setBackground(null);
        // With the local file missing, background-web is fetched. /gone returns 404, so exactly
        // one request is made and no background is set.
        write("MngInfo.csv", "background-file,lost.png\nbackground-web," + server.url("/gone") + "\n");
        Settings.init(context);
        Watch.waitUntil(() -> server.getRequestCount() == 1);
        assertNull(Settings.getBackground());
        // A background-file containing ../ causes no request: the count stays at 1. The sleep and
        // idle give any asynchronous fetch time to show up before the count is checked.
        write("MngInfo.csv", "background-file,../outside.png\nbackground-web," + server.url("/bg") + "\n");
        Settings.init(context);
        Thread.sleep(300);
        Watch.idle();
        assertEquals(1, server.getRequestCount());
        assertNull(Settings.getBackground());

        served.put("/bg", "png");
        // /bg now serves a PNG. It is fetched, saved under the background-file name and decoded.
        write("MngInfo.csv", "background-file,new.png\nbackground-type,png\nbackground-web," + server.url("/bg") + "\n");
        Settings.init(context);
        Watch.waitUntil(() -> Settings.getBackground() != null);
        assertNotNull(Settings.getBackground());
        assertTrue(new File(dir, "new.png").exists());
        // The first recorded request is the earlier /gone one. The second is the /bg fetch, whose
        // body carries background-type and background-file as JSON.
        server.takeRequest();
        assertEquals("{\"type\":\"png\",\"file\":\"new.png\"}", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void missingFilesAreFetchedOverHttpOrFtp() throws Exception {
        served.put("/cfg/MngInfo.csv", "k,http");
        served.put("/cfg/UserInfo.csv", "name,Bob");
        String url = server.url("").toString();
        // The trailing slash is stripped from the server url so that the requested paths match
        // /cfg/MngInfo.csv and /cfg/UserInfo.csv.
        write("Settings.csv", "server_mode,http\nserver," + url.substring(0, url.length() - 1) + "\npath,cfg\n");
        Settings.init(context);
        Watch.waitUntil(() -> new File(dir, "UserInfo.csv").exists() && new File(dir, "MngInfo.csv").exists());
        // Each fetched file is saved with CRLF appended: k,http becomes k,http\r\n.
        assertEquals("k,http\r\n", Files.readString(new File(dir, "MngInfo.csv").toPath()));
        assertEquals("name,Bob\r\n", Files.readString(new File(dir, "UserInfo.csv").toPath()));

        new File(dir, "MngInfo.csv").delete();
        new File(dir, "UserInfo.csv").delete();
        UnixFakeFileSystem fs = new UnixFakeFileSystem();
        // In ftp mode the server, user, password and path entries are read from Settings.csv, and
        // the files come from /cfg on the fake server. The wait ends only once UserInfo.csv has
        // been fetched and read.
        FakeFtpServer ftp = FtpClientTest.startFtp(new FakeFtpServer(), fs);
        try {
            fs.add(new FileEntry("/cfg/MngInfo.csv", "k,ftp\n"));
            fs.add(new FileEntry("/cfg/UserInfo.csv", "name,Cy\n"));
            write("Settings.csv", "server_mode,ftp\nserver,localhost\nuser,u\npassword,p\npath,cfg\n");
            Settings.init(context);
            Watch.waitUntil(() -> "Cy".equals(Settings.getUsrList().get("name")));
            assertEquals("ftp", Settings.getMgmtList().get("k"));
            assertEquals("Cy", Settings.getUsrList().get("name"));
        } finally {
            ftp.stop();
        }
    }

    @Test
    public void updateReadBackRemoveAndDocumentReaders() throws Exception {
        // A blank line in MngInfo.csv and a comma-less line in UserInfo.csv are tolerated.
        write("MngInfo.csv", "background-file,bg.png\n\nm,1\n");
        write("UserInfo.csv", "name,Ann\nnocomma\n");
        write("bg.png", "x");
        Settings.init(context);
        HashMap<String, String> values = new HashMap<>();
        values.put("server_mode", "ftp");
        values.put("server", "localhost");
        // Round trip: the map written to Settings.csv reads back into an emptied list as an equal
        // map.
        Settings.updateSettingsFile(values, dir.getAbsolutePath());
        Settings.setSettingList(new HashMap<>());
        Settings.readSettingFile(dir);
        assertEquals(values, Settings.getSettingList());
        // A leading blank line is added so that the DocumentFile reader below also meets one.
        write("Settings.csv", "\n" + Files.readString(new File(dir, "Settings.csv").toPath()));

        Settings.getMgmtList().clear();
        Settings.setSettingList(new HashMap<>());
        Settings.getUsrList().clear();
        // The maps are cleared first, so these values can only come from the readers that go
        // through the ContentResolver.
        DocumentFile docs = DocumentFile.fromFile(dir);
        Settings.readManagementFile(docs, context.getContentResolver());
        Settings.readSettingFile(docs, context.getContentResolver());
        Settings.readUserInfoFile(docs, context.getContentResolver());
        assertEquals("1", Settings.getMgmtList().get("m"));
        assertEquals("ftp", Settings.getServerMode());
        assertEquals("Ann", Settings.getUsrList().get("name"));

        // Deletes MngInfo.csv, UserInfo.csv and the file named by background-file, but keeps
        // Settings.csv.
        Settings.removeAllFileExceptSettings(dir);
        assertTrue(new File(dir, "Settings.csv").exists());
        assertFalse(new File(dir, "MngInfo.csv").exists() || new File(dir, "UserInfo.csv").exists() || new File(dir, "bg.png").exists());
        // The second call has no background entry, and the files it would delete are already gone.
        // removeAllFile then deletes Settings.csv as well.
        Settings.getMgmtList().remove("background-file");
        Settings.removeAllFileExceptSettings(dir);
        Settings.removeAllFile(dir);
        assertFalse(new File(dir, "Settings.csv").exists());
    }
}
