/*
 * Thins a flat lon,lat coordinate array by dropping points that lie within a tolerance of the last
 * kept point. It returns the kept values as a JSONArray of strings. The first and last points are
 * always kept, and input with fewer than two points returns null.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class PolylineUtil {
    public final static JSONArray simplifyPolyline(double[] orgPolyLonLatList, float tolerance) {
        JSONArray ret = null;

        // Values are read in pairs [lon0, lat0, lon1, lat1, ...]; an odd trailing value is
        // ignored.
        final int polyCoordinateCount = orgPolyLonLatList.length / 2;
        if (polyCoordinateCount < 2)
            return ret;

        final ArrayList<Double> arr = new ArrayList<Double>();
        arr.add(Double.valueOf(orgPolyLonLatList[0]));
        arr.add(Double.valueOf(orgPolyLonLatList[1]));
        int k = 2;
        double dLon;
        double dLat;
        // the last point is always appended after the loop
        int count = polyCoordinateCount * 2 - 2;

        double lastLon = 0;
        double lastLat = 0;

        // Dividing by 111195 metres per degree turns the tolerance into degrees, and squaring it
        // avoids a square root later. For example 111.195 m becomes 0.001 and is compared as
        // 0.000001.
        tolerance = (tolerance / 111195.0f);
        tolerance *= tolerance;

        // The cosine of the first point's latitude, in radians, multiplies every squared longitude
        // difference.
        float mlon = (float) Math.cos(orgPolyLonLatList[1] * 0.017453292519943295D);
        int i = 2;
        // k points just past the last kept pair, so each candidate is measured from the most
        // recently kept point, not from its input neighbour.
        while (i < count) {
            lastLon = arr.get(k - 2).doubleValue();
            lastLat = arr.get(k - 1).doubleValue();
            dLon = orgPolyLonLatList[i] - lastLon;
            dLat = orgPolyLonLatList[(i + 1)] - lastLat;
            if (mlon * (dLon * dLon) + dLat * dLat < tolerance) {
                i += 2;
                continue;
            }

            arr.add(Double.valueOf(orgPolyLonLatList[i]));
            arr.add(Double.valueOf(orgPolyLonLatList[(i + 1)]));

            i += 2;
            k += 2;
        }

        if (k > 2) {
            lastLon = arr.get(k - 2).doubleValue();
            lastLat = arr.get(k - 1).doubleValue();
        }

        // After the loop i equals count, the final pair, which is appended even when it lies
        // within tolerance of the last kept point.
        arr.add(Double.valueOf(orgPolyLonLatList[i]));
        arr.add(Double.valueOf(orgPolyLonLatList[(i + 1)]));

        JSONArray pnts = new JSONArray();

        try {
            for (int n = 0; n < arr.size();) {
                // Each value is stored as its Double string form, for example "116.4".
                pnts.put(n, "" + arr.get(n));
                n++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pnts;
    }
}
