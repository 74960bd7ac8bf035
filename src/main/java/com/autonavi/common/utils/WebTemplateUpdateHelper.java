package com.autonavi.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.minimap.task.FileDownLoadCallback;
import com.autonavi.minimap.util.MD5Util;
import com.autonavi.minimap.widget.AbstractBaseWebView;
import com.autonavi.sdk.http.app.ConfigerHelper;
import com.autonavi.sdk.task.Priority;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;

/**
 * 动态加载文件接口
 *
 *@ClassName: WebTemplateUpdateHelper
 */

@KeepName
@KeepPublicClassMemberNames
public class WebTemplateUpdateHelper {
	public Context mContext;
	public static String BASEPATH;
	public static String SAVEPATH;
	public static String VIEWPATH;
	public static String dbUdrFlag;
	public static String dbZipName;
	public static String dbUpgrade;
	public static String webDatabasePathname;
	/**
	 * Set by the first getHttpString call and never reset here, so later calls skip the server
	 * check.
	 */
	public static AtomicBoolean templateUpdated = new AtomicBoolean(false);
	/**
	 * Written from the server reply in getHttpString and read by getHttpFile, which refuses to
	 * download while it is empty.
	 */
	private String serverFileMd5;
	
	// 全局构造函数
	public WebTemplateUpdateHelper(Context context) {
		this.mContext = context;
	}
	
	public synchronized void setBasepath(String basepath) {
		// The base path must end with a separator; e.g. "/data/t/" gives zip
		// "/data/t/updates/last.zip" and view folder "/data/t/websets/".
		BASEPATH = basepath;
		SAVEPATH=BASEPATH + "updates/";
		VIEWPATH=BASEPATH + "websets/";
		dbUdrFlag=SAVEPATH + ".UpdateReady";
		dbZipName=SAVEPATH + "last.zip";
		dbUpgrade=SAVEPATH + "temp.zip";
		webDatabasePathname = BASEPATH + "Databases.db";
	}
	
