/*
 * Caches indoor buildings on disk through static methods, plus a separate in-memory icon cache.
 * cacheBuilding names its folder "city_version_723" and deletes the city's previous newest folder.
 * cacheFloor and the two load methods act on whichever city folder sorts last by name.
 * cacheBuilding must therefore run before cacheFloor, so the floor files land beside their
 * building. The icon cache holds at most 64 bitmaps in memory and is emptied by clear.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;

/**
 * The indoor disk cache: a building and its floors in the binary cache form of the models, in
 * StoragePaths' folder "city_version_DATA_VERSION" (files "building" and "floor_N"), plus a memory
 * cache of brand icons.
 */
public final class BuildingCache {

    /** Data format version written into the folder name; IndoorMapView accepts 723 and later. */
    public static final int DATA_VERSION = 723;
    public static boolean enabled = true;
    /**
     * LruCache's default sizeOf counts entries, so the limit is 64 bitmaps whatever their size.
     */
    private static final LruCache<String, Bitmap> ICONS = new LruCache<String, Bitmap>(64);

    private BuildingCache() {
    }

    public static Bitmap get(String key) {
        // LruCache rejects null keys with an exception, so a null key is answered with null here
        // instead.
        return key == null ? null : ICONS.get(key);
    }

    public static void put(String key, Bitmap bitmap) {
        // LruCache also throws on a null key or value, so both are filtered out here.
        if (key != null && bitmap != null) {
            ICONS.put(key, bitmap);
        }
    }

    /** The newest folder of the city, or null. */
    static File latestDir(final String city) {
        String[] names = new File(StoragePaths.getBasePath()).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The underscore keeps city "10" from matching folders of city "100".
                return name.startsWith(city + "_");
            }
        });
        if (names == null || names.length == 0) {
            return null;
        }
        // Names are compared as strings, character by character, and the last one after sorting is
        // taken.
        Arrays.sort(names);
        return new File(StoragePaths.getBasePath(), names[names.length - 1]);
    }

    public static void cacheBuilding(String city, IndoorBuilding building) {
        // For example, city "110000" with building version "3" gives the folder "110000_3_723".
        File dir = new File(StoragePaths.getBasePath(), city + "_" + building.mVersion + "_" + DATA_VERSION);
        File old = latestDir(city);
        // latestDir returns only one folder, so only that one is deleted. When it is the same
        // folder, it is kept and its building file is overwritten.
        if (old != null && !old.equals(dir)) {
            delete(old);
        }
        // The folder must exist before FileOutputStream can create a file inside it.
        dir.mkdirs();
        try {
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
                    new FileOutputStream(new File(dir, "building"))));
            try {
                building.toCacheFile(out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Write errors are only printed, so the caller cannot tell that caching failed.
            e.printStackTrace();
        }
    }

    public static void cacheFloor(String city, IndoorFloor floor) {
        File dir = latestDir(city);
        // With no folder for the city, the floor is not written at all.
        if (dir == null) {
            return;
        }
        try {
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
                    new FileOutputStream(new File(dir, "floor_" + floor.mFloorNo))));
            try {
                floor.toCacheFile(out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The cached building of the city; throws when there is none. */
    public static IndoorBuilding loadBuilding(String city) throws IOException {
        File dir = latestDir(city);
        if (dir == null) {
            // FileNotFoundException is an IOException, so callers handle one type. If the folder
            // has no "building" file, the FileInputStream below throws the same way.
            throw new FileNotFoundException("no cached building " + city);
        }
        IndoorBuilding building = new IndoorBuilding();
        DataInputStream in = new DataInputStream(new BufferedInputStream(
                new FileInputStream(new File(dir, "building"))));
        try {
            building.fromCacheFile(in);
        } finally {
            in.close();
        }
        return building;
    }

    /** The cached floor, or null when it is not cached. */
    public static IndoorFloor loadFloor(String city, int floorNo) {
        // A null city returns null rather than searching for folders that start with "null_".
        File dir = city == null ? null : latestDir(city);
        File file = dir == null ? null : new File(dir, "floor_" + floorNo);
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            try {
                IndoorFloor floor = new IndoorFloor();
                floor.fromCacheFile(in);
                return floor;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A read error is reported as null, the same as a floor that was never cached.
            e.printStackTrace();
            return null;
        }
    }

    /** Deletes every cached building. */
    public static void clear() {
        // The base folder itself is removed too; the next cacheBuilding recreates it through
        // mkdirs.
        delete(new File(StoragePaths.getBasePath()));
        ICONS.evictAll();
    }

    /**
     * Children are deleted first because File.delete fails on a directory that is not empty; the
     * result of each delete is ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
