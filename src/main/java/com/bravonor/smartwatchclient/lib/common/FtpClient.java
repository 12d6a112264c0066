package com.bravonor.smartwatchclient.lib.common;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class FtpClient {

  /**
   * Used only by the map-based methods; the URL form relies on the ftp scheme's default port,
   * which is also 21.
   */
  private static final int PORT = 21;
  private String ftpServer = null;
  private String user = null;
  private String password = null;

  public FtpClient(String server, String user, String password) {
    this.ftpServer = server;
    this.user = user;
    this.password = password;
  }

  /**
   * Upload the local file to the server
   */
  public void upload(String remote,  File local)
      throws MalformedURLException, IOException {
    // If the server, remote name or local file is null, nothing is sent and nothing is thrown;
    // only an error is logged.
    if (ftpServer != null && remote != null && local != null) {
      // Build the FTP URL
      StringBuffer sb = new StringBuffer("ftp://");
      if (this.user != null && this.password != null) {
        sb.append(this.user);
        sb.append(':');
        sb.append(this.password);
        sb.append('@');
      }
      sb.append(this.ftpServer);
      sb.append('/');
      sb.append(remote);
      // The ;type=i suffix asks the URL handler for binary (image) mode, so bytes pass unchanged.
      sb.append(";type=i");
      BufferedOutputStream bos = null;
      BufferedInputStream bis = null;
      try {
        URL url = new URL(sb.toString());
        URLConnection urlc = url.openConnection();


        bos = new BufferedOutputStream(urlc.getOutputStream());
        bis = new BufferedInputStream(new FileInputStream(local));
        int i;
        // read byte by byte until end of stream
        while ((i = bis.read()) != -1) {
          bos.write(i);
        }
      } finally {
        if (bis != null) {
          try {
            bis.close();
          } catch (IOException ioe) {
            ioe.printStackTrace();
          }
        }
        if (bos != null) {
          try {
            bos.close();
          } catch (IOException ioe) {
            ioe.printStackTrace();
          }
        }
      }
    } else {
      Log.e("BTA500", "Input not available.");
    }
  }

  /**
   * Upload one or more files.
   *
   */
  public void upload(Map<String, String> remote2localMap)
      throws MalformedURLException, IOException {

    FTPClient ftpClient = null;
    BufferedInputStream buffIn = null;
    boolean result;
    try {
      ftpClient = new FTPClient();
      ftpClient.connect(this.ftpServer, FtpClient.PORT);
      Log.d("BTA500", "Connected. Reply: " + ftpClient.getReplyString());

      ftpClient.login(this.user, this.password);
      Log.d("BTA500", "Logged in");
      ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
      Log.d("BTA500", "Uploading");
      // In active mode the server opens each data connection back to this client.
      ftpClient.enterLocalActiveMode();
      try {
        // Order follows the map's key iteration; a false storeFile result is only logged and the
        // loop goes on, while an exception stops the remaining files.
        for (String rf : remote2localMap.keySet()) {
          String lf = remote2localMap.get(rf);
          Log.d("BTA500", "remote file name: " + rf);
          Log.d("BTA500", "local file name: " + lf);
          buffIn = new BufferedInputStream(new FileInputStream(lf));
          result = ftpClient.storeFile(rf, buffIn);
          Log.i("SKT", result ? "uploaded" : "failed");
          buffIn.close();
        }
      } catch (Exception e) {
        Log.e("BTA500", e.getMessage());
        throw e;
      } finally {
        if (buffIn != null) {
          buffIn.close();
        }
      }

    } finally {
      if (ftpClient != null) {
        ftpClient.logout();
        ftpClient.disconnect();
      }
    }
  }

  /**
   * Download one or more files.
   *
   */
  public void download(Map<String, String> remote2localMap)
      throws MalformedURLException, IOException {

    FTPClient ftpClient = null;
    String rf;
    String lf;
    boolean result;
    BufferedOutputStream buffOut = null;
    try {

      ftpClient = new FTPClient();
      ftpClient.connect(this.ftpServer, FtpClient.PORT);
      Log.d("BTA500", "Connected. Reply: " + ftpClient.getReplyString());

      ftpClient.login(this.user, this.password);
      Log.d("BTA500", "Logged in");
      ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
      Log.d("BTA500", "Downloading");
      ftpClient.enterLocalActiveMode();

      for (Iterator<String> it = remote2localMap.keySet().iterator(); it.hasNext(); ) {
        rf = it.next();
        lf = remote2localMap.get(rf);
        Log.d("BTA500", "remote file name: " + rf);
        Log.d("BTA500", "local file name: " + lf);

        try {
          // FileOutputStream truncates an existing local file before the download writes into it.
          buffOut = new BufferedOutputStream(new FileOutputStream(lf));

          result = ftpClient.retrieveFile(rf, buffOut);

          Log.i("SKT", result ? "downloaded" : "failed");
        } catch (Exception e) {
          Log.e("BTA500", e.getMessage());
          throw e;
        } finally {
          // Closed after each entry, so each file's buffered output is flushed before the next one
          // starts.
          if (buffOut != null) {
            buffOut.close();
          }
        }
      }
    } finally {
      if (ftpClient != null) {
        ftpClient.logout();
        ftpClient.disconnect();
      }
    }
  }
}