	public void copyAssetFileToCache() {
		InputStream initZipIs = null;
		FileOutputStream fos = null;
		try {
			File file = new File(WebTemplateUpdateHelper.dbZipName);
			// Overwrites last.zip with the bundled copy; failures are only logged, so a following
			// unzip may then fail on a missing or partial file.
			initZipIs = mContext.getAssets().open("init.zip");
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			file.createNewFile();
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len = -1;
			while ((len = initZipIs.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			fos.close();
			initZipIs.close();
		} catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		} finally {
			closeQuietly(fos);
			closeQuietly(initZipIs);
		}
	}
	
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
	
	public void showView(AbstractBaseWebView webView, String templateName) {
		webView.loadUrl(getUrl(templateName));
	}
	
	
	public void clearUnzipedFiles() {
		FileUtil.deleteFile(new File(VIEWPATH));
	}
	
	public void unzipFirstLoad() {
		try {
			// Acts only when the update flag exists, extracting over the existing view files and
			// then removing the flag so the next start does not extract again.
			if (FileUtil.isFileExists(dbUdrFlag)) {
				unzip(WebTemplateUpdateHelper.dbZipName, VIEWPATH, false);
				generateUpdateFlag(false);
			}
		} catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
	}
	
	
	
	/**
	 * Three cases: no zip (seed from assets and wipe the view dir), a pending update flag
	 * (re-extract over the view dir), or the template file missing (reseed from assets). An
	 * exception while extracting leaves the URL empty.
	 */
	public String getUrl(String templateName) {
		String url = "";
		try {
			if (!FileUtil.isFileExists(dbZipName)) {
				copyAssetFileToCache();
				// The first load wipes the view folder before extracting so nothing from earlier
				// contents remains; the later branches extract on top of existing files.
				unzip(dbZipName, VIEWPATH, true);
			} else if (FileUtil.isFileExists(dbUdrFlag)) {
				unzip(dbZipName, VIEWPATH, false);
				// 删除更新标志文件
				generateUpdateFlag(false);
			} else if (!FileUtil.isFileExists(VIEWPATH+templateName)) {
				copyAssetFileToCache();
				unzip(dbZipName, VIEWPATH, false);
			}
			url = "file://"+VIEWPATH+ templateName;
		} catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
		return url;
	}

	
	 /** 生成已经更新过的标记文件 
	 @param isNew 是否新建文件*/ 
	public static void  generateUpdateFlag(boolean isNew) throws IOException{
		// Writing "1" creates or truncates the flag file; with false the flag is deleted instead.
		if (isNew){
			FileWriter fw = (new FileWriter(dbUdrFlag, false));
			fw.write("1");
			fw.close();
		}
		else{
			FileUtil.deleteFile(new File(dbUdrFlag));
		}
	}
	
	public void unzip(String zipFileString, String outPathString,
			boolean isFirstLoad) throws IOException {
		boolean faultyZip = false;
		
		File outPath = new File(outPathString);
		
		if (isFirstLoad) {
			FileUtil.deleteFile(outPath);
		}
		// Entry names are appended directly to outPathString, so it has to end in a separator, as
		// VIEWPATH does.
		outPath.mkdirs();
		
		ZipEntry zipEntry;
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(
				zipFileString));
		
		try {
			while ((zipEntry = inZip.getNextEntry()) != null) {
				String szName = zipEntry.getName();
				
				// An entry name containing "../" stops extraction; files already written stay, and
				// the zip is deleted after the stream closes, so the next getUrl finds it missing
				// and reseeds it from the assets.
				if (szName.contains("../")) {
					faultyZip = true;
					break;
				}
				
				if (zipEntry.isDirectory()) {
					// folder name without the trailing slash
					szName = szName.substring(0, szName.length() - 1);
					File folder = new File(outPathString + szName);
					folder.mkdirs();
				} else {
					File file = new File(outPathString + szName);
					
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					file.createNewFile();
					// get the output stream of the file
					FileOutputStream out = new FileOutputStream(file);
					try {
					int len;
					// ZipInputStream.read returns -1 at the end of the current entry, not the
					// whole archive, so each file receives only its own bytes.
					byte[] buffer = new byte[1024];
					// read (len) bytes into buffer
					while ((len = inZip.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						out.flush();
					}
					} finally {
						out.close();
					}
				}
			}
		} catch (IOException e1) {
			// I/O errors propagate to the caller; any other exception is rethrown as an I/O
			// error.
			throw e1;
		} catch (Exception ex) {
			throw new IOException(ex);
		} finally {
			inZip.close();
		}
		
		if (faultyZip) {
			try {
				new File(zipFileString).delete();
			} catch (Exception e) {
			}
		}
	}
	
	public void getHttpString() throws IOException {
		// getAndSet lets only the first call proceed, even if its request later fails, since the
		// error callback does nothing.
		if (templateUpdated.getAndSet(true)) {
			return;
		}
		String md5 =MD5Util.getFileMD5(dbZipName);
		// The query is "md5=<hash of last.zip>" followed by whatever NetworkParam.getNetworkParam
		// returns, appended to the configured template URL.
		String netParam = "md5="+md5 ;
		String pingbackUrl = ConfigerHelper.getInstance().getWebTemplateUrl()
				+ "?" + netParam + NetworkParam.getNetworkParam() ;
		
		CC.get(new Callback<JSONObject>() {
			
			@Override
			public void callback(JSONObject jObject) {
				//template
				if (jObject.optString("status").equalsIgnoreCase("FollowUrl")) {
					
					// Reached only for status FollowUrl, compared ignoring case; the md5 must be
					// non-empty for a download to start, and any other reply is ignored.
					serverFileMd5 = jObject.optString("md5");
					if (!TextUtils.isEmpty(serverFileMd5)) {
						getHttpFile(jObject.optString("url"));
					}
				}
				
			}
			
			@Override
			public void error(Throwable ex, boolean isOnCallback) {
				
				
			}
		},  pingbackUrl);
	}
	
	public Callback.Cancelable getHttpFile(String url) {
		// Returns null without requesting when the URL, the temp.zip path or the expected MD5 is
		// empty; otherwise the download goes to temp.zip and its handle is returned for
		// cancelling.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dbUpgrade) || TextUtils.isEmpty(serverFileMd5 )) {
			return null;
		}
		return  CC.get(new FileDownLoadCallback(dbUpgrade, serverFileMd5), url,Priority.BG_NORMAL);
	}
}
