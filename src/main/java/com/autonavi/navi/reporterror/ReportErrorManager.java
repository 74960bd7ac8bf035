/*
 * Process-wide singleton that coordinates recording a report and keeps the stored list.
 * ReverseGeocodeListener clears isWaitingGeocode and ReportBitmapCallback clears isWaitingCapture,
 * and each then calls tryFinish. tryFinish runs the queued ReportErrorCallbacks only once both
 * flags are false, so the order the two replies arrive in does not matter. The list is read lazily
 * from a serialized file in the app's files folder, kept in memory newest first, and rewritten
 * whole after each add, update or delete. Reports are matched by time plus naviId.
 */
package com.autonavi.navi.reporterror;

import com.autonavi.common.Callback;
import com.autonavi.common.KeyValueStorage;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.core.NaviContainer;
import com.autonavi.minimap.custom.R;
import com.autonavi.navi.AutoNaviFragment;
import com.autonavi.navi.reporterror.bean.ReportErrorBean;
import com.autonavi.plugin.PluginManager;
import com.autonavi.server.aos.response.ReverseGeocodeResponser;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.ErrorRecord;

/**
 * Errors reported from navigation: recording one takes the address of the point (reverse geocode)
 * and a screenshot of the map, and when both are back the report is stored. Stored reports are
 * kept in a file of the app and listed per navigation.
 */
public class ReportErrorManager {
    private static ReportErrorManager instance;

    /**
     * Cleared by tryFinish when a recording completes.
     */
    public boolean isActive;
    public ReportErrorBean reportBean;
    public AutoNaviFragment fragment;
    public String reportTitle;
    public boolean isWaitingGeocode;
    public boolean isWaitingCapture;
    public final ArrayList<ReportErrorCallback> callbacks = new ArrayList<ReportErrorCallback>();
    public GLMapView mapView;
    public NaviContainer naviContainer;
    /**
     * Null until all() first loads it.
     */
    private ArrayList<ReportErrorBean> reports;

    /** The contact the user leaves with reports. */
    @KeyValueStorage.StorageKey(name = "UserContact")
    public interface UserContact extends KeyValueStorage<UserContact> {
        /** "" until the user leaves one: the report pages compare and show it as text. */
        @KeyValueStorage.DefaultValue(jsonValue = "\"\"")
        String getContact();

        void setContact(String contact);
    }

    /**
     * Synchronized so that concurrent first calls still create one instance.
     */
    public static synchronized ReportErrorManager getInstance() {
        if (instance == null) {
            instance = new ReportErrorManager();
        }
        return instance;
    }

    /** Takes the address of the reported point as the report's title. */
    public class ReverseGeocodeListener implements Callback<ReverseGeocodeResponser> {
        private final GeoPoint point;

        public ReverseGeocodeListener(GeoPoint point) {
            this.point = point;
        }

        @Override
        public void callback(ReverseGeocodeResponser response) {
            // The address becomes the title only when errorCode is 1 and a description is present.
            // Otherwise the title is left unchanged and ReportErrorCallback substitutes the
            // default. reportTitle is kept even when no report is current.
            if (response != null && response.errorCode == 1 && response.getDesc() != null) {
                reportTitle = response.getDesc();
                if (reportBean != null) {
                    reportBean.title = reportTitle;
                }
            }
            isWaitingGeocode = false;
            tryFinish();
        }

        @Override
        public void error(Throwable ex, boolean isCallbackError) {
            // A failed geocode also clears the wait, so the report still completes, without an
            // address.
            isWaitingGeocode = false;
            tryFinish();
        }
    }

    /** Once the address and the screenshot are both back, runs the waiting callbacks. */
    public synchronized void tryFinish() {
        if (isWaitingGeocode || isWaitingCapture) {
            return;
        }
        // Copying and clearing before running means each callback runs once, and a callback that
        // queues another or re-enters tryFinish does not change the list being iterated.
        ArrayList<ReportErrorCallback> pending = new ArrayList<ReportErrorCallback>(callbacks);
        callbacks.clear();
        for (ReportErrorCallback callback : pending) {
            callback.onFinish();
        }
        // Reset after every completed pass, even when no callbacks were queued.
        isActive = false;
    }

