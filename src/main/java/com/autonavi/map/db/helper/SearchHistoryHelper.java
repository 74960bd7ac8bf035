package com.autonavi.map.db.helper;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.map.db.TipItemDao;
import com.autonavi.map.db.model.TipItem;

import java.util.Date;
import java.util.List;

import unnamed.SearchPoi;
import unnamed.DatabaseManager;

/**
 * The search history (table "tipitem"): chosen suggestions and keywords by history type, newest
 * first. Saving an entry again moves it to the top.
 */
public class SearchHistoryHelper {
    private static SearchHistoryHelper instance;
    private final TipItemDao dao;

    private SearchHistoryHelper() {
        dao = DatabaseManager.getDaoSession().tipItemDao;
    }

    public static synchronized SearchHistoryHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SearchHistoryHelper();
        }
        return instance;
    }

    public void saveTipItem(TipItem item) {
        if (item == null || TextUtils.isEmpty(item.name)) {
            return;
        }
        deleteItem(item);
        item.id = null;
        item.time = new Date();
        dao.insert(item);
    }

    /** Saves a searched keyword or POI; its type is the history it belongs to. */
    public void saveTipItem(SearchPoi poi) {
        if (poi == null) {
            return;
        }
        TipItem item = new TipItem();
        item.name = TextUtils.isEmpty(poi.name) ? poi.keyword : poi.name;
        item.historyType = poi.type;
        item.dataType = poi.dataType;
        item.poiid = poi.id;
        item.adcode = TextUtils.isEmpty(poi.adcode) ? poi.cityCode : poi.adcode;
        item.district = poi.district;
        item.addr = poi.addr;
        item.x = poi.x;
        item.y = poi.y;
        item.shortname = poi.shortName;
        item.displayInfo = poi.displayInfo;
        item.searchQuery = poi.searchQuery;
        item.terminals = poi.terminals;
        item.ignoreDistrict = poi.ignoreDistrict;
        saveTipItem(item);
    }

    public List<TipItem> getTipItems(int historyType) {
        return dao.queryBuilder().where(TipItemDao.Properties.HistoryType.eq(historyType))
                .orderDesc(TipItemDao.Properties.Time).list();
    }

    /** Deletes the entries of the item's history type with its name and POI id. */
    public void deleteItem(TipItem item) {
        if (item == null) {
            return;
        }
        String poiid = item.poiid == null ? "" : item.poiid;
        dao.queryBuilder().where(TipItemDao.Properties.HistoryType.eq(item.historyType),
                TipItemDao.Properties.Name.eq(item.name),
                dao.queryBuilder().or(TipItemDao.Properties.Poiid.eq(poiid), TipItemDao.Properties.Poiid.isNull()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /** A tip names a POI that can be opened by its id: it has an id and a position. */
    public static boolean isUserfulPoi(TipItem item) {
        return item != null && idType(item) == 0 && item.x > 0 && item.y > 0;
    }

    /** The same test for a suggestion of the quick-navigation box. */
    public static boolean isUserfulPoi(SearchPoi poi) {
        return poi != null && !TextUtils.isEmpty(poi.poiId) && !poi.poiId.startsWith("BV") && poi.longitude > 0
                && poi.latitude > 0;
    }

    /** 0 for a POI id, 1 for a bus line id ("BV..."), -1 for none. */
    public static int idType(TipItem item) {
        if (item == null || TextUtils.isEmpty(item.poiid)) {
            return -1;
        }
        return item.poiid.startsWith("BV") ? 1 : 0;
    }
}
