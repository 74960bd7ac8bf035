package unnamed;

import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import com.autonavi.common.Callback;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.minimap.offline.Datacenter.Parser.ParserUtil;
import com.autonavi.minimap.offline.Datacenter.Request.Obj4RequestUpdateCityList;
import com.autonavi.minimap.offline.util.OfflineDataFileUtil;
import com.autonavi.minimap.offline.util.OfflineUtil;
import com.autonavi.sdk.task.Priority;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The offline city lists and their download states, one list per data type (1 offline maps,
 * 19 offline navigation). A list comes from the server (ws/mapapi/map/packages, parsed by
 * ParserUtil) and is kept with the states in the app's files, so it is there at the next start.
 * Provinces are groups whose cities name them in provinceAdcode; adcode 2 of type 19 is the base
 * function package that offline navigation needs.
 */
public class DownloadDataHelper {
    public static final int TYPE_MAP = 1;
    public static final int TYPE_NAVI = 19;

    /** Steps of a list update. */
    public interface UpdateCallback {
        void onStartDealAOM();

        void onCheckDataFinish(int updateCount);

        void onStartDataMerge();

        void onFinish();

        void onCancel(Exception e);
    }

    /** Steps of an update check at start. */
    public interface DataCallback extends UpdateCallback {
        void hasV3AomData();
    }

    private static DownloadDataHelper instance;

    /** The lists by data type. */
    public final SparseArrayCompat<ArrayList<CityDownloadItem>> dataSource = new SparseArrayCompat<ArrayList<CityDownloadItem>>();
    private final SparseArrayCompat<String> versions = new SparseArrayCompat<String>();
    private int dataType = TYPE_MAP;
    private int category = TYPE_MAP;
    /** The base package waiting to be downloaded when the page opens with startDownloadPlugin. */
    public CityDownloadItem pendingItem;
    /** The base function package of offline navigation. */
    public CityDownloadItem offlinePluginItem;
    /** The item whose download runs now. */
    public CityDownloadItem currentItem;
    /** "adcode,name" of each downloaded map that the last check found an update for. */
    public ArrayList<String> updateList = new ArrayList<String>();

    public static synchronized DownloadDataHelper getInstance() {
        if (instance == null) {
            instance = new DownloadDataHelper();
        }
        return instance;
    }

    public void setDataType(int type) {
        this.dataType = type;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getVersion() {
        String version = versions.get(TYPE_MAP);
        return version == null ? "" : version;
    }

    /** Loads the stored list of the type once. */
    public synchronized void prepare(int type) {
        if (dataSource.get(type) == null) {
            dataSource.put(type, load(type));
        }
    }

    public synchronized ArrayList<CityDownloadItem> getCityList(int type) {
        prepare(type);
        return new ArrayList<CityDownloadItem>(dataSource.get(type));
    }

    public ArrayList<CityDownloadItem> getItems(int type) {
        return getCityList(type);
    }

    /** The items of the current data type by adcode. */
    public synchronized SparseArrayCompat<CityDownloadItem> getItemArray() {
        SparseArrayCompat<CityDownloadItem> array = new SparseArrayCompat<CityDownloadItem>();
        for (CityDownloadItem item : getCityList(dataType)) {
            array.put(item.adcode, item);
        }
        return array;
    }

    public CityDownloadItem getItem(int adcode) {
        return findItem(adcode, dataType);
    }

    public synchronized CityDownloadItem findItem(int adcode, int type) {
        prepare(type);
        for (CityDownloadItem item : dataSource.get(type)) {
            if (item.adcode == adcode) {
                return item;
            }
        }
        return null;
    }

    /** The item of the same city in the list of the given type. */
    public CityDownloadItem findLinkedItem(int adcode, int type) {
        return findItem(adcode, type);
    }

    /** The cities of a province. */
    public synchronized ArrayList<CityDownloadItem> getChildItems(int provinceAdcode, int type) {
        ArrayList<CityDownloadItem> children = new ArrayList<CityDownloadItem>();
        for (CityDownloadItem item : getCityList(type)) {
            if (item.provinceAdcode == provinceAdcode && item.adcode != provinceAdcode) {
                children.add(item);
            }
        }
        return children;
    }

    public ArrayList<CityDownloadItem> getChildren(int provinceAdcode, int type) {
        return getChildItems(provinceAdcode, type);
    }

    /** A group's state from its cities: the lowest step any city is at, else the item's own. */
    public int getItemStatus(CityDownloadItem item) {
        ArrayList<CityDownloadItem> children = getChildItems(item.adcode, item.dataType);
        if (children.isEmpty()) {
            return item.state;
        }
        int state = CityDownloadItem.STATE_DONE;
        for (CityDownloadItem child : children) {
            if (child.state == CityDownloadItem.STATE_NONE) {
                return CityDownloadItem.STATE_NONE;
            }
            if (child.state != CityDownloadItem.STATE_DONE) {
                state = child.state;
            }
        }
        return state;
    }

    public int getProvinceState(CityDownloadItem item) {
        return getItemStatus(item);
    }

    /** How many downloaded items of the type have a newer version on the server. */
    public synchronized int getUpdateCount(int type) {
        int count = 0;
        for (CityDownloadItem item : getCityList(type)) {
            if (item.state == CityDownloadItem.STATE_UPDATE) {
                count++;
            }
        }
        return count;
    }

    /** Fetches the list of the type and marks downloaded items whose version changed. */
    public void checkUpdates(int type) {
        fetch(type, null);
    }

    public void checkUpdate(int version, DataCallback callback) {
        fetch(TYPE_MAP, callback);
    }

    /**
     * Fetches the given list, or with -1 the current one: the navigation data's when the
     * navigation data stats ask (CacheSizeStats.ReloadingUpdateCallback), else the page's category; then reports. The
     * navigation data's brings the map list along when none is held: the navigation page offers a
     * city's offline map with it (F830_Listener.showWarningDialog).
     */
    public void startUpdate(int type, UpdateCallback callback) {
        int list = type >= 0 ? type : callback instanceof CacheSizeStats.ReloadingUpdateCallback ? TYPE_NAVI : category;
        if (list == TYPE_NAVI && getCityList(TYPE_MAP).isEmpty()) {
            fetch(TYPE_MAP, null);
        }
        fetch(list, callback);
    }

    private void fetch(final int type, final UpdateCallback callback) {
        if (callback != null) {
            callback.onStartDealAOM();
        }
        Obj4RequestUpdateCityList request = new Obj4RequestUpdateCityList();
        request.category = String.valueOf(type);
        request.mapver = versions.get(type);
        NetworkFactory.getInstance().get(new Callback<String>() {
            @Override
            public void callback(String result) {
                if (callback != null) {
                    callback.onStartDataMerge();
                }
                int updates;
                try {
                    updates = merge(type, new JSONObject(result));
                } catch (Exception e) {
                    error(e, false);
                    return;
                }
                if (callback != null) {
                    callback.onCheckDataFinish(updates);
                    callback.onFinish();
                }
            }

            @Override
            public void error(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.onCancel(ex instanceof Exception ? (Exception) ex : new Exception(ex));
                }
            }
        }, request, Priority.UI_NORMAL);
    }

