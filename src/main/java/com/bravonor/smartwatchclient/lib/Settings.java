/*
 * Holds the app's configuration in process-wide static state: three key/value maps parsed from
 * two-column CSV files (settings, management, user info), a background bitmap, a raw presettings
 * JSON string and a UserInfo. init must be called first, because it stores the Context that every
 * other method uses for logging and file access. It then loads settings before the management and
 * user files, since the download fallbacks read server mode, server, path and credentials from the
 * settings map. Each reader has a File variant for the app's files dir and a DocumentFile variant
 * for a picked folder, and the remove methods delete these files again.
 */
package com.bravonor.smartwatchclient.lib;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.bravonor.smartwatchclient.R;
import com.bravonor.smartwatchclient.lib.common.AsyncFtpClient;
import com.bravonor.smartwatchclient.lib.common.AsyncHttpClient;
import com.bravonor.smartwatchclient.lib.common.AsyncHttpClientImage;
import com.bravonor.smartwatchclient.lib.common.FileUtil;
import com.bravonor.smartwatchclient.lib.common.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Settings {

	private static final String JOB_INFO = "JobInfo.dat";
	private static final String LOG_PATH = "log";
	private static final String MANAGEMENT_INFO = "MngInfo.csv";
	private static final String SETTING_INFO = "Settings.csv";
	private static final String SETTING_PATH = "skt";
	private static final String STATE_INFO = "StateInfo.dat";
	private static final String USER_INFO = "UserInfo.csv";

	/**
	 * Each map is keyed by a line's first CSV field and holds its second; a later line with the
	 * same key overwrites an earlier one.
	 */
	private static Map<String, String> mgmtList = new HashMap<>();
	private static Map<String, String> settingList = new HashMap<>();
	private static Map<String, String> usrList = new HashMap<>();
	/**
	 * Only set through setUserInfoX; nothing in this class fills it.
	 */
	private static UserInfo userInfoX = null;

	/**
	 * Null until init decodes the stored file or the download callback stores one; decodeFile also
	 * yields null for an unreadable image.
	 */
	private static Bitmap background = null;

	/**
	 * Set only by init; every other method calls context.getString for its log tag, so calling any
	 * of them before init throws a NullPointerException.
	 */
	private static Context context;

	private static String presettings = null;

	public static String getPresettings() {
		return presettings;
	}

	/**
	 * Parses the stored string as a JSON array and returns its first element, so the string must
	 * look like [{...}]; for example [{"a":1}] yields {"a":1}, while an empty array or a
	 * non-object first element throws JSONException.
	 */
	public static JSONObject getPresettingsObject() throws JSONException {
		JSONArray x = new JSONArray(presettings);
		return x.getJSONObject(0);
	}

	public static void setPresettings(String presettings) {
		Settings.presettings = presettings;
	}

	/**
	 * Clears the map, then stores field 0 to field 1 for each line; a line with one field throws
	 * on fields[1], is logged and skipped, and fields after the second are ignored. For example
	 * "a,b\nbad" stores a to b and counts 1. If no line was stored, the IOException is rethrown,
	 * and init uses that to start a download.
	 */
	public static void readManagementFile(File directory) throws IOException {
		try {
			mgmtList.clear();
			String fileContent = new FileUtil(context).readFile(MANAGEMENT_INFO, directory.getAbsolutePath());

			String[] lines = fileContent.split(System.getProperty("line.separator"));
			int x = 0;
			for (String line: lines) {
				Log.d(context.getString(R.string.tag), "read line:" + line);
				String[] fields = line.split(",");
				try {
					mgmtList.put(fields[0], fields[1]);
					x++;
				} catch (Exception e) {
					//invalid line... ignore
					Log.d(context.getString(R.string.tag), "line format error!");
				}
			}
			// split drops trailing empty strings, so content made only of separators gives zero
			// lines, while an empty file gives one empty line and leaves x at 0; both count as a
			// format error.
			if (lines.length == 0 || x == 0) {
				throw new IOException("file format error");
			}
		} catch (IOException e) {
			Log.d(context.getString(R.string.tag), "cannot read file, error:" + e.getMessage());
			throw e;
		}
	}

	/**
	 * Unlike the File variant, this neither clears the map nor throws: entries are merged into
	 * what is already loaded, lines with fewer than two fields are skipped, and a missing file or
	 * read error is only logged.
	 */
	public static void readManagementFile(DocumentFile directory, ContentResolver resolver) {
		Log.d(context.getString(R.string.tag), "open file:" + MANAGEMENT_INFO);
		DocumentFile file = directory.findFile(MANAGEMENT_INFO);

		if (file != null && file.exists() && file.canRead()) {
			//read the whole content into a string
			try {
				String fileContent = new FileUtil(context).readTextFromUri(file.getUri(), resolver);
				Log.d(context.getString(R.string.tag), "file content:" + fileContent);
				String[] lines = fileContent.split(System.getProperty("line.separator"));
				for (String line: lines) {

					String[] fields = line.split(",");
					//invalid line... ignore
					if (fields.length < 2) continue;
					mgmtList.put(fields[0], fields[1]);
				}
			} catch (IOException e) {
				Log.d(context.getString(R.string.tag), "cannot read file, error:" + e.getMessage());
			}

		} else {
			Log.i("SKT", "file not found![" + MANAGEMENT_INFO + "]");
		}

	}

	/**
	 * Parses like readManagementFile(File), but the error is only logged, not rethrown, so a
	 * missing file leaves settingList cleared and empty.
	 */
	public static void readSettingFile(File directory) {
		try {
			settingList.clear();
			String fileContent = new FileUtil(context).readFile(SETTING_INFO, directory.getAbsolutePath());

			String[] lines = fileContent.split(System.getProperty("line.separator"));
			int x = 0;
			for (String line: lines) {
				// line content is not logged, the settings hold the server password
				Log.d(context.getString(R.string.tag), "read line, length:" + line.length());
				String[] fields = line.split(",");
				try {
					settingList.put(fields[0], fields[1]);
					x++;
				} catch (Exception e) {
					//invalid line... ignore
					Log.d(context.getString(R.string.tag), "line format error!");
				}
			}
			if (lines.length == 0 || x == 0) {
				throw new IOException("file format error");
			}
		} catch (IOException e) {
			Log.d(context.getString(R.string.tag), "cannot read file, error:" + e.getMessage());
		}
	}

	/**
	 * Merges settings from a picked folder into the current map without clearing it; only the
	 * content length is logged, for the same reason as in the File variant.
	 */
	public static void readSettingFile(DocumentFile directory, ContentResolver resolver) {
		Log.d(context.getString(R.string.tag), "open file:" + SETTING_INFO);
		DocumentFile file = directory.findFile(SETTING_INFO);

		if (file != null && file.exists() && file.canRead()) {
			//read the whole content into a string
			try {
				String fileContent = new FileUtil(context).readTextFromUri(file.getUri(), resolver);
				Log.d(context.getString(R.string.tag), "file content length:" + fileContent.length());
				String[] lines = fileContent.split(System.getProperty("line.separator"));
				for (String line: lines) {
					String[] fields = line.split(",");
					//invalid line... ignore
					if (fields.length < 2) continue;
					settingList.put(fields[0], fields[1]);
				}
			} catch (IOException e) {
				Log.d(context.getString(R.string.tag), "cannot read file, error:" + e.getMessage());
			}

		} else {
			Log.i("SKT", "file not found![" + SETTING_INFO + "]");
		}

	}

	/**
	 * Same rules as readManagementFile(File), applied to usrList: a missing or unusable file
	 * rethrows IOException, which init treats as a cue to download.
	 */
	public static void readUserInfoFile(File directory) throws IOException {
		try {
			usrList.clear();


			String fileContent = new FileUtil(context).readFile(USER_INFO, directory.getAbsolutePath());

			String[] lines = fileContent.split(System.getProperty("line.separator"));
			int x = 0;
			for (String line: lines) {
				Log.d(context.getString(R.string.tag), "read line:" + line);
				String[] fields = line.split(",");
				try {
					usrList.put(fields[0], fields[1]);
					x++;
				} catch (Exception e) {
					//invalid line... ignore
					Log.d(context.getString(R.string.tag), "line format error!");
				}
			}
			if (lines.length == 0 || x == 0) {
				throw new IOException("file format error");
			}
		} catch (IOException e) {
			Log.d(context.getString(R.string.tag), "cannot read file, error:" + e.getMessage());
			throw e;
		}
	}

	/**
	 * Merges user entries from a picked folder into usrList; failures are logged, not thrown.
	 */
	public static void readUserInfoFile(DocumentFile directory, ContentResolver resolver) {
		Log.d(context.getString(R.string.tag), "open file:" + USER_INFO);
		DocumentFile file = directory.findFile(USER_INFO);

		if (file != null && file.exists() && file.canRead()) {
			//read the whole content into a string
			try {
				String fileContent = new FileUtil(context).readTextFromUri(file.getUri(), resolver);
				Log.d(context.getString(R.string.tag), "file content:" + fileContent);
				String[] lines = fileContent.split(System.getProperty("line.separator"));
				for (String line: lines) {

					String[] fields = line.split(",");
					//invalid line... ignore
					if (fields.length < 2) continue;
					usrList.put(fields[0], fields[1]);
				}
			} catch (IOException e) {
				Log.d(context.getString(R.string.tag), "cannot read file, error:" + e.getMessage());
			}

		} else {
			Log.i("SKT", "file not found![" + USER_INFO + "]");
		}

	}

	/**
	 * Makes the caller's map the live settings map (the same object, not a copy) and writes it out
	 * as CSV; the map must be a HashMap for the cast to succeed. A write failure is only logged,
	 * so memory and file can then differ.
	 */
	public static void updateSettingsFile(Map<String, String> settingList, String path) {
		Settings.settingList = settingList;
		Log.d(context.getString(R.string.tag), "write settings file...");
		try {
			FileUtil fileSave = new FileUtil(context);
			String settings = Utils.mapToCsv((HashMap) settingList);
			fileSave.writeFile(SETTING_INFO, path, settings);
		} catch (IOException e) {
			Log.d(context.getString(R.string.tag), "cannot write file, error:" + e.getMessage());
		}

	}

	public static Bitmap getBackground() {
		return background;
	}

	public static void setBackground(Bitmap background) {
		Settings.background = background;
	}

	/**
	 * Order matters: context is stored first, then settings are read so that the server mode,
	 * server, path and credentials are available to the download fallbacks below.
	 */
	public static void init(Context cntx) {
		context = cntx;
		readSettingFile(context.getFilesDir());

		String path;
		path = context.getFilesDir().getAbsolutePath();

		try {
			// Any exception in this block, including a missing management file or a JSON error
			// while building the image request, falls through to the download below.
			readManagementFile(context.getFilesDir());
			if (Settings.getMgmtList().containsKey("background-file")) {
				String bgFile = Settings.getMgmtList().get("background-file");
				// The name comes from the management file, so the resolved path must stay inside
				// the files dir; for example "../x.png" resolves outside and is rejected without
				// loading anything.
				final File f = new File(context.getFilesDir().getAbsolutePath() + "/" + bgFile);
				if (!isInsideFolder(context.getFilesDir(), f)) {
					Log.d(context.getString(R.string.tag), "invalid background file name");
				} else if (!f.exists()) {
					// With no local copy, this posts the type and file entries as JSON to the
					// background-web address; the callback saves the image under the same name and
					// sets it as the background.
					JSONObject obj = new JSONObject();
					obj.put("type", Settings.getMgmtList().get("background-type"));
					obj.put("file", Settings.getMgmtList().get("background-file"));

					AsyncHttpClientImage img = new AsyncHttpClientImage(context, Settings.getMgmtList().get("background-web"), obj.toString()) {
						@Override
						public void onFinished(Bitmap image, int code) {
							String fileName = Settings.getMgmtList().get("background-file");
							// A failed download has no image to save.
							if (image == null) return;
							try  (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE))
							{
								// PNG is lossless, so the quality value 100 has no effect here.
								image.compress(Bitmap.CompressFormat.PNG, 100, out);
							} catch (IOException e) {
								e.printStackTrace();
							}
							Settings.setBackground(image);

						}
					};
					img.execute();


				} else {
					Bitmap myBitmap;
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes the stored file to a 32-bit ARGB bitmap; the result is null if the
					// file cannot be decoded.
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
					Settings.setBackground(myBitmap);
				}
			}
		} catch (Exception e) {
			//management file not found. Try to download it from server
			try {
				// If settings failed to load, getServerMode returns null and this call throws; the
				// outer catch then logs the failed download.
				if (getServerMode().equalsIgnoreCase("http")) {
					new AsyncHttpClient(context, getServer() + "/" + getPath() + "/" + MANAGEMENT_INFO, "") {
						@Override
						public void onFinished(String result, int responseCode) {
							Log.d(context.getString(R.string.tag), "response: " + result);

							// Only a 200 response is saved; the file is written but not parsed
							// into mgmtList here, so it takes effect on the next init.
							if (responseCode == 200){
								Log.d(context.getString(R.string.tag), "write management info file...");
								try {
									FileUtil fileSave = new FileUtil(context);
									fileSave.writeFile(MANAGEMENT_INFO, context.getFilesDir().getAbsolutePath(), result);
								} catch (IOException e) {
									Log.d(context.getString(R.string.tag), "cannot write file, error:" + e.getMessage());
								}
							}
						}
					}.execute();
				} else {
					//ftp download
					AsyncFtpClient task = new AsyncFtpClient(new AsyncFtpClient.TaskListener() {
						@Override
						public void onFinished(String result) {
							try {
								// The FTP path re-reads the file at once, so mgmtList is filled in
								// this run if the download wrote a valid file.
								Settings.readManagementFile(context.getFilesDir());
							} catch (IOException e1) {
								Log.d(context.getString(R.string.tag), "read Manager file error");
							}
						}
					});
					// Passes the server, user and password, the download command, the target under
					// the local files dir, and the file under the configured server path.
					task.execute(getServer(), Settings.getUser(), Settings.getPassword(), "download", path + "/" + MANAGEMENT_INFO, Settings.getSettingList().get("path") + "/" + MANAGEMENT_INFO);
				}
			} catch (Exception e1){
				Log.d(context.getString(R.string.tag), "download file failed");
			}
		}

		try {
			// Handled like the management file: failure leads to an HTTP or FTP download of the
			// user info file.
			readUserInfoFile(context.getFilesDir());
		} catch (Exception e) {
			//user info file not found. Try to download it from server
			try {
				if (getServerMode().equalsIgnoreCase("http")) {
					new AsyncHttpClient(context, getServer() + "/" + getPath() + "/" + USER_INFO, "") {
						@Override
						public void onFinished(String result, int responseCode) {
							Log.d(context.getString(R.string.tag), "response: " + result);

							if (responseCode == 200){
								Log.d(context.getString(R.string.tag), "write user info file...");
								try {
									FileUtil fileSave = new FileUtil(context);
									fileSave.writeFile(USER_INFO, context.getFilesDir().getAbsolutePath(), result);
								} catch (IOException e) {
									Log.d(context.getString(R.string.tag), "cannot write file, error:" + e.getMessage());
								}
							}
						}
					}.execute();
				} else {
					//ftp download
					AsyncFtpClient task = new AsyncFtpClient(new AsyncFtpClient.TaskListener() {
						@Override
						public void onFinished(String result) {
							try {
								Toast.makeText(context, "Config files updated. Restart required!",
									Toast.LENGTH_LONG).show();
								Settings.readUserInfoFile(context.getFilesDir());
							} catch (IOException e1) {
								Log.d(context.getString(R.string.tag), "read User info file error");
							}
						}
					});
					task.execute(getServer(), Settings.getUser(), Settings.getPassword(), "download", path + "/" + USER_INFO, Settings.getSettingList().get("path") + "/" + USER_INFO);
				}
			} catch (Exception e1){
				Log.d(context.getString(R.string.tag), "download file failed");
			}
		}
	}

	public static UserInfo getUserInfoX() {
		return userInfoX;
	}

	public static void setUserInfoX(UserInfo userInfoX) {
		Settings.userInfoX = userInfoX;
	}

	public static Map<String, String> getMgmtList() {
		return mgmtList;
	}

	public static Map<String, String> getSettingList() {
		return settingList;
	}

	public static void setSettingList(Map<String, String> settingList) {
		Settings.settingList = settingList;
	}

	public static Map<String, String> getUsrList() {
		return usrList;
	}

	/**
	 * These accessors read and write settingList directly; the setters change only memory until
	 * updateSettingsFile writes the map out.
	 */
	public static String getDeviceNo() {
		return settingList.get("device_no");
	}

	public static void setDeviceNo(String deviceNo) {
		settingList.put("device_no", deviceNo);
	}

	public static String getServerMode() {
		return settingList.get("server_mode");
	}

	public static void setServerMode(String server_mode) {
		settingList.put("server_mode", server_mode);
	}

	public static String getServer() {
		return settingList.get("server");
	}

	public static void setServer(String server_name) {
		settingList.put("server", server_name);
	}

	public static String getUser() {
		return settingList.get("user");
	}

	public static void setUser(String user_name) {
		settingList.put("user", user_name);
	}

	public static String getPassword() {
		return settingList.get("password");
	}

	public static void setPassword(String password) {
		settingList.put("password", password);
	}

	public static String getPath() {
		return settingList.get("path");
	}

	public static void setPath(String path) {
		settingList.put("path", path);
	}

	/**
	 * Deletes the user, management and settings files and the background image named in mgmtList
	 * from home; a missing file is skipped silently and a failed delete is only logged.
	 */
	public static void removeAllFile(File home) {

		String[] fileNames = new String[4];
		fileNames[0] = getUserInfo();
		fileNames[1] = getManagementInfo();
		fileNames[2] = getSettingInfo();
		fileNames[3] = Settings.getMgmtList().get("background-file");

		for (String fileName:fileNames){
			// No background entry leaves a null name.
			if (fileName == null) continue;
			File filePath = new File(home, fileName);
			if (!isInsideFolder(home, filePath)) {
				Log.i(context.getString(R.string.tag), "invalid file name :" + fileName);
				continue;
			}
			if (filePath.exists()) {
				if (filePath.delete()) {
					Log.i(context.getString(R.string.tag), "file removed :" + fileName);
				} else {
					Log.i(context.getString(R.string.tag), "remove failed :" + fileName);
				}
			}
		}
	}

	/**
	 * Works like removeAllFile but keeps Settings.csv, so server and device settings survive.
	 */
	public static void removeAllFileExceptSettings(File home) {

		String[] fileNames = new String[3];
		fileNames[0] = getUserInfo();
		fileNames[1] = getManagementInfo();
		fileNames[2] = Settings.getMgmtList().get("background-file");

		for (String fileName:fileNames){
			// No background entry leaves a null name.
			if (fileName == null) continue;
			File filePath = new File(home, fileName);
			if (!isInsideFolder(home, filePath)) {
				Log.i(context.getString(R.string.tag), "invalid file name :" + fileName);
				continue;
			}
			if (filePath.exists()) {
				if (filePath.delete()) {
					Log.i(context.getString(R.string.tag), "file removed :" + fileName);
				} else {
					Log.i(context.getString(R.string.tag), "remove failed :" + fileName);
				}
			}
		}
	}

	/**
	 * Compares canonical paths, which resolve .. and symbolic links, and requires a separator
	 * after the base so that a sibling such as /data/files2/a is not taken as inside /data/files;
	 * if either path cannot be resolved, the file counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Fixed file and folder names from which callers build paths.
	 */
	public static String getJobInfo() {
		return JOB_INFO;
	}

	public static String getLogPath() {
		return LOG_PATH;
	}

	public static String getManagementInfo() {
		return MANAGEMENT_INFO;
	}

	public static String getSettingInfo() {
		return SETTING_INFO;
	}

	public static String getSettingPath() {
		return SETTING_PATH;
	}

	public static String getStateInfo() {
		return STATE_INFO;
	}

	public static String getUserInfo() {
		return USER_INFO;
	}

}
