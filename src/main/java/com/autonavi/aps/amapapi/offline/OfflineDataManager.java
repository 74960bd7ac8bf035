/*
 * Answers offline location queries from per-area binary files on local storage, and fetches,
 * indexes and deletes those files over HTTP. getOfflineLocation builds a 50-entry grid of area ids
 * around a centre, maps each id to a file under getOfflineDir, binary-searches each file for the
 * serving cell and the wifi MACs, and passes the matches to OfflineCellIndex for an estimate.
 * downloadData, updateOfflineData and downloadFile POST a JSON request per file and store the
 * gzip-decoded body. Shared static tables link reads and writes: downloadingPath keeps readers off
 * a file being written, downloadTimes holds back a repeat request for a day, and cellIndex lists
 * the cell ids in each downloaded cell file.
 */
package com.autonavi.aps.amapapi.offline;

import android.content.Context;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.autonavi.aps.amapapi.Core;
import com.autonavi.aps.amapapi.Fence;
import com.autonavi.aps.amapapi.LocationResult2;
import com.autonavi.aps.amapapi.common.CommonUtils2;
import com.autonavi.aps.amapapi.config.AppInfo2;
import com.autonavi.aps.amapapi.config.NetworkTypeNames;
import com.autonavi.aps.amapapi.geo.GeoHash;
import com.autonavi.aps.amapapi.locate.ApsLocator;
import com.autonavi.aps.amapapi.position.OfflineCellIndex;
import com.autonavi.aps.amapapi.util.CellDataFile;
import com.autonavi.aps.amapapi.util.FileCache;
import com.autonavi.aps.amapapi.util.TimeUtils;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class OfflineDataManager {
    /**
     * Path of the file a download is writing at this moment, or null. getOfflineLocation skips
     * that path, and both download methods refuse to start another request for it. It is volatile
     * because lookups and downloads may run on different threads.
     */
    private static volatile String downloadingPath = null;
    /**
     * Maps a file path to the time in milliseconds of its last request attempt, successful or not.
     * Both download methods refuse a path whose entry is less than a day old. Deleting a file also
     * removes its entry so the file can be fetched again at once.
     */
    public static Hashtable<String, Long> downloadTimes = new Hashtable<>();
    /**
     * Keeps CellDataFile handles open across lookups. getOfflineLocation adds a handle here only
     * when isDirty() is true after a search, and evicts it when its header can no longer be read
     * or its file has expired.
     */
    private static FileCache fileCache = new FileCache();
    /**
     * Maps a cell file path to a string of the distinct cell ids in its header, written as
     * ",5,7,". cleanUp fills it and findFilesByCell searches it for ",id,".
     */
    public static Hashtable<String, String> cellIndex = new Hashtable<>();
    /**
     * Set lazily by isNetworkUsable the first time it accepts a non-wifi connection without the
     * wifi-only flag, and reused after that.
     */
    private static TelephonyManager telephonyManager = null;
    private static boolean ready = true;
    /**
     * Slot 0 holds a day as a yyyyMMdd number and slot 1 the number of files stored on that day.
     * isNetworkUsable refuses to download once slot 1 goes above 2000.
     */
    public static int[] dailyRequestCount = new int[] { 0, 0 };

    /**
     * Returns 50 area ids. Slot 0 and slot 25 both hold the centre, slots 1 to 24 hold its
     * neighbours, and slots 26 to 49 repeat those neighbours. Callers use the first half for cell
     * files and the second half for wifi files. A non-empty id in paramString wins over the
     * coordinates, which are then ignored.
     */
    public static String[] getGeohashGrid(double paramDouble1,
            double paramDouble2, String paramString) {
        String str1 = null;
        String str2 = null;
        if (!TextUtils.isEmpty(paramString)) {
            str1 = paramString;
            str2 = paramString;
        } else {
            str1 = GeoHash.encode(paramDouble1, paramDouble2);
            str2 = GeoHash.encode(paramDouble1, paramDouble2);
        }
        // The two halves are filled in the same way, so index k and index k + 25 name the same
        // area and differ only in the folder type the caller builds.
        String[] arrayOfString = new String[50];
        arrayOfString[0] = str1;
        arrayOfString[25] = str2;
        // Slots 1 to 24 take neighbour entries 0 to 23, so GeoHash.neighbors must return at least
        // 24 ids or this loop throws.
        String[] arrayOfString2 = GeoHash.neighbors(str1);
        int m = 1;
        while (true) {
            if (m >= arrayOfString.length / 2)
                break;
            arrayOfString[m] = arrayOfString2[(m - 1)];
            m += 1;
        }
        String[] arrayOfString3 = GeoHash.neighbors(str2);
        int n = arrayOfString.length / 2 + 1;
        while (true) {
            if (n >= arrayOfString.length)
                break;
            // For slot n the neighbour index is n - 26, so slot 26 takes entry 0 and slot 49 takes
            // entry 23.
            arrayOfString[n] = arrayOfString3[(n - arrayOfString.length / 2 - 1)];
            n += 1;
        }
        return arrayOfString;
    }

    /**
     * Looks up the serving cell and up to 15 wifi MACs in local files and returns the estimate, or
     * null. paramString2 is the "#"-separated cell key, paramString3 the "mac,value" wifi list,
     * and paramString1 an optional centre id that overrides the coordinates in paramArrayOfDouble.
     * paramInt picks how far to search: 1 reads only the centre cell file, 2 reads the centre and
     * the first 8 neighbours for both cells and wifi, and 3 reads all 50 grid entries. Any other
     * value counts as 1. paramArrayOfInt carries the two radii passed on to locateFromCache.
     */
    public static LocationResult2 getOfflineLocation(double[] paramArrayOfDouble,
            String paramString1, String paramString2, String paramString3,
            int paramInt, Context paramContext, int[] paramArrayOfInt) {
        LocationResult2 localLocationResult = null;
        // Without a cell key there is no folder to look in, and a key that mentions gps is not
        // answered from offline data.
        if (TextUtils.isEmpty(paramString2))
            return null;
        if (paramString2.contains("gps"))
            return null;
        // The type is 1 for a 7-field "cgi" key, 2 for an 8-field one and 9 otherwise. str1
        // becomes the name of the per-cell folder, and it stays null for type 9.
        int i = getCgiType(paramString2);
        String str1 = buildKey(i, paramString2);
        Hashtable<String, String> accessCellHash = new Hashtable<>();
        // accessCellHash starts with one entry mapping the serving cell's search key to "access",
        // and wifiHash maps each MAC to its reported value. Each entry found in a file has its
        // value rewritten so that the position comes first.
        collectKeys(i, paramString2, paramString3, accessCellHash);
        Hashtable<String, String> wifiHash = new Hashtable<>();
        parseWifiKeys(paramString3, wifiHash);
        StringBuilder builder = getOfflineDir();
        String[] arrayOfString = null;
        CellDataFile cellDataFile = null;
        // With no coordinates and no centre id the grid is built around 0,0.
        if (paramArrayOfDouble == null)
            arrayOfString = getGeohashGrid(0.0D, 0.0D, paramString1);
        else
            arrayOfString = getGeohashGrid(paramArrayOfDouble[0],
                    paramArrayOfDouble[1], paramString1);
        int gridSize = arrayOfString.length / 2;
        int n1 = paramInt;
        if (paramInt <= 0 || paramInt > 3)
            n1 = 1;
        int searchType = n1;
        int j = 0;
        // Set to the number of serving-cell keys, which is at most one. The cell search stops once
        // j reaches it, so after a hit the remaining cell files are still opened but not searched.
        NetworkTypeNames.accessCellCount = accessCellHash.size();
        int m = 0;
        // paramInt is reused here as the grid index, so the requested mode lives on in searchType.
        // Clearing NetworkTypeNames.offlineEnabled ends the loop between files.
        for (paramInt = 0; paramInt < arrayOfString.length; paramInt++) {
            if (!NetworkTypeNames.offlineEnabled)
                break;
            if ((paramInt >= gridSize || j <= 0 && !accessCellHash.isEmpty()) && paramInt >= gridSize && m <= 0)
                wifiHash.isEmpty();
            if (searchType != 1) {// 按指定类型搜索
                // Mode 2 skips cell indices 9 to 24 and stops after wifi index 33, so it reads
                // indices 0 to 8 and 25 to 33.
                if (searchType == 2) {
                    if ((paramInt > 8) && (paramInt < arrayOfString.length / 2))
                        continue;
                    if (paramInt > arrayOfString.length / 2 + 8)
                        break;
                }
            } else {
                // Mode 1 leaves the loop at the first index that is not 0, so only the centre cell
                // file is read and no wifi file.
                if (paramInt != 0)
                    break;
                if ((paramInt != 0) && (paramInt != arrayOfString.length / 2))
                    continue;
                if (paramInt > arrayOfString.length / 2)
                    break;
            }
            String path = builder.toString();
            int neighborCount = 0;
            int wifiHashLen = 0;
            if (paramInt < gridSize) {
                // A type 1 key clears both radius outputs and then goes on to build the same
                // folder path as type 2. Keys of any other type only clear the radii, so their
                // file is looked for directly in the offline directory.
                switch (i) {
                    case 1: {
                        paramArrayOfInt[0] = 0;
                        paramArrayOfInt[1] = 0;
                    }
                    case 2: {
                        // The cell path is dir/key/A,B/id, where A and B are the first 3
                        // characters of each comma-separated half of the id, or 4 when that half
                        // starts with "-". For example, id "123.45,-67.89" gives the folder
                        // "123,-67.".
                        path = path + str1 + File.separator;
                        if (arrayOfString[paramInt].startsWith("-"))
                            path = path + arrayOfString[paramInt].substring(0, 4)
                                    + ",";
                        else {
                            path = path + arrayOfString[paramInt].substring(0, 3)
                                    + ",";
                        }
                        // commaIndex points just past the comma. The substring is taken from there
                        // so the sign check looks at the second half of the id.
                        int commaIndex = arrayOfString[paramInt].indexOf(",") + 1;
                        if (arrayOfString[paramInt].substring(commaIndex, commaIndex + 1)
                                .startsWith("-"))
                            path = path + arrayOfString[paramInt].substring(commaIndex, commaIndex + 4);
                        else
                            path = path + arrayOfString[paramInt].substring(commaIndex, commaIndex + 3);
                        break;
                    }
                    default: {
                        paramArrayOfInt[0] = 0;
                        paramArrayOfInt[1] = 0;
                    }
                }
                path = path + File.separator;
            } else {
                // Wifi files sit under dir/wifi/A,B/id. Each half always takes exactly 3
                // characters, so a leading "-" is not given a fourth character here.
                int commaIndex = arrayOfString[paramInt].indexOf(",") + 1;
                path = path + "wifi" + File.separator
                        + arrayOfString[paramInt].substring(0, 3) + ","
                        + arrayOfString[paramInt].substring(commaIndex, commaIndex + 3)
                        + File.separator;
            }
            String path2 = path + arrayOfString[paramInt];
            // The file named by downloadingPath is being rewritten, so it is not read during this
            // lookup.
            if (!path2.equals(downloadingPath)) {
                cellDataFile = fileCache.get(path2);
                File file = new File(path2);
                boolean bFromCache = true;
                // Without a cached handle the file is opened fresh. A missing parent folder, a
                // directory or a missing file skips this grid entry.
                if (cellDataFile == null) {
                    bFromCache = false;
                    if (!file.getParentFile().exists())
                        continue;
                    if (file.isDirectory())
                        continue;
                    if (!file.exists())
                        continue;
                    // The first open validates the file. If that fails for any reason other than a
                    // missing file, the file is opened once more with validation turned off, and a
                    // second failure leaves the handle null so the entry is skipped.
                    CellDataFile.OpenOptions options = new CellDataFile.OpenOptions();
                    try {
                        cellDataFile = new CellDataFile(file, options);
                    } catch (FileNotFoundException localFileNotFoundException2) {
                        continue;
                    } catch (Throwable localThrowable2) {
                        cellDataFile = null;
                        options.validate = false;
                        try {
                            cellDataFile = new CellDataFile(file, options);
                        } catch (Throwable ignore) {
                            cellDataFile = null;
                        }
                    }
                }
                long l1;
                long l2;
                if (cellDataFile != null) {
                    try {
                        // The header starts with the file's timestamp. Only cell files go on to
                        // hold a count of listed cell ids, so wifi files do not have it read.
                        cellDataFile.seek(0L);
                        l1 = cellDataFile.readTimestamp();
                        if (paramInt < gridSize)
                            neighborCount = cellDataFile.readCount();
                    } catch (Exception e) {
                        // A header that can't be read evicts a cached handle so the next lookup
                        // reopens the file. A handle that was opened fresh is not closed here.
                        if (bFromCache)
                            fileCache.remove(path2);
                        continue;
                    }
                    try {
                        // The header length for a cell file is 8 + 2 + 4 per listed id, which
                        // matches the long, unsigned short and ints that cleanUp reads from the
                        // same file. For example, 3 ids give 22 bytes. A wifi file has only the
                        // 8-byte timestamp.
                        l2 = cellDataFile.length();
                        // header: timestamp, count and one int per cell id
                        if (paramInt >= gridSize)
                            wifiHashLen = 8;
                        else
                            wifiHashLen = neighborCount * 4 + 2 + 8;
                    } catch (Exception e) {
                        if (bFromCache)
                            fileCache.remove(path2);
                        continue;
                    }
                    // files older than 90 days are dropped
                    if (l1 + 7776000000L < CommonUtils2.currentTimeMillis()) {
                        // An expired file loses its cached handle, or is closed if it was opened
                        // fresh, and is then deleted. Its download time is dropped so that a new
                        // copy can be requested at once.
                        if (cellDataFile != null) {
                            if (bFromCache) {
                                try {
                                    fileCache.remove(path2);
                                } catch (Exception ignore) {
                                }
                            } else {
                                try {
                                    cellDataFile.close();
                                } catch (Exception ignore) {
                                }
                            }
                        }
                        file.delete();
                        downloadTimes.remove(path2);
                    } else if ((l2 > 8L) && ((l2 - wifiHashLen) % 16L == 0L)) {
                        CommonUtils2.logValue(Long.valueOf(l2));
                        boolean bFindCellPos = false, bFindWifiPos = false;
                        // Cell keys are looked up only in the cell half and only while some key is
                        // still unmatched. Wifi lookups stop after 15 hits across all files.
                        if ((paramInt < gridSize) && (!accessCellHash.isEmpty())
                                && (j < NetworkTypeNames.accessCellCount))
                            bFindCellPos = true;
                        if ((paramInt >= gridSize) && (!wifiHash.isEmpty())
                                && (m < 15))
                            bFindWifiPos = true;
                        if (bFindCellPos) {
                            try {
                                // Each hit replaces the entry's value with "x|y|count|old value".
                                // The old value stays last, so locateFromCache can cut it off at
                                // the final "|". An exception while searching ends the scan of
                                // this file.
                                Iterator<Map.Entry<String, String>> iterator = accessCellHash.entrySet().iterator();
                                while (iterator != null && iterator.hasNext()) {
                                    Map.Entry<String, String> entry = iterator.next();
                                    double[] arrayOfDouble = locateInFile(wifiHashLen,
                                            cellDataFile, entry.getKey().toString(),
                                            0);
                                    if (arrayOfDouble != null) {
                                        j += 1;
                                        String str = arrayOfDouble[0] + "|"
                                                + arrayOfDouble[1] + "|"
                                                + arrayOfDouble[2] + "|"
                                                + entry.getValue();
                                        accessCellHash.put(entry.getKey()
                                                .toString(), str);
                                        if (j >= NetworkTypeNames.accessCellCount)
                                            break;
                                    }
                                }
                            } catch (Throwable ignore) {
                            }
                        }
                        if (bFindWifiPos) {
                            try {
                                Iterator<Map.Entry<String, String>> iterator = wifiHash.entrySet().iterator();
                                while (iterator != null && iterator.hasNext()) {
                                    Map.Entry<String, String> entry = iterator.next();
                                    double[] arrayOfDouble = locateInFile(wifiHashLen,
                                            cellDataFile, entry.getKey().toString(),
                                            1);
                                    if (arrayOfDouble != null) {
                                        m += 1;
                                        String str = arrayOfDouble[0] + "|"
                                                + arrayOfDouble[1] + "|"
                                                + arrayOfDouble[2] + "|"
                                                + entry.getValue();
                                        wifiHash.put(entry.getKey().toString(), str);
                                        if (m >= 15)
                                            break;
                                    }
                                }
                            } catch (Throwable ignore) {
                            }
                        }
                        // A handle whose isDirty() is false is closed. A fresh handle whose
                        // isDirty() is true is put into fileCache so later lookups can reuse it. A
                        // cached handle stays in the cache.
                        if (cellDataFile != null)
                            if (!cellDataFile.isDirty()) {
                                try {
                                    cellDataFile.close();
                                } catch (Exception localException2) {
                                }
                            } else if (!bFromCache)
                                fileCache.put(path2, cellDataFile);
                    } else {
                        // A file whose size does not fit the record layout is closed, deleted and
                        // forgotten in downloadTimes, which clears the way for a fresh download.
                        if (cellDataFile != null) {
                            try {
                                cellDataFile.close();
                            } catch (Exception localException5) {
                            }
                        }
                        file.delete();
                        downloadTimes.remove(path2);
                    }
                }
            }
        }
        builder.delete(0, builder.length());
        // Every entry that was matched carries "|" in its value by now. Entries that were never
        // found keep their plain value, which for the serving cell is "access", and are skipped by
        // locateFromCache.
        localLocationResult = locateFromCache(accessCellHash, wifiHash,
                paramArrayOfInt[0], paramArrayOfInt[1]);
        if (!CommonUtils2.isValidResult(localLocationResult))
            localLocationResult = null;
        return localLocationResult;
    }

    /**
     * A 7-field key containing "cgi" gives 1, an 8-field one gives 2, and any other key, empty or
     * null gives 9. For example, "cgi#a#b#c#d#e#f" splits into 7 fields and gives 1.
     */
    private static int getCgiType(String paramString) {
        if (!TextUtils.isEmpty(paramString)) {
            if (paramString.contains("cgi")) {
                String[] parts = paramString.split("#");
                if (parts.length == 7)
                    return 1;
                if (parts.length == 8)
                    return 2;
            }
        }
        return 9;
    }

    /**
     * For type 1 the folder name joins fields 1 and 2 with "_", and for type 2 it is field 3.
     * Other types return null. A type 1 key whose two fields are "0" gives "0_0", which
     * downloadData refuses to fetch.
     */
    private static String buildKey(int paramInt, String paramString) {
        String[] arrayOfString = paramString.split("#");
        String key = null;
        switch (paramInt) {
            case 1: {
                key = arrayOfString[1] + "_" + arrayOfString[2];
                break;
            }
            case 2: {
                key = arrayOfString[3];
                break;
            }
            default:
                break;
        }
        return key;
    }

    /**
     * For type 1 the search key is fields 3 and 4 joined by "|", which locateInFile treats as a
     * two-part gsm key. For type 2 it is fields 3, 4 and 5, a three-part cdma key. Each key starts
     * with the value "access". paramString2 is split in type 1 but the result is not kept.
     */
    private static void collectKeys(int paramInt, String paramString1,
            String paramString2, Hashtable<String, String> paramHashtable) {
        String[] arrayOfString = paramString1.split("#");
        switch (paramInt) {
            case 1: {
                String str = arrayOfString[3] + "|" + arrayOfString[4];
                paramHashtable.put(str, "access");
                if (!TextUtils.isEmpty(paramString2))
                    paramString2.split("#");
                break;
            }
            case 2: {
                String str = arrayOfString[3] + "|" + arrayOfString[4] + "|"
                        + arrayOfString[5];
                paramHashtable.put(str, "access");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Each "#"-separated item that contains a comma becomes an entry of the text before the first
     * comma mapped to the text after it. Later items replace earlier ones with the same MAC. Items
     * without a comma are ignored.
     */
    private static void parseWifiKeys(String paramString,
            Hashtable<String, String> paramHashtable) {
        if (!TextUtils.isEmpty(paramString)) {
            String[] items = paramString.split("#");
            int i = items.length;
            int j = 0;
            while (j < i) {
                String str = items[j];
                if (str.contains(",")) {
                    String[] pair = str.split(",");
                    paramHashtable.put(pair[0], pair[1]);
                }
                j += 1;
            }
        }
    }

    /**
     * Feeds every located entry to an OfflineCellIndex and turns the first entry of its estimate
     * into a network-provider result. Returns null when nothing was located, when the estimate
     * fails or is empty, or when the result does not pass CommonUtils2.isValidResult.
     */
    private static LocationResult2 locateFromCache(Hashtable<String, String> accessCell,
            Hashtable<String, String> neighborCell, int cellRadius, int wifiRadius) {
        LocationResult2 localLocationResult = null;
        OfflineCellIndex offlineCellIndex = new OfflineCellIndex();
        try {
            if (!accessCell.isEmpty()) {
                Iterator<Map.Entry<String, String>> iterator = accessCell.entrySet().iterator();
                while (iterator != null) {
                    if (!iterator.hasNext())
                        break;
                    Map.Entry<String, String> entry = iterator.next();
                    String str = entry.getValue();
                    // The sample type is 1 when the stored value still mentions "access" and 2
                    // otherwise. Wifi samples below always use type 0.
                    int type = 0;
                    if (str.contains("access"))
                        type = 1;
                    else
                        type = 2;
                    if (str.contains("|")) {
                        // Cutting at the last "|" drops the original value. For example,
                        // "a|b|c|access" becomes "a|b|c", which is the form handed to addSample. A
                        // sample that throws is skipped without stopping the others.
                        str = str.substring(0, str.lastIndexOf("|"));
                        type = type == 1 ? 1 : 2;
                        try {
                            offlineCellIndex.addSample(type, str);
                        } catch (Throwable ignore) {
                        }
                    }
                }
            }
            if (!neighborCell.isEmpty()) {
                Iterator<Map.Entry<String, String>> iterator = neighborCell.entrySet().iterator();
                while (iterator != null) {
                    if (!iterator.hasNext())
                        break;
                    Map.Entry<String, String> entry = iterator.next();
                    String str = entry.getValue();
                    if (str.contains("|")) {
                        str = str.substring(0, str.lastIndexOf("|"));
                        try {
                            offlineCellIndex.addSample(0, str);
                        } catch (Throwable ignore) {
                        }
                    }
                }
            }
        } catch (Throwable localThrowable1) {
        }
        ArrayList<OfflineCellIndex.Entry> localArrayList = null;
        try {
            // The estimate takes the wifi radius first and the cell radius second, both taken
            // unchanged from the two slots getOfflineLocation passed in.
            localArrayList = offlineCellIndex.estimate(wifiRadius, cellRadius);
        } catch (Throwable ignore) {
        }
        if ((localArrayList != null) && (!localArrayList.isEmpty())) {
            // Only the first entry is used. It sets position, accuracy and type, the time is now
            // and the address is "0".
            OfflineCellIndex.Entry locationEntry = localArrayList.get(0);
            localLocationResult = new LocationResult2();
            localLocationResult.setProvider("network");
            localLocationResult.setLatitude(locationEntry.latitude);
            localLocationResult.setLongitude(locationEntry.longitude);
            localLocationResult.setAccuracy((float) locationEntry.accuracy);
            localLocationResult.setType(locationEntry.type);
            localLocationResult.setAddress("0");
            localLocationResult.setTime(CommonUtils2.currentTimeMillis());
            localArrayList.clear();
        }
        if (CommonUtils2.isValidResult(localLocationResult))
            localLocationResult.setResultType(NetworkTypeNames.offlineResultType);
        else
            localLocationResult = null;
        return localLocationResult;
    }

    /**
     * Returns a two-element array: slot 0 holds the JSON request body and slot 1 the local file
     * path for grid entry paramInt. The grid centres on paramString2 when it is given and on the
     * result's coordinates otherwise. Indices below 25 name a cell file in the key folder, and
     * higher ones name a wifi file, using the same path rules as getOfflineLocation.
     */
    private static String[] buildRequest(String paramString1, int paramInt,
            LocationResult2 paramLocationResult, String paramString2) {
        RandomAccessFile localRandomAccessFile = null;
        String[] arrayOfString = new String[2];
        String[] arrayOfString2 = null;
        int j = 0;
        long l = 0L;
        String str3 = null;
        if (!TextUtils.isEmpty(paramString2))
            arrayOfString2 = getGeohashGrid(0.0D, 0.0D, paramString2);
        else
            arrayOfString2 = getGeohashGrid(paramLocationResult.getLatitude(),
                    paramLocationResult.getLongitude(), null);
        StringBuilder builder = getOfflineDir();
        if (paramInt < 25) {
            str3 = buildKey(getCgiType(paramString1), paramString1);
            builder.append(str3).append(File.separator);
            if (arrayOfString2[paramInt].startsWith("-"))
                builder.append(arrayOfString2[paramInt].substring(0, 4));
            else
                builder.append(arrayOfString2[paramInt].substring(0, 3));
            builder.append(",");
            j = arrayOfString2[paramInt].indexOf(",") + 1;
            if (arrayOfString2[paramInt].substring(j, j + 1).startsWith("-"))
                builder.append(arrayOfString2[paramInt].substring(j, j + 4));
            else
                builder.append(arrayOfString2[paramInt].substring(j, j + 3));
            builder.append(File.separator).append(arrayOfString2[paramInt]);
        } else {
            str3 = "wifi";
            builder.append(str3).append(File.separator);
            builder.append(arrayOfString2[paramInt].substring(0, 3)).append(",");
            j = arrayOfString2[paramInt].indexOf(",") + 1;
            builder.append(arrayOfString2[paramInt].substring(j, j + 3));
            builder.append(File.separator).append(arrayOfString2[paramInt]);
        }
        arrayOfString[1] = builder.toString();
        // The stored file's first long goes out as "t". It stays 0 when the file is missing, is
        // not a regular file or cannot be read.
        if ((new File(arrayOfString[1])).exists()) {
            if (new File(arrayOfString[1]).isFile())
                try {
                    localRandomAccessFile = new RandomAccessFile(arrayOfString[1], "r");
                    localRandomAccessFile.seek(0L);
                    l = localRandomAccessFile.readLong();
                } catch (FileNotFoundException e) {
                } catch (Exception localException7) {
                } finally {
                    if (localRandomAccessFile != null) {
                        try {
                            localRandomAccessFile.close();
                        } catch (Exception ignore) {
                        }
                    }
                }
        }
        // A put that throws leaves the remaining fields out, but the body is still sent with
        // whatever was added.
        JSONObject object = new JSONObject();
        try {
            object.put("v", String.valueOf(NetworkTypeNames.version));
            object.put("geohash", arrayOfString2[paramInt]);
            object.put("t", String.valueOf(l));
            object.put("type", str3);
            object.put("imei", AppInfo2.source);
            object.put("imsi", AppInfo2.license);
            object.put("src", NetworkTypeNames.src);
            object.put("license", NetworkTypeNames.licenseKey);
        } catch (Exception ignore) {
        }
        arrayOfString[0] = object.toString();
        builder.delete(0, builder.length());
        return arrayOfString;
    }

    /**
     * Same as the full overload with no centre id, so the grid is centred on the result's
     * coordinates.
     */
    public static boolean downloadData(String paramString1, int paramInt,
            LocationResult2 paramLocationResult, Context paramContext, boolean paramBoolean1,
            boolean paramBoolean2) {
        return downloadData(paramString1, paramInt, paramLocationResult,
                null, paramContext, paramBoolean1, paramBoolean2);
    }

    /**
     * Downloads one grid file and returns true only when the body was stored. It returns false
     * when the network check fails, when the file is being written, when the path holds a "0_0"
     * key folder, when the file was tried less than a day ago, or when any step throws.
     * paramBoolean1 limits downloads to wifi connections. paramBoolean2 asks for the stored file's
     * cell ids to be indexed into cellIndex.
     */
    public static boolean downloadData(String paramString1, int paramInt,
            LocationResult2 paramLocationResult, String paramString2,
            Context paramContext, boolean paramBoolean1, boolean paramBoolean2) {
        // The true flag makes indices below 25 count as cell requests in the network check.
        boolean bUsable = isNetworkUsable(paramContext, paramString1, paramInt, true, paramBoolean1);
        if (!bUsable)
            return false;
        String[] httpData = buildRequest(paramString1, paramInt, paramLocationResult, paramString2);
        if (httpData[1].equals(downloadingPath))
            return false;
        else if (httpData[1].contains(File.separator + "0_0"))
            return false;
        else if (downloadTimes.containsKey(httpData[1])) {
            // at most one request per file a day
            long lastTime = downloadTimes.get(httpData[1]).longValue();
            long currentTime = CommonUtils2.currentTimeMillis();
            if (currentTime - lastTime < 86400000L)
                return false;
            downloadTimes.remove(httpData[1]);
        }
        HttpURLConnection connection = null;
        InputStream inputStream = null, gzipStream = null;
        boolean bDownloadResult = false;
        try {
            CommonUtils2.prepareDownload();
            boolean bCodeOK = false;
            HashMap<String, String> httpHeader = new HashMap<>();
            httpHeader.put("v", String.valueOf(NetworkTypeNames.version));
            connection = ApsLocator.getInstance()
                    .openPostConnection(paramContext,
                            "https://offline.example/LoadOfflineData/getData",
                            httpHeader, httpData[0].getBytes("UTF-8"));
            if (connection == null)
                return false;
            // The body is used only with HTTP 200. The first header named "code" decides: 260
            // means the body is stored, and any other value only records the attempt. A value that
            // isn't a number throws and ends the download with false.
            if (connection.getResponseCode() == 200) {
                Iterator<Map.Entry<String, List<String>>> iterator = connection.getHeaderFields().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<String>> entry = iterator.next();
                    if ("code".equals(entry.getKey())) {
                        int code = Integer.parseInt(entry.getValue().get(0));
                        if (code == 260)
                            bCodeOK = true;
                        break;
                    }
                }
                // data is only sent when the "code" header is 260
                if (bCodeOK) {
                    // downloadingPath is set before the old file is deleted, so getOfflineLocation
                    // stops reading this path until the field is cleared at the end.
                    downloadingPath = httpData[1];
                    inputStream = connection.getInputStream();
                    gzipStream = new GZIPInputStream(inputStream);
                    File file = new File(httpData[1]);
                    boolean bFileDeleted = true;
                    // A file that cannot be deleted is left alone and nothing is written.
                    // bDownloadResult stays false in that case.
                    if (file.exists()) {
                        if (!file.delete())
                            bFileDeleted = false;
                    }
                    if (bFileDeleted) {
                        if (NetworkTypeNames.offlineEnabled) {
                            if (!file.getParentFile().exists())
                                file.getParentFile().mkdirs();
                            FileOutputStream outStream = new FileOutputStream(file);
                            BufferedOutputStream bufferedOutStream = new BufferedOutputStream(outStream, 2048);
                            boolean bWritten = false;
                            // The gzip stream is copied in 2048-byte chunks until read returns -1.
                            // If any write throws, the finally block deletes the partly written
                            // file.
                            try {
                                byte[] data = new byte[2048];
                                int sizeRead = 0;
                                while (true) {
                                    sizeRead = gzipStream.read(data, 0, 2048);
                                    if (sizeRead == -1)
                                        break;
                                    bufferedOutStream.write(data, 0, sizeRead);
                                }
                                bufferedOutStream.flush();
                                bWritten = true;
                            } finally {
                                bufferedOutStream.close();
                                if (!bWritten)
                                    file.delete();
                            }
                            bDownloadResult = true;
                            // A stored file records its time, which starts the one-day hold, and
                            // counts toward the daily limit. When the stored day differs from the
                            // new day string, the counter restarts at 1 for that day.
                            downloadTimes.put(httpData[1], CommonUtils2.currentTimeMillis());
                            String dayTime = TimeUtils.formatTime(0L, "yyyyMMdd");
                            if (dayTime.equals(String.valueOf(dailyRequestCount[0])))
                                dailyRequestCount[1] = (dailyRequestCount[1] + 1);
                            else {
                                try {
                                    dailyRequestCount[0] = Integer.parseInt(dayTime);
                                } catch (Exception e) {
                                    dailyRequestCount[0] = 0;
                                    dailyRequestCount[1] = 0;
                                }
                                dailyRequestCount[1] = 1;
                            }
                        }
                    }
                } else if (NetworkTypeNames.offlineEnabled) {
                    // An answer other than 260 still records the attempt, so this path waits a day
                    // before being asked for again.
                    downloadTimes.put(httpData[1], CommonUtils2.currentTimeMillis());
                }
                // Indexing runs after any 200 answer, so an existing file is indexed even when
                // nothing new was sent.
                if (paramBoolean2)
                    cleanUp(httpData[1]);
            }
            CommonUtils2.prepareDownload();
        } catch (UnknownHostException ignore) {
        } catch (SocketException ignore) {
        } catch (SocketTimeoutException ignore) {
        } catch (EOFException ignore) {
        } catch (Exception ignore) {
        } finally {
            // Both streams are closed only if the connection's input stream was opened, and the
            // connection is then disconnected.
            if (inputStream != null)
                try {
                    gzipStream.close();
                } catch (Exception ignore) {
                }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignore) {
                }
            }
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ignore) {
                }
            }
        }
        // Cleared on every path that gets this far, so a failed download does not keep the file
        // hidden from lookups.
        if (!TextUtils.isEmpty(downloadingPath))
            downloadingPath = null;
        return bDownloadResult;
    }

    /**
     * Fetches files for one area or for its neighbours. paramInt1 picks the folder type, 1 for
     * cell and 2 for wifi. paramInt2 picks the scope: 0 fetches only the paramString2 area, 1
     * fetches grid indices 1 to 7, and any other value fetches indices 1 to 23. In both grid
     * scopes the centre is left out. Grid scopes return true once the network check passes,
     * whatever each single download returns.
     */
    public static boolean updateOfflineData(Context paramContext, String paramString1,
            String paramString2, int paramInt1, int paramInt2,
            boolean paramBoolean1, boolean paramBoolean2) {
        boolean result = false;
        // The false flag makes only paramInt1 == 1 count as a cell request in the network check.
        boolean bNetworkUsable = isNetworkUsable(paramContext, paramString1,
                paramInt1, false, paramBoolean1);
        if (bNetworkUsable) {
            if (paramInt2 == 0)
                result = downloadFile(paramContext, paramString1, paramString2,
                        paramInt1, paramBoolean2);
            else {
                int i = -1;
                if (paramInt2 == 1)
                    i = 8;
                else
                    i = 24;
                String[] arrayOfString = getGeohashGrid(0.0D, 0.0D, paramString2);
                int j = 1;
                while (true) {
                    if (j >= i)
                        break;
                    downloadFile(paramContext, paramString1, arrayOfString[j],
                            paramInt1, paramBoolean2);
                    j += 1;
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Downloads the one file that buildFilePath names for the key, area id and type. It follows
     * the same steps as downloadData: one-day hold, the "code" 260 check, marking downloadingPath,
     * gzip copy, time and daily counter, and optional indexing. It returns false when the path
     * can't be built, when the file is held back, or on any error.
     */
    private static boolean downloadFile(Context paramContext, String paramString1,
            String paramString2, int paramInt,
            boolean paramBoolean) {
        String[] arrayOfString = new String[2];
        if (!buildFilePath(paramString1, paramString2, paramInt, arrayOfString))
            return false;
        // The same one-day hold as downloadData. An expired entry is removed so that this attempt
        // can record a new time.
        if (downloadTimes.containsKey(arrayOfString[1])) {
            long l = downloadTimes.get(arrayOfString[1]).longValue();
            long currentTime = CommonUtils2.currentTimeMillis();
            if (currentTime - l < 86400000L)
                return false;
            downloadTimes.remove(arrayOfString[1]);
        }
        HttpURLConnection connection = null;
        InputStream inputStream = null, gzipStream = null;
        boolean result = false;
        try {
            CommonUtils2.prepareDownload();
            boolean bCodeOK = false;
            HashMap<String, String> httpHeader = new HashMap<>();
            httpHeader.put("v", String.valueOf(NetworkTypeNames.version));
            connection = ApsLocator.getInstance()
                    .openPostConnection(paramContext,
                            "https://offline.example/LoadOfflineData/getData",
                            httpHeader, arrayOfString[0].getBytes("UTF-8"));
            if (connection == null)
                return false;
            if (connection.getResponseCode() == 200) {
                Iterator<Map.Entry<String, List<String>>> iterator = connection.getHeaderFields().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<String>> entry = iterator.next();
                    if ("code".equals(entry.getKey())) {
                        int code = Integer.parseInt(entry.getValue().get(0));
                        if (code == 260)
                            bCodeOK = true;
                        break;
                    }
                }
                // Only the "code" value 260 leads to the old file being replaced by the decoded
                // body.
                if (bCodeOK) {
                    downloadingPath = arrayOfString[1];
                    inputStream = connection.getInputStream();
                    gzipStream = new GZIPInputStream(inputStream);
                    File file = new File(arrayOfString[1]);
                    boolean bFileDeleted = true;
                    if (file.exists()) {
                        if (!file.delete())
                            bFileDeleted = false;
                    }
                    if (bFileDeleted) {
                        if (NetworkTypeNames.offlineEnabled) {
                            if (!file.getParentFile().exists())
                                file.getParentFile().mkdirs();
                            FileOutputStream outStream = new FileOutputStream(file);
                            BufferedOutputStream bufferedOutStream = new BufferedOutputStream(outStream, 2048);
                            try {
                                byte[] data = new byte[2048];
                                int sizeRead = 0;
                                while (true) {
                                    sizeRead = gzipStream.read(data, 0, 2048);
                                    if (sizeRead == -1)
                                        break;
                                    bufferedOutStream.write(data, 0, sizeRead);
                                }
                                bufferedOutStream.flush();
                            } finally {
                                bufferedOutStream.close();
                            }
                            result = true;
                            downloadTimes.put(arrayOfString[1], CommonUtils2.currentTimeMillis());
                            String dayTime = TimeUtils.formatTime(0L, "yyyyMMdd");
                            if (dayTime.equals(String.valueOf(dailyRequestCount[0])))
                                dailyRequestCount[1] = (dailyRequestCount[1] + 1);
                            else {
                                try {
                                    dailyRequestCount[0] = Integer.parseInt(dayTime);
                                } catch (Exception e) {
                                    dailyRequestCount[0] = 0;
                                    dailyRequestCount[1] = 0;
                                }
                                dailyRequestCount[1] = 1;
                            }
                        }
                    }
                } else if (NetworkTypeNames.offlineEnabled) {
                    // A non-260 answer still starts the one-day hold for this path.
                    downloadTimes.put(arrayOfString[1], CommonUtils2.currentTimeMillis());
                }
                if (paramBoolean)
                    cleanUp(arrayOfString[1]);
            }
            CommonUtils2.prepareDownload();
        } catch (UnknownHostException ignore) {
        } catch (SocketException ignore) {
        } catch (SocketTimeoutException ignore) {
        } catch (EOFException ignore) {
        } catch (Exception localException5) {
        } finally {
            if (inputStream != null)
                try {
                    gzipStream.close();
                } catch (Exception localException8) {
                }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignore) {
                }
            }
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ignore) {
                }
            }
        }
        // Clearing downloadingPath here makes the file visible to lookups again.
        if (!TextUtils.isEmpty(downloadingPath))
            downloadingPath = null;
        return result;
    }

    /**
     * Forgets the cached handles, download times, cell index and daily counter, so every file can
     * be fetched and indexed again.
     */
    public static void reset() {
        fileCache.clear();
        downloadTimes.clear();
        cellIndex.clear();
        ready = true;
        dailyRequestCount[0] = 0;
        dailyRequestCount[1] = 0;
    }

    /**
     * Binary-searches one file for a key and returns {x, y, count}, or null. paramInt1 is the
     * header length, where the records start. For a cell search the key is "|"-separated numbers,
     * read as gsm with two parts and as cdma otherwise. searchType 1 treats the key as a wifi MAC.
     * A key part that isn't a number throws, and the caller's catch ends that file's scan.
     */
    private static double[] locateInFile(int paramInt1, CellDataFile paramCellDataFile,
            String paramString, int searchType) {
        int fileSize = 0;
        int[] keys = null;
        String cgiType = null;
        if (searchType == 0) {
            String[] arrayOfString = paramString.split("\\|");
            keys = new int[arrayOfString.length];
            for (int j = 0; j < arrayOfString.length; j++) {
                keys[j] = Integer.parseInt(arrayOfString[j]);
            }
            if (arrayOfString.length == 2)
                cgiType = "gsm";
            else
                cgiType = "cdma";
        } else {
            cgiType = "wifi";
        }
        double[] result = null;
        boolean bSeekOK = false;
        try {
            // A file no longer than its header holds no records, so no search is done and the
            // result stays null.
            if (paramCellDataFile.length() <= paramInt1) {
                paramInt1 = 0;
            } else {
                paramCellDataFile.seek(paramInt1);
                bSeekOK = true;
            }
        } catch (Throwable ignore) {
            paramInt1 = 0;
        }
        if (bSeekOK) {
            try {
                // fileSize is the offset of the last 16-byte record, the inclusive upper bound for
                // binarySearch.
                fileSize = (int) paramCellDataFile.length() - 16;
                int pos = binarySearch(paramInt1, paramCellDataFile, paramString, keys,
                        paramInt1, fileSize, cgiType, 0);
                if (pos != -1) {
                    // record: key (6 bytes), two coordinates, count
                    pos += 6;
                    // pos then points at the first field after the 6-byte key.
                    paramCellDataFile.seek(pos);
                    result = new double[3];
                    result[0] = Core.cd(paramCellDataFile.readCoordinate()) / 1000000.0D;
                    result[1] = Core.cd(paramCellDataFile.readCoordinate()) / 1000000.0D;
                    result[2] = paramCellDataFile.readCount();
                    // result[1] must pass the latitude check and result[0] the longitude check, or
                    // the hit is dropped.
                    if (!CommonUtils2.isValidLatitude(result[1]))
                        result = null;
                    else if (!CommonUtils2.isValidLongitude(result[0]))
                        result = null;
                }
            } catch (Throwable ignore) {
            }
        }
        CommonUtils2.logValue(Integer.valueOf(paramInt1));
        CommonUtils2.logValue(Integer.valueOf(fileSize));
        CommonUtils2.logArray(keys);
        return result;
    }

    /**
     * Searches 16-byte records in fileBegin..fileEnd, where both bounds are record offsets and
     * fileEnd is inclusive. It returns the offset of the matching record or -1. ignoreBegin is the
     * header length, which keeps every probe aligned to a record.
     */
    private static int binarySearch(int ignoreBegin, CellDataFile paramCellDataFile,
            String paramString, int[] paramArrayOfInt, int fileBegin, int fileEnd, String cgiType,
            int depth) {
        while (true) {
            // mid is rounded down to a record boundary counted from the header. For example, with
            // header 18, begin 18 and end 162, ((18 + 162) / 2 - 18) / 16 * 16 + 18 gives 82, the
            // fifth record.
            int mid = ((fileBegin + fileEnd) / 2 - ignoreBegin) / 16 * 16 + ignoreBegin;
            int compareResult = compareAt(paramCellDataFile, paramString, paramArrayOfInt, mid, cgiType);
            // Once the range is a single record, that record is the last chance: a match returns
            // its offset, and anything else returns -1.
            if (fileBegin == mid && mid == fileEnd)
                // 当fileBegin和fileEnd相等时，只有找到了才返回
                if (compareResult == 0) {
                    return fileBegin;
                } else {
                    return -1;
                }
            // Integer.MAX_VALUE means the record could not be read, so the search gives up.
            if (compareResult == Integer.MAX_VALUE)
                return -1;
            if (compareResult == 0) {
                return mid;
            }
            // A smaller key keeps mid as the new upper bound, and a larger key moves the lower
            // bound past mid. Records must be sorted in ascending key order for this to work.
            if (compareResult < 0) {
                // fileBegin不变
                // 查找范围缩小1半,左边
                fileEnd = mid;
            } else // 查找范围缩小1半,右边
                fileBegin = mid + 16;
            depth += 1;
            // The search gives up after 25 probes even without a match, which limits how much a
            // corrupt file can cost.
            if (depth >= 25)
                return -1;
        }
    }

    /**
     * Compares the key with the record at offset paramInt and returns -1, 0 or 1 for smaller,
     * equal or larger. Any read or parse error returns Integer.MAX_VALUE.
     */
    private static int compareAt(CellDataFile paramCellDataFile, String paramString,
            int[] paramArrayOfInt, int paramInt,
            String paramString2) {
        try {
            paramCellDataFile.seek(paramInt);
            int i = -1;
            int key2 = 0, key1 = 0;
            int m = 0;
            // gsm keys compare their first part with the record's readCount field and their second
            // part with its readCoordinate field. The first part decides unless the two are equal.
            if (paramString2.equals("gsm")) {
                key1 = paramArrayOfInt[0];
                key2 = paramArrayOfInt[1];
                m = paramCellDataFile.readCount();
                paramInt = paramCellDataFile.readCoordinate();
                if (key1 < m)
                    return i;// -1
                if (key1 > m)
                    return 1;
                if (key2 >= paramInt)
                    i = key2 > paramInt ? 1 : 0;// 0
                return i;
            }
            // cdma keys compare three parts in turn against three readCount fields. The first
            // field that differs decides.
            if (paramString2.equals("cdma")) {
                int[] key = { paramArrayOfInt[0], paramArrayOfInt[1], paramArrayOfInt[2] };
                int[] value = new int[3];
                int i2 = 0;
                while (i2 < 3) {
                    value[i2] = paramCellDataFile.readCount();
                    if (key[i2] < value[i2])
                        return i;// -1
                    if (key[i2] > value[i2])
                        return 1;
                    i2 += 1;
                }
                return 0;
            }
            // The MAC's six bytes are compared with the record's first six bytes as unsigned
            // values, most significant byte first.
            if (paramString2.equals("wifi")) {
                byte[] hex = TimeUtils.parseMacBytes(paramString);
                int[] key = new int[6];
                int i2 = 0;
                while (true) {
                    if (i2 >= 6)
                        break;
                    // Java bytes are signed, so 256 is added to negative values. For example, 0xFF
                    // is read as -1 and becomes 255, matching readUnsignedByte.
                    key[i2] = (hex[i2] < 0 ? hex[i2] + 256 : hex[i2]);
                    i2 += 1;
                }
                int[] address = new int[6];
                i2 = 0;
                while (true) {
                    if (i2 >= 6)
                        break;
                    address[i2] = paramCellDataFile.readUnsignedByte();
                    if (key[i2] < address[i2])
                        return -1;
                    else if (key[i2] == address[i2])
                        i2 += 1;
                    else
                        return 1;
                }
                return 0;
            }
        } catch (Exception e) {
        }
        return Integer.MAX_VALUE;
    }

    // Reads the cell ids listed in the file header into cellIndex.
    private static void cleanUp(String filePath) {
        // A file that already has a non-empty entry is not read again.
        if (!(cellIndex.containsKey(filePath) && !TextUtils.isEmpty(cellIndex.get(filePath)))) {
            File localFile = new File(filePath);
            if (localFile.exists()) {
                if (localFile.isFile()) {
                    RandomAccessFile rFile = null;
                    try {
                        rFile = new RandomAccessFile(localFile, "r");
                        // The id list comes after the 8-byte timestamp and a 2-byte count, and
                        // each id is a 4-byte int.
                        rFile.seek(8L);
                        int blockCount = rFile.readUnsignedShort();
                        StringBuilder sb = new StringBuilder();
                        int i = 0;
                        while (i < blockCount) {
                            int value = rFile.readInt();
                            // Ids already in the string are skipped, and a closing comma is added
                            // after the last one. For example, ids 5, 7, 5 give ",5" then ",5,7"
                            // then ",5,7,".
                            if ((sb.toString() + ",").indexOf("," + value + ",") == -1)
                                sb.append(",").append(value);
                            if (i == blockCount - 1)
                                sb.append(",");
                            i += 1;
                        }
                        // A header with no ids stores an empty string, which lets the file be read
                        // again the next time cleanUp is called for it.
                        cellIndex.put(filePath, sb.toString());
                        sb.delete(0, sb.length());
                    } catch (FileNotFoundException e) {
                    } catch (Exception localException3) {
                    } finally {
                        if (rFile != null) {
                            try {
                                rFile.close();
                            } catch (Exception localException4) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the first cellIndex entry whose path contains the geohash of the fence's centre,
     * then clears every download time so any file can be fetched again at once. An exception
     * during the scan ends it.
     */
    public static void clearFenceCache(Fence fence) {
        String idStr = GeoHash.encode(fence.latitude, fence.longitude);
        Iterator<Map.Entry<String, String>> iterator = cellIndex.entrySet().iterator();
        boolean removeFlag = false;
        while (iterator != null && iterator.hasNext() && !removeFlag) {
            try {
                Map.Entry<String, String> entry = iterator.next();
                if (entry.getKey().contains(idStr)) {
                    iterator.remove();
                    break;
                }
            } catch (Exception ignore) {
                removeFlag = true;
            }
        }
        downloadTimes.clear();
    }

    /**
     * True when findFilesByCell finds at least one indexed file that lists field 3 of the key.
     */
    public static boolean hasOfflineData(String locationKey) {
        ArrayList<String> arrayList = findFilesByCell(locationKey, true);
        return arrayList != null;
    }

    /**
     * Returns the indexed file paths whose id list contains ",field3,", where field 3 comes from
     * the "#"-separated key. It returns null when the index is empty, when the key is not a 7- or
     * 8-field "cgi" key, or when nothing matches. With firstOnly it returns right after the first
     * match.
     */
    public static ArrayList<String> findFilesByCell(String locationKey, boolean firstOnly) {
        ArrayList<String> arrayList = null;
        if (!cellIndex.isEmpty()) {
            int cgiType = getCgiType(locationKey);
            String[] arrayOfString = locationKey.split("#");
            switch (cgiType) {
                case 1:
                case 2: {
                    Iterator<String> iterator = cellIndex.keySet().iterator();
                    while (iterator != null && iterator.hasNext()) {
                        String file = iterator.next();
                        String fileCell = cellIndex.get(file);
                        if (fileCell.contains("," + arrayOfString[3] + ",")) {
                            if (arrayList == null)
                                arrayList = new ArrayList<>();
                            arrayList.add(file);
                            if (firstOnly)
                                return arrayList;
                        }
                    }
                    break;
                }
            }
        }
        return arrayList;
    }

    /**
     * True once cleanUp has indexed at least one file.
     */
    public static boolean hasIndex() {
        return !cellIndex.isEmpty();
    }

    /**
     * Deletes local files and forgets their index and download-time entries. scope 0 deletes only
     * the geoId file, scope 1 deletes grid indices 0 to 8, and scope 2 deletes indices 0 to 24.
     * searchType picks the cell (1) or wifi (2) folder. It returns false for an empty geoId, for
     * any other scope, or, in grid scopes, for any other type. A file that is already missing does
     * not change the result.
     */
    public static boolean deleteOfflineFiles(String locationKey, String geoId, int searchType, int scope) {
        boolean ok = false;
        if (!TextUtils.isEmpty(geoId)) {
            if (scope == 0) {
                String file = buildFilePath(locationKey, geoId, searchType);
                if (file != null) {
                    File localFile = new File(file);
                    if (localFile.exists() && localFile.isFile())
                        localFile.delete();
                    if (cellIndex.containsKey(file))
                        cellIndex.remove(file);
                    if (downloadTimes.containsKey(file))
                        downloadTimes.remove(file);
                }
                // Returns true even when buildFilePath gave null and nothing was deleted.
                ok = true;
            } else if (scope == 1 || scope == 2) {
                int i = 0;
                String[] neighbors = getGeohashGrid(0.0D, 0.0D, geoId);
                int end = 0;
                if (scope == 1)
                    end = 9;
                else if (scope == 2)
                    end = 25;
                // Both valid types start from index 0, so the centre is included. Any other type
                // returns before anything is deleted.
                switch (searchType) {
                    case 1: {
                        i = 0;
                        break;
                    }
                    case 2:
                        i = 0;
                        break;
                    default:
                        return ok;
                }
                Hashtable<String, Long> hashTimes = downloadTimes;
                Hashtable<String, String> hashIndices = cellIndex;
                while (i < end) {
                    String tmp = buildFilePath(locationKey, neighbors[i], searchType);
                    if (tmp != null) {
                        File localFile = new File(tmp);
                        if (localFile.exists() && localFile.isFile())
                            localFile.delete();
                        if (hashIndices.containsKey(tmp))
                            hashIndices.remove(tmp);
                        if (hashTimes.containsKey(tmp))
                            hashTimes.remove(tmp);
                    }
                    i += 1;
                }
                ok = true;
            }
        }
        return ok;
    }

    /**
     * Returns the local path of one file: the cell folder named by the key for type 1, or the wifi
     * folder for type 2. It returns null for an empty key, an empty id or any other type. For
     * example, type 1 with id "123.45,-67.89" gives dir/key/123,-67./123.45,-67.89.
     */
    public static String buildFilePath(String paramString1, String paramString2, int paramInt) {
        String str = null;
        if (!TextUtils.isEmpty(paramString1)) {
            if (TextUtils.isEmpty(paramString2))
                return null;
            StringBuilder builder = getOfflineDir();
            switch (paramInt) {
                case 1: {
                    paramString1 = buildKey(getCgiType(paramString1), paramString1);
                    builder.append(paramString1).append(File.separator);
                    if (paramString2.startsWith("-"))
                        builder.append(paramString2.substring(0, 4));
                    else
                        builder.append(paramString2.substring(0, 3));
                    builder.append(",");
                    paramInt = paramString2.indexOf(",") + 1;
                    if (paramString2.substring(paramInt, paramInt + 1).startsWith("-"))
                        builder.append(paramString2.substring(paramInt, paramInt + 4));
                    else
                        builder.append(paramString2.substring(paramInt, paramInt + 3));
                    builder.append(File.separator).append(paramString2);
                    break;
                }
                case 2: {
                    builder.append("wifi").append(File.separator);
                    builder.append(paramString2.substring(0, 3)).append(",");
                    paramInt = paramString2.indexOf(",") + 1;
                    builder.append(paramString2.substring(paramInt, paramInt + 3));
                    builder.append(File.separator).append(paramString2);
                    break;
                }
                default:
                    return null;
            }
            str = builder.toString();
        }
        return str;
    }

    /**
     * Fills path[1] with the file path for the type, as in the public overload, and path[0] with
     * the JSON request body. It returns false, leaving path unchanged, for an empty key, an empty
     * id, an array that does not have exactly two slots, or a type other than 1 or 2.
     */
    private static boolean buildFilePath(String locationKey, String geoId, int searchType, String[] path) {
        String type = null;
        if (TextUtils.isEmpty(locationKey))
            return false;
        if (TextUtils.isEmpty(geoId))
            return false;
        if (path == null || path.length != 2)
            return false;
        StringBuilder builder = getOfflineDir();
        switch (searchType) {
            case 1: {
                type = buildKey(getCgiType(locationKey), locationKey);
                builder.append(type).append(File.separator);
                if (geoId.startsWith("-"))
                    builder.append(geoId.substring(0, 4));
                else
                    builder.append(geoId.substring(0, 3));
                builder.append(",");
                searchType = geoId.indexOf(",") + 1;
                if (geoId.substring(searchType, searchType + 1).startsWith("-"))
                    builder.append(geoId.substring(searchType, searchType + 4));
                else
                    builder.append(geoId.substring(searchType, searchType + 3));
                builder.append(File.separator).append(geoId);
                break;
            }
            case 2: {
                type = "wifi";
                builder.append(type).append(File.separator);
                builder.append(geoId.substring(0, 3)).append(",");
                searchType = geoId.indexOf(",") + 1;
                builder.append(geoId.substring(searchType, searchType + 3));
                builder.append(File.separator).append(geoId);
                break;
            }
            default:
                return false;
        }
        path[1] = builder.toString();
        builder.delete(0, builder.length());
        long l = 0L;
        File localFile = new File(path[1]);
        // The stored file's first long is sent as "t". It stays 0 when the file is missing or
        // can't be read.
        if (localFile.exists() && localFile.isFile()) {
            RandomAccessFile localRandomAccessFile = null;
            try {
                localRandomAccessFile = new RandomAccessFile(localFile, "r");
                localRandomAccessFile.seek(0L);
                l = localRandomAccessFile.readLong();
            } catch (FileNotFoundException e) {
            } catch (Exception localException6) {
            } finally {
                if (localRandomAccessFile != null) {
                    try {
                        localRandomAccessFile.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        JSONObject localJSONObject = new JSONObject();
        try {
            localJSONObject.put("v", String.valueOf(NetworkTypeNames.version));
            localJSONObject.put("geohash", geoId);
            localJSONObject.put("t", String.valueOf(l));
            localJSONObject.put("type", type);
            localJSONObject.put("imei", AppInfo2.source);
            localJSONObject.put("imsi", AppInfo2.license);
            localJSONObject.put("src", NetworkTypeNames.src);
            localJSONObject.put("license", NetworkTypeNames.licenseKey);
        } catch (Exception ignore) {
        }
        path[0] = localJSONObject.toString();
        return true;
    }

    /**
     * Decides whether a download may run. A cell request needs "cgi" in the key, and a wifi
     * request needs "wifi" in it. Fewer than 2001 files may have been stored on the counted day.
     * There must be an active network, and when paramBoolean2 is set that network must be wifi.
     * paramBoolean1 picks how paramInt is read: as a grid index where below 25 means cell, or as a
     * type where 1 means cell.
     */
    private static boolean isNetworkUsable(Context paramContext, String paramString, int paramInt, boolean paramBoolean1,
            boolean paramBoolean2) {
        boolean bIsCellType = false;
        if (paramBoolean1) {
            if (paramInt < 25)
                bIsCellType = true;
        } else if (paramInt == 1)
            bIsCellType = true;
        // The two nested checks together tie the key to the request kind. For example, a wifi
        // request whose string lacks "wifi" returns false.
        if ((paramString.contains("cgi")) || (!bIsCellType))
            if ((paramString.contains("wifi")) || (bIsCellType))
                if (dailyRequestCount[1] <= 2000) {
                    NetworkInfo activeNetInfo = CommonUtils2.getActiveNetworkInfo(paramContext);
                    // -1 from getActiveNetworkType means there is no usable network, so nothing is
                    // downloaded.
                    if ((ApsLocator.getActiveNetworkType(activeNetInfo)) == -1)
                        return false;
                    // type 1 is ConnectivityManager.TYPE_WIFI
                    if (((activeNetInfo.getType() == 1) || (!paramBoolean2))) {
                        if ((activeNetInfo.getType() != 1) && (!paramBoolean2) && (telephonyManager == null))
                            telephonyManager = (TelephonyManager) CommonUtils2.getSystemService(paramContext, "phone");
                        return true;
                    }
                }
        return false;
    }

    /**
     * Returns a new builder holding storageRoot/offline/appCode/, with "s/" added when hostType is
     * set and is not "activity". Each call returns its own builder, so callers may append to it
     * and clear it freely.
     */
    private static StringBuilder getOfflineDir() {
        StringBuilder builder = new StringBuilder();
        if ((NetworkTypeNames.hostType == null) || "activity".equals(NetworkTypeNames.hostType)) {
            builder.append(CommonUtils2.getStorageRoot());
            builder.append("offline").append(File.separator);
            builder.append(CommonUtils2.getAppCode()).append(File.separator);
        } else {
            builder.append(CommonUtils2.getStorageRoot());
            builder.append("offline").append(File.separator);
            builder.append(CommonUtils2.getAppCode()).append(File.separator)
                    .append("s").append(File.separator);
        }
        return builder;
    }
}
