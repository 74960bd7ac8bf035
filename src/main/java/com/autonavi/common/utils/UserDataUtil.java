/*
 * Persists small key/value settings in two ways and manages named folders under the app's files
 * and cache directories. The instance methods keep XML property files either directly in the files
 * directory or in a per-user subfolder made by getUserDir, chosen by whether uname is blank. Each
 * add reloads the whole file, sets one key and rewrites it, and each getString reloads it. The
 * static helpers instead write single string or boolean entries to a named SharedPreferences
 * store.
 */
package com.autonavi.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

public class UserDataUtil {

	/**
	 * Default file name used whenever the caller passes a null or blank filename.
	 */
	private final String CONFIG_FILE = "config";
	/**
	 * Replaced by a fresh Properties on every add and getString call, so nothing read earlier is
	 * carried over between calls.
	 */
	private Properties properties;
	private Context context;
	
	public static final String OFFLINEMAP = "offlinemapstorage";//离线地图文件
	public static final String OFFLINEMAPVERSION = "offlinemapversion";//离线地图版本
	public static final String OFFLINEMAPUPDATE = "offlinelistupdate";//离线地图列表
	
	public UserDataUtil(Context context){
		super();
		this.context = context;
	}
	
	public String getPublicDir(){
		return FileUtil.getFilesDir().getAbsolutePath();
	}
	
	public String getPublicCache(){
		return FileUtil.getCacheDir().getAbsolutePath();
	}
	
	public String getUserCache(String type){
		// Only one level is created with mkdir, so a type like "a/b" whose parent is missing is
		// not created; the path is returned whether or not creation succeeded, including when a
		// plain file already occupies it.
		String path = FileUtil.getCacheDir().getAbsoluteFile()+"/"+type;
		File file = new File(path);
		if (!(file.exists() && file.isDirectory())){
			file.mkdir();
		}
		return path;
	}
	
	public String getUserDir(String name){
		String path = FileUtil.getFilesDir().getAbsoluteFile()+"/"+name;
		File file = new File(path);
		if (!(file.exists() && file.isDirectory())){
			file.mkdir();
		}
		return path;
	}
	
	 public void clearUserDir(String name) {
		 String path = FileUtil.getFilesDir().getAbsoluteFile() + "/" + name;
		 File file = new File(path);
		 // Removes the folder itself together with its contents, not only what is inside it.
		 if (file.exists()) {
			 deleteFile(file);
		 }
	 } 
	 
	 public void clearUserCache(String cache){
		 String path = FileUtil.getCacheDir().getAbsoluteFile()+"/"+cache;
		 File file = new File(path);
		 if (file.exists()) {
	       deleteFile(file);
		 }
	 }
	 
	 /**
	  * Depth-first removal: children are deleted before their parent because File.delete only
	  * removes empty directories; listFiles can return null for an unreadable directory, and then
	  * only the directory itself is tried.
	  */
	 private void deleteFile(File file) {
	     if (file == null) {
	         return;
	     }
	     if (file.isDirectory()) {
	         File files[] = file.listFiles();
	         if (files != null) {
	             for (File f : files) {
	                 deleteFile(f);
	             }
	         }
	     }
	     file.delete();
	 }
	
	public boolean add(String uname, String filename,String name,String values){
		// Blank names fall back to "config", and a blank uname writes to the shared files
		// directory; e.g. uname "u1" and filename "prefs" give <filesDir>/u1/prefs.
		if(filename == null||filename.trim().equals("")){
			filename = CONFIG_FILE;
		}
		String path;
		if(uname==null||uname.trim().equals("")){
			path = getPublicDir()+"/"+filename;
		}else{
			path = getUserDir(uname)+"/"+filename;
		}
		File file = new File(path);
		 try {
			 properties = new Properties();
		     if (file.exists()) {
		    	 properties.loadFromXML(new FileInputStream(file));
		     }
		     // Properties rejects a null name or value with NullPointerException, which is caught
		     // below so add returns false; the same false comes back for an unreadable existing
		     // file or a failed write.
		     properties.setProperty(name, values);
		     // The whole file is rewritten with every previously loaded entry plus the one just
		     // set.
		     OutputStream outputStream = new FileOutputStream(file);
		     try {
		    	 properties.storeToXML(outputStream, null, "UTF-8");
		     } finally {
		    	 outputStream.close();
		     }
		 } catch (Exception  e) {
			 CatchExceptionUtil.normalPrintStackTrace(e);
			return false;
		 } 
		 return true;
	}
	/**
	 * Typed overloads store String.valueOf of the value, e.g. true as "true" and 2.5f as "2.5",
	 * which the typed getters parse back.
	 */
	public boolean add(String uname, String filename,String name,boolean values){
		return add(uname, filename, name, String.valueOf(values));
	}
	public boolean add(String uname, String filename,String name,int values){
		return add(uname, filename, name, String.valueOf(values));
	}
	public boolean add(String uname, String filename,String name ,float values){
		return add(uname, filename, name, String.valueOf(values));
	}
	public boolean add(String uname, String filename,String name,double values){
		return add(uname, filename, name, String.valueOf(values));
	}
	
