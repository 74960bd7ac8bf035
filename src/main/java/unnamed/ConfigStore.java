/*
 * Keeps the formula configuration in a file on external storage and reads it back. writeConfig
 * stores a millisecond timestamp line followed by the text, which loadConfig expects to be Base64.
 * loadConfig, called on the shared instance, parses that timestamp into lastUpdate, joins the
 * remaining lines into buffer, and decodes them as JSON to read updatetime into updateTime.
 * Callers compare lastUpdate plus updateTime with the clock to judge staleness.
 */
package unnamed;

import android.os.Environment;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigStore {

	private static ConfigStore instance = null;
	private FileReader reader;
	StringBuffer buffer = null;
	Long lastUpdate = -1L;
	Long updateTime = -1L;

	public static ConfigStore getInstance() {
		if (instance == null) {
			instance = new ConfigStore();
		}
		return instance;
	}

	/**
	 * Append is false, so each call replaces the file and keeps only the latest config and its
	 * save time; I/O errors are printed and dropped. The apsamapapi directory is made by
	 * loadConfig, not here.
	 */
	public final static void writeConfig(String s) {

		File file = new File(Environment.getExternalStorageDirectory()
				+ "/apsamapapi/" + "gpsenhance.conf");
		try {
			if (!file.exists())
				file.createNewFile();
			FileWriter writer = new FileWriter(file, false);
			try {
				writer.write((System.currentTimeMillis()) + "\n");
				writer.write(s);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false only when storage is mounted and the file is missing. It returns true when
	 * storage is unmounted and also after a parse failure, which deletes the file and may leave
	 * earlier values in the fields.
	 */
	public final boolean loadConfig() {
		String state = Environment.getExternalStorageState();
		String fullPath = null;
		File fileModeDir;
		boolean isSDCardExist = state
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (isSDCardExist) {
			fullPath = Environment.getExternalStorageDirectory().toString()
					+ "/apsamapapi";
			fileModeDir = new File(fullPath);
			if (!fileModeDir.exists()) {
				fileModeDir.mkdirs();
			}
		} else {

			return true;
		}

		File file = new File(fileModeDir.getAbsolutePath() + "/"
				+ "gpsenhance.conf");
		if (!file.exists()) {

			return false;
		}
		try {
			reader = new FileReader(file);
			BufferedReader bf = new BufferedReader(reader);
			String line = bf.readLine();
			if (line != null) {
				lastUpdate = Long.parseLong(line);
			}
			buffer = new StringBuffer();
			while ((line = bf.readLine()) != null) {
				buffer.append(line);
			}

			bf.close();
			reader.close();
			String ss = base64Decode(buffer.toString());
			JSONObject jsonObject = new JSONObject(ss == null ? "" : ss);
			// getLong accepts the string form too, so "2592000000" becomes 2592000000 ms. A
			// missing key or an undecodable body throws JSONException, which deletes the file.
			updateTime = jsonObject.getLong("updatetime");
			if (updateTime > 0) {
				Long now = lastUpdate + updateTime;
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {

			file.delete();
		} catch (IOException e) {

			file.delete();

		} catch (JSONException e) {
			file.delete();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	public static String base64Encode(String in) {
		String out = null;
		byte[] bytes;
		try {
			if (in != null && in.length() != 0) {
				bytes = in.getBytes("UTF-8");
				out = new String(Base64.encode(bytes, 0, bytes.length, 0), "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
			out = null;
		}

		return out;
	}

	static String base64Decode(String in) {
		String out = null;
		byte[] bytes;
		try {
			if (in != null && in.length() != 0) {
				bytes = in.getBytes("UTF-8");
				out = new String(Base64.decode(bytes, 0, bytes.length, 0), "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
			out = null;
		}

		return out;
	}

}