    /** Takes the server's list in, keeping the states; returns how many items got an update. */
    synchronized int merge(int type, JSONObject response) throws Exception {
        prepare(type);
        ArrayList<CityDownloadItem> old = dataSource.get(type);
        ArrayList<CityDownloadItem> items = parse(type, response.getJSONArray("cities"));
        int updates = 0;
        if (type == TYPE_MAP) {
            updateList.clear();
        }
        for (CityDownloadItem item : items) {
            for (CityDownloadItem before : old) {
                if (before.adcode != item.adcode) {
                    continue;
                }
                item.state = before.state;
                item.downloaded = before.downloaded;
                if ((before.state == CityDownloadItem.STATE_DONE || before.state == CityDownloadItem.STATE_UPDATE)
                        && !TextUtils.equals(before.version, item.version)) {
                    item.state = CityDownloadItem.STATE_UPDATE;
                    item.newVersion = item.version;
                    item.version = before.version;
                    updates++;
                    if (type == TYPE_MAP) {
                        updateList.add(item.adcode + "," + item.name);
                    }
                }
            }
        }
        dataSource.put(type, items);
        versions.put(type, response.optString("version"));
        bindSpecial(type);
        store(type, response);
        return updates;
    }

    private ArrayList<CityDownloadItem> parse(int type, JSONArray cities) {
        ArrayList<CityDownloadItem> items = new ArrayList<CityDownloadItem>();
        for (int i = 0; i < cities.length(); i++) {
            JSONObject json = cities.optJSONObject(i);
            OfflineCityData data = json == null ? null : ParserUtil.parseCityData(json);
            if (data == null) {
                continue;
            }
            CityDownloadItem item = new CityDownloadItem();
            item.dataType = type;
            item.adcode = data.getInt(1);
            item.id = item.adcode;
            item.name = data.getString(71);
            item.pinyin = data.getString(72);
            item.initials = data.getString(73);
            item.provinceAdcode = json.optInt("province");
            item.hot = json.optBoolean("hot");
            for (OfflineDataItem pkg : data.items) {
                item.dataItems.put(pkg.getString(71), pkg);
                item.size += pkg.getInt(4);
                item.version = pkg.getString(2);
                pkg.put(OfflineDataItem.KEY_FILE, packageFile(item, pkg).getAbsolutePath());
            }
            items.add(item);
        }
        return items;
    }

    /** Where a package of the item is kept: POI packages where the offline POI engine reads them. */
    static File packageFile(CityDownloadItem item, OfflineDataItem pkg) {
        int kind = pkg.getInt(5);
        if (kind == 2) {
            return new File(FileUtil.getPOIDir(), item.adcode + ".json");
        }
        String sub = kind == 1 ? "map" : "navi";
        return new File(OfflineDataFileUtil.getCurrentOfflineDataStorage(OfflineUtil.getContext())
                + "/autonavi/data/" + sub, item.adcode + ".dat");
    }