	public boolean add(String uname, String filename,String name,short values){
		return add(uname, filename, name, String.valueOf(values));
	}
	
	public String getString(String uname, String filename,String name){
		 if(filename == null||filename.trim().equals("")){
			 filename = CONFIG_FILE;
		 }
		 String path;
		if(uname==null||uname.trim().equals("")){
			path = getPublicDir()+"/"+filename;
		}else{
			path = getUserDir(uname)+"/"+filename;
		}
		File file = new File(path);
		properties = new Properties();
		String value = null;
		try {
			 if (file.exists()) {
				 properties.loadFromXML(new FileInputStream(file));
			 }
			 // The result is null when the file is missing, the key is absent, or loading fails.
			 value = properties.getProperty(name);
		} catch (Exception  e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}  
		return value;
	}
	public int getInt(String uname, String filename,String name) {
	   // A missing key makes getString return null, and Integer.parseInt(null) then throws
	   // NumberFormatException; getFloat and getDouble likewise throw on null or non-numeric text.
	   return Integer.parseInt(getString(uname, filename, name));
	}
	
	public float getFloat(String uname, String filename,String name) {
		   return Float.parseFloat(getString(uname, filename, name));
	}
	
	public double getDouble(String uname, String filename,String name) {
		   return Double.parseDouble(getString(uname, filename, name));
	}
	
	public boolean getBoolean(String uname, String filename,String name) {
		   // Unlike the numeric getters this never throws for a missing key: parseBoolean gives
		   // true only for "true" in any letter case and false for null or anything else.
		   return Boolean.parseBoolean(getString(uname, filename, name));
	}
	
	/**
	 * 全局字符数据持久化存储
	 * @return void
	 */
	public static void setStringStorage(Context context, String storagename, String key, String value){
		// A null or empty store name or key writes nothing; a null value is passed through to
		// putString.
		if(storagename == null || key == null || storagename.equals("") || key.equals("")){//检测存储文件名
			return;
		}else{
			// Mode 0 is Context.MODE_PRIVATE; apply writes to disk in the background on API 9 and
			// above, while commit writes synchronously on older releases.
			SharedPreferences.Editor editor = context.getSharedPreferences(storagename, 0).edit();
			editor.putString(key, value);
			if(Build.VERSION.SDK_INT >= 9){
				editor.apply();
			}else {
				editor.commit();
			}
		}
	}
	public static String getStringStorage(Context context, String storagename, String key){
		SharedPreferences settings = context.getSharedPreferences(storagename, 0);
		String retvalue = "";
		try {
			// Returns "" both when the key is absent and when it was stored with another type,
			// which makes getString throw ClassCastException.
			retvalue = settings.getString(key, "");
		} catch (ClassCastException e) {
			retvalue = "";
		}
		return retvalue;
	}
	/**
	 * 全局boolean型数据持久化存储
	 * @return void
	 */
	public static void setBooleanStorage(Context context, String storagename, String key, Boolean value){
		if(storagename == null || key == null || storagename.equals("") || key.equals("")){//检测存储文件名
			return;
		}else{
			SharedPreferences.Editor editor = context.getSharedPreferences(storagename, 0).edit();
			// The Boolean value is unboxed here, so a null value throws NullPointerException.
			editor.putBoolean(key, value);
			if(Build.VERSION.SDK_INT >= 9){
				editor.apply();
			}else {
				editor.commit();
			}
		}
	}
	public static Boolean getBooleanStorage(Context context, String storagename, String key){
		SharedPreferences settings = context.getSharedPreferences(storagename, 0);
		Boolean retvalue = false;
		try {
			// Gives false when the key is absent or holds a non-boolean value.
			retvalue = settings.getBoolean(key, false);
		} catch (ClassCastException e) {
			retvalue = false;
		}
		return retvalue;
	}
}
