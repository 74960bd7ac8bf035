/*
 * Robolectric tests of the rules under the navigation jobs, calling each rule directly with chosen
 * inputs instead of going through the screens. They cover the day/night decision for a place and
 * time, the zoom level that fits a span, thinning of a flattened longitude/latitude line, and the
 * report store, including when a pending report finishes.
 */
package com.autonavi.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.navi.reporterror.ReportErrorManager;
import com.autonavi.navi.reporterror.bean.ReportErrorBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.TimeZone;

import unnamed.NightModeJudge;
import unnamed.PointRarefier;
import unnamed.RefreshParams;

/** The rules the navigation jobs rest on: day/night, route fitting, line thinning, stored reports. */
@RunWith(RobolectricTestRunner.class)
public class NaviRulesTest {

    /**
     * Builds a fix at the given UTC hour on one fixed day, so only the hour changes between the
     * two checks.
     */
    private static Location at(int utcHour) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.set(2026, Calendar.JUNE, 21, utcHour, 0, 0);
        Location l = new Location("gps");
        l.setTime(c.getTimeInMillis());
        return l;
    }

    @Test
    public void dayAndNightFollowTheSunAtThePlace() {
        // Beijing is UTC+8: 04:00 UTC is noon there, 16:00 UTC is midnight.
        assertTrue(NightModeJudge.isDayTime(true, 116.4, 39.9, at(4)));
        assertFalse(NightModeJudge.isDayTime(true, 116.4, 39.9, at(16)));
    }

    @Test
    public void fittingZoomShowsTheWholeSpan() {
        // 1000 pixels for 1000 level-20 units is level 20; each doubling of the span is one level less.
        assertEquals(20.0, RefreshParams.computeZoom(1000, 1000), 1e-6);
        // 4000 units is 1000 doubled twice, so two levels come off 20, giving 18.
        assertEquals(18.0, RefreshParams.computeZoom(1000, 4000), 1e-6);
    }

    @Test
    public void rarefyingKeepsCornersAndDropsStraightPoints() {
        // Four points as longitude/latitude pairs: two straight steps east, then a corner north.
        double[] line = {116.0, 39.0, 116.001, 39.0, 116.002, 39.0, 116.002, 39.001};
        double[] thin = new PointRarefier().rarefy(line);
        // Six values are three points: the middle eastward point is dropped. thin[2] is the
        // longitude of the second kept point, the corner at 116.002.
        assertEquals(6, thin.length);
        assertEquals(116.002, thin[2], 1e-9);
    }

    @Test
    public void reportsAreKeptPerNavigationAndWaitForAddressAndPicture() {
        // The manager is a singleton that outlives a test's application and files.
        ReflectionHelpers.setStaticField(ReportErrorManager.class, "instance", null);
        ReportErrorManager manager = ReportErrorManager.getInstance();
        POI to = POIFactory.createPOI("王府井", new GeoPoint(116.41, 39.909));
        ReportErrorBean bean = new ReportErrorBean("navi-1", "", null, to, null, null, "0");
        manager.addReportError(bean);
        manager.addReportError(new ReportErrorBean("navi-2", "", null, to, null, null, "0"));
        assertEquals(1, manager.getReportErrors("navi-1").size());
        // getReportErrors filters by navigation id, while getErrorRecords returns the records of
        // every navigation.
        assertEquals(2, manager.getErrorRecords().size());
        manager.deleteReportError(bean);
        assertEquals(0, manager.getReportErrors("navi-1").size());

        manager.isWaitingGeocode = true;
        manager.isWaitingCapture = false;
        manager.isActive = true;
        // tryFinish ends the active state only when neither the address lookup nor the capture is
        // still pending. With the lookup still pending the manager stays active; after it clears,
        // the next call ends it.
        manager.tryFinish();
        assertTrue(manager.isActive);
        manager.isWaitingGeocode = false;
        manager.tryFinish();
        assertFalse(manager.isActive);
    }
}