    private void bindSpecial(int type) {
        if (type == TYPE_NAVI) {
            offlinePluginItem = findItem(2, TYPE_NAVI);
            if (offlinePluginItem != null && offlinePluginItem.state != CityDownloadItem.STATE_DONE) {
                pendingItem = offlinePluginItem;
            }
        }
    }

    /** The cities of a list that are downloaded or on their way (state not 0), without provinces. */
    public static ArrayList<CityDownloadItem> filterItems(ArrayList<CityDownloadItem> items) {
        ArrayList<CityDownloadItem> list = new ArrayList<CityDownloadItem>();
        for (int i = 0; items != null && i < items.size(); i++) {
            CityDownloadItem item = items.get(i);
            if (item != null && item.state != CityDownloadItem.STATE_NONE && !CityDownloadItem.isGroup(item)) {
                list.add(item);
            }
        }
        return list;
    }

    /** The cities as the entries of a download page. */
    public static ArrayList<DownloadItem> toDownloadList(ArrayList<CityDownloadItem> items) {
        ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
        for (int i = 0; items != null && i < items.size(); i++) {
            CityDownloadItem item = items.get(i);
            DownloadItem entry = new DownloadItem();
            entry.put(1, item.adcode);
            entry.put(71, item.name);
            entry.data.put(7, item.state);
            entry.data.put(2, item.version);
            list.add(entry);
        }
        return list;
    }

    /** Drops the downloaded files of the item (and of a province's cities) and resets its state. */
    public static void deleteCity(CityDownloadItem item) {
        if (item == null) {
            return;
        }
        DownloadDataHelper helper = getInstance();
        for (CityDownloadItem child : helper.getChildItems(item.adcode, item.dataType)) {
            deleteCity(child);
        }
        for (OfflineDataItem pkg : item.dataItems.values()) {
            File file = pkg.getFile();
            if (file != null) {
                file.delete();
                new File(file.getPath() + ".tmp").delete();
            }
        }
        item.state = CityDownloadItem.STATE_NONE;
        item.downloaded = 0;
        helper.save(item.dataType);
    }

    public static void deleteItem(CityDownloadItem item) {
        deleteCity(item);
    }

    public static void deleteData(CityDownloadItem item) {
        deleteCity(item);
    }

    public void pauseAll() {
        CacheSizeStats.getInstance().pauseAll(true, false);
        MapDataSize.getInstance().pauseAll();
    }

    /** Keeps the states of all dataSource. */
    public synchronized void close() {
        for (int i = 0; i < dataSource.size(); i++) {
            save(dataSource.keyAt(i));
        }
    }

    public synchronized void release() {
        close();
        dataSource.clear();
    }

    // ---- storage: the server's answer and the states, in files/offline_<type>.json ----

    private static File storeFile(int type) {
        return new File(FileUtil.getFilesDir(), "offline_" + type + ".json");
    }

    synchronized void save(int type) {
        File file = storeFile(type);
        if (!file.exists() || dataSource.get(type) == null) {
            return;
        }
        try {
            JSONObject stored = new JSONObject(read(file));
            store(type, stored.getJSONObject("list"));
        } catch (Exception e) {
            file.delete();
        }
    }

    private void store(int type, JSONObject response) throws Exception {
        JSONObject states = new JSONObject();
        for (CityDownloadItem item : dataSource.get(type)) {
            states.put(String.valueOf(item.adcode), new JSONObject().put("state", item.state)
                    .put("version", item.version).put("downloaded", item.downloaded));
        }
        FileOutputStream out = new FileOutputStream(storeFile(type));
        try {
            out.write(new JSONObject().put("list", response).put("states", states).toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private ArrayList<CityDownloadItem> load(int type) {
        File file = storeFile(type);
        if (file.exists()) {
            try {
                JSONObject stored = new JSONObject(read(file));
                JSONObject list = stored.getJSONObject("list");
                versions.put(type, list.optString("version"));
                ArrayList<CityDownloadItem> items = parse(type, list.getJSONArray("cities"));
                JSONObject states = stored.optJSONObject("states");
                for (CityDownloadItem item : items) {
                    JSONObject state = states == null ? null : states.optJSONObject(String.valueOf(item.adcode));
                    if (state != null) {
                        item.state = state.optInt("state");
                        item.downloaded = state.optLong("downloaded");
                        if (item.state == CityDownloadItem.STATE_UPDATE) {
                            item.newVersion = item.version;
                            item.version = state.optString("version");
                        }
                        if (item.state == CityDownloadItem.STATE_DOWNLOADING || item.state == CityDownloadItem.STATE_WAITING) {
                            item.state = CityDownloadItem.STATE_PAUSED;
                        }
                    }
                }
                dataSource.put(type, items);
                bindSpecial(type);
                return items;
            } catch (Exception e) {
                file.delete();
            }
        }
        return new ArrayList<CityDownloadItem>();
    }

    private static String read(File file) throws Exception {
        FileInputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
