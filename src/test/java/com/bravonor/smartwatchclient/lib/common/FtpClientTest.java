/*
 * Tests the asynchronous and the direct FTP clients against an in-process FakeFtpServer backed by
 * an in-memory Unix file system. setUp starts the server with a user and two files under /cfg, and
 * tearDown stops it, so each test starts from the same remote state. The asynchronous client
 * reports through a callback, which run turns into a blocking call. Remote results are read back
 * straight from the fake file system, and local files live in the app's files dir.
 */
package com.bravonor.smartwatchclient.lib.common;

import static org.junit.Assert.assertEquals;

import com.bravonor.smartwatchclient.Watch;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FtpClientTest {
    /**
     * Both the server and its file system are new for each test instance.
     */
    private final FakeFtpServer ftp = new FakeFtpServer();
    private final UnixFakeFileSystem fs = new UnixFakeFileSystem();

    /** An FTP server on this machine's port 21 (FtpClient's fixed port) with /cfg/a.txt. */
    public static FakeFtpServer startFtp(FakeFtpServer ftp, UnixFakeFileSystem fs) throws InterruptedException {
        // The port is fixed at 21, so only one such server can run at a time and the port must be
        // free.
        ftp.setServerControlPort(21);
        // The home directory is "/", so relative remote paths such as cfg/a.txt resolve under the
        // root.
        ftp.addUserAccount(new UserAccount("u", "p", "/"));
        // Creates the directory that every test reads from and writes to.
        fs.add(new DirectoryEntry("/cfg"));
        ftp.setFileSystem(fs);
        ftp.start();
        // The server starts on its own thread; this polls at most 100 times 20 ms, two seconds,
        // and returns even if it has not started by then.
        for (int i = 0; i < 100 && !ftp.isStarted(); i++) Thread.sleep(20);
        return ftp;
    }

    @Before
    public void setUp() throws Exception {
        startFtp(ftp, fs);
        // Each file gets different content so the download check can tell which remote file went
        // where.
        fs.add(new FileEntry("/cfg/a.txt", "alpha"));
        fs.add(new FileEntry("/cfg/b.txt", "beta"));
    }

    @After
    public void tearDown() {
        ftp.stop();
    }

    private String run(String... params) throws Exception {
        // Stays null until the callback fires, which is what the wait below tests for.
        AtomicReference<String> result = new AtomicReference<>();
        new AsyncFtpClient(result::set).execute(params);
        // Waits for the callback to set a value before reading it.
        Watch.waitUntil(() -> result.get() != null);
        return result.get();
    }

    private String remote(String path) throws Exception {
        // Reads the bytes the fake server stored at an absolute path.
        try (InputStream in = ((FileEntry) fs.getEntry(path)).createInputStream()) {
            return new String(in.readAllBytes());
        }
    }

    @Test
    public void downloadsAndUploadsMapsOfFiles() throws Exception {
        File dir = Watch.context().getFilesDir();
        File a = new File(dir, "a.txt"), b = new File(dir, "b.txt");
        // Parameters are host, user, password and action, then pairs of local path and remote
        // path; the remote paths are given both relative and absolute.
        assertEquals("success", run("localhost", "u", "p", AsyncFtpClient.ACTION.DOWNLOAD,
                a.getPath(), "cfg/a.txt", b.getPath(), "/cfg/b.txt"));
        assertEquals("alpha", Files.readString(a.toPath()));
        assertEquals("beta", Files.readString(b.toPath()));

        Files.writeString(a.toPath(), "changed");
        // Upload pairs keep the same order, local path first and remote path second.
        assertEquals("success", run("localhost", "u", "p", AsyncFtpClient.ACTION.UPLOAD, a.getPath(), "cfg/up.txt"));
        assertEquals("changed", remote("/cfg/up.txt"));

        // An action that is neither download nor upload is expected to report "error".
        assertEquals("error", run("localhost", "u", "p", "rename", a.getPath(), "cfg/x.txt"));
    }

    @Test
    public void singleUploadThroughFtpUrl() throws Exception {
        File local = new File(Watch.context().getFilesDir(), "single.txt");
        Files.writeString(local.toPath(), "one file");
        // The direct client works synchronously, so the remote file can be checked at once with no
        // callback.
        new FtpClient("localhost", "u", "p").upload("cfg/single.txt", local);
        assertEquals("one file", remote("/cfg/single.txt"));
    }
}