    private File storeFile() {
        return new File(PluginManager.getApplication().getFilesDir(), "navi_report_errors.dat");
    }

    @SuppressWarnings("unchecked")
    private synchronized ArrayList<ReportErrorBean> all() {
        // The file is read only on first use. If it is missing or unreadable, the list stays
        // empty, and the next save writes that list over the file.
        if (reports == null) {
            reports = new ArrayList<ReportErrorBean>();
            File file = storeFile();
            if (file.exists()) {
                ObjectInputStream in = null;
                try {
                    in = new ObjectInputStream(new FileInputStream(file));
                    reports = (ArrayList<ReportErrorBean>) in.readObject();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    close(in);
                }
            }
        }
        return reports;
    }

    private synchronized void save() {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(storeFile()));
            // The whole list is written each time. On failure the change remains in memory only.
            out.writeObject(all());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void addReportError(ReportErrorBean bean) {
        // Inserting at index 0 keeps the list newest first, which getReportErrors and
        // getErrorRecords rely on.
        all().add(0, bean);
        save();
    }

    public synchronized void updateReportError(ReportErrorBean bean) {
        ArrayList<ReportErrorBean> list = all();
        for (int i = 0; i < list.size(); i++) {
            // Every entry with the same time and naviId is replaced. With no match the list is
            // unchanged but still saved.
            if (list.get(i).time == bean.time && equal(list.get(i).naviId, bean.naviId)) {
                list.set(i, bean);
            }
        }
        save();
    }

    public synchronized void deleteReportError(ReportErrorBean bean) {
        ArrayList<ReportErrorBean> list = all();
        // Walking backwards means removing an entry does not skip the one after it. The removed
        // entry's screenshot file is deleted too.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).time == bean.time && equal(list.get(i).naviId, bean.naviId)) {
                ReportErrorBean removed = list.remove(i);
                if (removed.errorImgUrl != null && removed.errorImgUrl.length() > 0) {
                    new File(removed.errorImgUrl).delete();
                }
            }
        }
        save();
    }

    private static boolean equal(String a, String b) {
        // Equality that accepts null, where two nulls count as equal.
        return a == null ? b == null : a.equals(b);
    }

    /** The reports of one navigation, newest first; an empty id gives every report. */
    public synchronized List<ReportErrorBean> getReportErrors(String naviId) {
        ArrayList<ReportErrorBean> result = new ArrayList<ReportErrorBean>();
        for (ReportErrorBean bean : all()) {
            // A null or empty id returns all reports. Otherwise reports whose naviId is null are
            // left out.
            if (naviId == null || naviId.length() == 0 || naviId.equals(bean.naviId)) {
                result.add(bean);
            }
        }
        return result;
    }

    public List<ReportErrorBean> getReportErrorList(String naviId) {
        return getReportErrors(naviId);
    }

    /** One entry per navigation with reports, newest first. */
    public synchronized ArrayList<ErrorRecord> getErrorRecords() {
        ArrayList<ErrorRecord> records = new ArrayList<ErrorRecord>();
        ArrayList<String> seen = new ArrayList<String>();
        for (ReportErrorBean bean : all()) {
            // Because the list is newest first, the first bean seen for each id is its newest, so
            // the record carries that report's time. Reports with a null naviId are grouped into a
            // single entry. Names become "" when a POI is missing.
            if (seen.contains(bean.naviId)) {
                continue;
            }
            seen.add(bean.naviId);
            ErrorRecord record = new ErrorRecord();
            record.naviId = bean.naviId;
            record.fromName = bean.startPoi != null ? bean.startPoi.getName() : "";
            record.toName = bean.endPoi != null ? bean.endPoi.getName() : "";
            record.time = bean.time;
            records.add(record);
        }
        return records;
    }

    /** Deletes a folder with everything in it. */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        // listFiles returns null for a path that is not a readable folder; then only the delete
        // below is tried.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirectory(f.getAbsolutePath());
                } else {
                    f.delete();
                }
            }
        }
        // The result only tells whether the top folder itself was removed.
        return dir.delete();
    }

    static String defaultTitle() {
        return PluginManager.getApplication().getString(R.string.report_error_location);
    }
}
