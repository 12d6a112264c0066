/*
 * Reads, writes, deletes and checks text files in a directory given as a path, and reads or
 * overwrites documents addressed by a content Uri through a ContentResolver. The Context passed to
 * the public constructor is used only to look up the log tag string, so writeFile, readFile and
 * removeFile need that constructor; the private no-argument one leaves context null. Text is read
 * line by line and rejoined with the platform line separator, and text is written in the platform
 * default charset.
 */
package com.bravonor.smartwatchclient.lib.common;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.bravonor.smartwatchclient.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Objects;

public class FileUtil {
	private Context context;

	@SuppressWarnings("unused")
	private FileUtil(){}

	public FileUtil(Context context){
		this.context = context;
	}
	/**
	 * @throws IOException
	 */
	public void writeFile(String filename, String directory, String data) throws IOException {
		try {
			File file = new File(directory, filename);

			Log.d(context.getString(R.string.tag), "Write to file " + file.getAbsolutePath());
			Log.d(context.getString(R.string.tag), "data: " + data);
			// FileWriter without an append flag truncates, so an existing file is replaced, not
			// extended.
			FileWriter fw = new FileWriter(file.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(data);
			bw.close();
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * ファイルをすべて読み込む
	 * @return　読み込んだ文字列
	 * @throws IOException
	 */
	public String readFile(String filename, String directory) throws IOException{
		Log.d(context.getString(R.string.tag), "read file:" + directory + "/" + filename);
		StringBuilder sb = new StringBuilder();
		try (FileInputStream fis = new FileInputStream(new File(directory, filename));
				BufferedReader br = new BufferedReader(new InputStreamReader(Objects.requireNonNull(fis)))) {
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
				// A separator follows every line, including the last, so a non-empty file comes
				// back ending in one and CRLF input is rejoined with the platform separator; an
				// empty file gives an empty string.
				sb.append(System.getProperty("line.separator"));
			}
		}
		return sb.toString();
	}

	/**
	 * @throws IOException
	 */
	public void removeFile(String filename, String directory)
			throws IOException {
		// File削除
		File file;
		file = new File(directory, filename);
		// A missing file is not an error, and a failed delete is only logged, so the caller gets
		// no signal of either case.
		if (file.exists()) {
			if (file.delete()) {
				Log.i(context.getString(R.string.tag), "file removed :" + filename);
			} else {
				Log.i(context.getString(R.string.tag), "remove failed :" + filename);
			}
		}
	}
	/**
	 * @throws IOException
	 * @return true if exists, else false
	 */
	public boolean isExists(String filename, String directory)
			throws IOException {
		File file;
		file = new File(directory, filename);
		// Only checks existence; a directory with that name also returns true.
		return file.exists();
	}
	public String readTextFromUri(Uri uri, ContentResolver contentResolver) throws IOException {
		StringBuilder stringBuilder = new StringBuilder();
		try (InputStream inputStream =
					 contentResolver.openInputStream(uri);
			 BufferedReader reader = new BufferedReader(
					 new InputStreamReader(Objects.requireNonNull(inputStream)))) {
			String line;
			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line);
				stringBuilder.append(System.getProperty("line.separator"));
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * write given string(data) to file specified by URI
	 * @param uri				// content://media/external/downloads/753
	 * @param contentResolver	// contentResolver from Activity
	 * @param data				// text data to write to file
	 * @throws IOException when the document cannot be opened or written
	 */
	public static void alterDocumentUri(Uri uri, ContentResolver contentResolver, String data) throws IOException {
		FileOutputStream stream = null;
		try {
			// "wt" truncates, so a shorter text leaves nothing of the old one behind.
			ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(uri, "wt");
			stream = new FileOutputStream(pfd.getFileDescriptor());
			// getBytes encodes with the platform default charset.
			stream.write(data.getBytes());
			stream.close();
			pfd.close();
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
	}

}
