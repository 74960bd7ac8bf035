/*
 * Opens adinfo.db once as a process-wide singleton. On construction it shares its DAOs with
 * AdCodeSync and seeds the tables from the asset when the city table is empty. Every lookup reads
 * all cities, ordered by id, and scans them in memory. A match is wrapped in
 * com.autonavi.adcode.AdCity.
 */
package com.autonavi.adcode;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.autonavi.adcode.model.AdCityDao;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.plugin.PluginManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdcodePaths;
import unnamed.DaoMaster;
import unnamed.DaoSession;

/**
 * City lookup on the adcode tables in adinfo.db. On first use the tables are filled from the
 * asset AdcodePaths.CITY_DATA_PATH, which holds the cities in the format of the server's update
 * (read by AdCodeSync); a point belongs to the city whose centre is nearest.
 */
public final class AdCodeMonitor implements AdCode {
    private static AdCodeMonitor instance;
    private final DaoSession session;

    /**
     * Repeated calls do nothing once the singleton exists. The application context is kept, not
     * the caller's.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AdCodeMonitor(context.getApplicationContext());
        }
    }

    public static AdCodeMonitor getAdCodeInst() {
        if (instance == null) {
            // Without an earlier init, the instance is built on PluginManager.getApplication().
            init(PluginManager.getApplication());
        }
        return instance;
    }

    private AdCodeMonitor(Context context) {
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(context, AdcodePaths.DB_NAME).getWritableDatabase();
        session = new DaoMaster(db).newDefaultSession();
        AdCodeSync sync = AdCodeSync.getInstance();
        // Set before seeding, so the asset import and any server update write through these same
        // DAOs.
        sync.cityDao = session.cityDao;
        sync.provinceDao = session.provinceDao;
        // Seeds only an empty city table. A table with any rows is left as it is.
        if (session.cityDao.count() == 0) {
            try {
                new AdCodeSync.AdInfoUpdateCallback(sync).prepare(readAsset(context, AdcodePaths.CITY_DATA_PATH));
            } catch (IOException e) {
                // A failed asset read leaves the tables empty, and lookups then answer null or 0.
                e.printStackTrace();
            }
        }
    }

    private static byte[] readAsset(Context context, String path) throws IOException {
        InputStream in = context.getAssets().open(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private List<com.autonavi.adcode.model.AdCity> cities() {
        // Id order makes the lowest id win wherever the loops below stop at the first match.
        return session.cityDao.queryBuilder().orderAsc(AdCityDao.Properties.Id).list();
    }

    @Override
    public AdCity getAdCity(long adcode) {
        // Tries the exact code, then the code with its last two digits zeroed, then with four
        // zeroed. Example: 110105 tries 110105, 110100 and 110000, and an exact match anywhere in
        // the table wins over the shorter forms.
        long[] tries = {adcode, adcode / 100 * 100, adcode / 10000 * 10000};
        List<com.autonavi.adcode.model.AdCity> all = cities();
        for (long code : tries) {
            for (com.autonavi.adcode.model.AdCity city : all) {
                // Cities with a null adcode never match.
                if (city.getCityAdcode() != null && city.getCityAdcode() == code) {
                    return new AdCity(city);
                }
            }
        }
        return null;
    }

    @Override
    public AdCity getAdCity(int x, int y) {
        com.autonavi.adcode.model.AdCity nearest = null;
        double best = Double.MAX_VALUE;
        for (com.autonavi.adcode.model.AdCity city : cities()) {
            try {
                // Works in double so the squared differences cannot overflow. A difference of
                // 100000 squares to 1e10, beyond int.
                double dx = Integer.parseInt(city.getCityX()) - (double) x;
                double dy = Integer.parseInt(city.getCityY()) - (double) y;
                // A strict comparison keeps the lower-id city on a tie.
                if (dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
                    nearest = city;
                }
            } catch (NumberFormatException e) {
                // a city without a centre is never nearest
            }
        }
        // Null only when no city has a parsable centre, including when the table is empty.
        return nearest == null ? null : new AdCity(nearest);
    }

    @Override
    public AdCity getAdCity(double lon, double lat) {
        // Converts degrees to map coordinates through GeoPoint, then runs the nearest-centre
        // search.
        GeoPoint point = new GeoPoint(lon, lat);
        return getAdCity(point.x, point.y);
    }

    @Override
    public AdCity getAdCityName(String name) {
        for (com.autonavi.adcode.model.AdCity city : cities()) {
            // An exact, case-sensitive name match; the lowest id wins.
            if (city.getCityName() != null && city.getCityName().equals(name)) {
                return new AdCity(city);
            }
        }
        return null;
    }

    @Override
    public int getAdcode(int x, int y) {
        AdCity city = getAdCity(x, y);
        // 0 when no city is found or the city has no adcode.
        return city == null || city.getCityAdcode() == null ? 0 : city.getCityAdcode();
    }

    @Override
    public int getAdcode(double lon, double lat) {
        GeoPoint point = new GeoPoint(lon, lat);
        return getAdcode(point.x, point.y);
    }

    @Override
    public ArrayList<AdProvince> getProvinceList() {
        ArrayList<AdProvince> provinces = new ArrayList<AdProvince>(session.provinceDao.loadAll());
        List<com.autonavi.adcode.model.AdCity> all = cities();
        for (AdProvince province : provinces) {
            // Cleared first, so a province object handed out again does not collect duplicate
            // cities.
            province.getCitiesList().clear();
            for (com.autonavi.adcode.model.AdCity city : all) {
                // A province with a null name gets no cities. A city whose province name matches
                // no province appears in no list.
                if (province.getName() != null && province.getName().equals(city.getBelongedProvince())) {
                    province.getCitiesList().add(new AdCity(city));
                }
            }
        }
        return provinces;
    }
}
