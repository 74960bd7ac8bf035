/*
 * Reads system properties by running the getprop command, and uses the "ro.build.version.emui"
 * property to decide whether the device runs EMUI later than 3.1. ShortcutBadger calls the version
 * check to decide whether to fall back to the Huawei badger.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** 应用内的工具类
 */
public final class EmuiUtils {
    /**
     * Emui版本大于3.1时为true，否则为false
     */
	public static boolean isEmui3OrLater() {
        try {
            // Null when the property could not be read; in that case the method returns false.
            String emuiVer = getSystemProperty("ro.build.version.emui");
            if (emuiVer != null) {
                // The version number is the part after the first underscore; for example,
                // "EmotionUI_3.1" gives "3.1", which splits into ["3", "1"].
                String[] strArray = emuiVer.split("_");
                if(strArray != null && strArray.length > 1) {
                    // 按小数点拆分版本号
                    String[] version = strArray[1].split("\\.");
                    if (version != null) {
                        // Each branch inside returns or reads only version[0] and version[1], so
                        // the loop decides on its first pass.
                        for (int i = 0; i < version.length; i++) {
                            if (version[0] != null) {
                                int num = 0;
                                try {
                                    // A part that is not numeric leaves num at 0, which then
                                    // counts as older than 3.
                                    num = Integer.valueOf(version[0]);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                if (num > 3) {
                                    return true;
                                } else if (num < 3) {
                                    return false;
                                } else {
                                    // A value with no minor part, such as "3", makes version[1]
                                    // throw; the outer catch then ends in false.
                                    if (version[1] != null) {
                                        int numIn = 0;
                                        try {
                                            numIn = Integer.valueOf(version[1]);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        // For major 3, the result is true only when the minor
                                        // number is above 1: "3.1" gives false and "3.2" gives
                                        // true.
                                        return !(numIn <= 1);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;

	}
	
	/**
	 * 获取系统属性
	 */
	public static String getSystemProperty(String key){
		String result = null;
		BufferedReader bufferedReader = null;
		Process process = null;
		try {
			// Runs "getprop <key>" as a child process; only the first output line is kept, and it
			// is null if the command printed nothing.
			process = Runtime.getRuntime().exec(
					"getprop " + key);
			bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()), 1024);
			result = bufferedReader.readLine();
			bufferedReader.close();
		} catch (Throwable e) {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e1) {
				}
			}
			// The finally block still destroys the process before this return, which yields null
			// when the failure came before readLine.
			return result;
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		try {
			bufferedReader.close();
		} catch (IOException e) {
		}
		return result;
	}
	

}
