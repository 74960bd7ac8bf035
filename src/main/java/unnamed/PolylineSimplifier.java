/*
 * Thins a flat array of x,y coordinate pairs by walking the points in order. A point is kept only
 * when its weighted squared distance from the last kept point reaches a threshold. Both public
 * methods run this loop through weightedDistanceSq, weighting x differences by the cosine of the
 * first point's y, read as degrees and computed once for the whole array. simplifyCoords uses a
 * fixed squared threshold and returns a flat array. simplifyToGeoPoints derives the threshold from
 * a caller tolerance and wraps each kept pair in a GeoPoint.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public final class PolylineSimplifier {
    /** Squared distance between two points, with the squared x difference scaled by xScale. */
    private static double weightedDistanceSq(final double x1, final double y1, final double x2, final double y2, final double xScale) {
        final double dx = x1 - x2;
        final double dy = y1 - y2;
        return dx * dx * xScale + dy * dy;
    }

    /**
     * Drops every point that lies too close to the last kept point. The first and the last
     * point are always kept. Returns null for fewer than two points.
     */
    public static double[] simplifyCoords(final double[] coords) {
        double[] result;
        if (coords == null) {
            result = null;
        }
        else {
            // An odd-length array ignores its trailing value, since only whole pairs are counted.
            final int pointCount = coords.length / 2;
            if (pointCount < 2) {
                result = null;
            }
            else {
                final ArrayList<Double> list = new ArrayList<>();
                list.add(coords[0]);
                list.add(coords[1]);
                // lastIndex is the start of the final pair, and the loop stops before it, so that
                // pair is added afterwards even when it lies within the threshold of the last kept
                // point. Example: [0,0, 0,0.0001, 0,1] gives pointCount 3 and lastIndex 4. The
                // middle pair is 1e-8 from the first, below the threshold, so it is skipped and
                // the result is [0,0, 0,1].
                final int lastIndex = pointCount * 2 - 2;
                // 0.017453292519943295 is π/180, which turns y from degrees into radians; the
                // cosine comes from the first point only.
                final float cosLat = (float)Math.cos(coords[1] * 0.017453292519943295);
                int keptSize = 2;
                int index = 2;
                while (index < lastIndex) {
                    // Each point is compared with the last kept pair, not the previous input pair,
                    // so a run of small steps is dropped until one lies far enough from the last
                    // kept point.
                    if (weightedDistanceSq(list.get(keptSize - 2), list.get(keptSize - 1), coords[index], coords[index + 1], cosLat) < 2.0219456928316504E-5) {
                        index += 2;
                        continue;
                    }
                    list.add(coords[index]);
                    list.add(coords[index + 1]);
                    keptSize += 2;
                    index += 2;
                }
                if (keptSize > 2) {
                    list.get(keptSize - 2);
                    list.get(keptSize - 1);
                }
                list.add(coords[index]);
                list.add(coords[index + 1]);
                result = new double[list.size()];
                for (int i = 0; i < result.length; ++i) {
                    result[i] = list.get(i);
                }
            }
        }
        return result;
    }

    /**
     * Same as {@link #simplifyCoords(double[])} with a tolerance given by the caller, returning
     * the kept points as GeoPoints.
     */
    public static List<GeoPoint> simplifyToGeoPoints(final double[] coords, final float tolerance) {
        // coords must be non-null, because this method reads coords.length without the null check
        // that simplifyCoords has.
        final int pointCount = coords.length / 2;
        List<GeoPoint> list;
        if (pointCount < 2) {
            list = null;
        }
        else {
            final ArrayList<Double> kept = new ArrayList<>();
            kept.add(coords[0]);
            kept.add(coords[1]);
            final int lastIndex = pointCount * 2 - 2;
            // Dividing by 111195, about the metres in one degree of arc on a sphere of Earth's
            // mean radius, turns the tolerance into degrees. A tolerance of 10 gives about 8.99e-5
            // degrees and a squared threshold near 8.09e-9.
            final float toleranceDegrees = tolerance / 111195.0f;
            final float toleranceSq = toleranceDegrees * toleranceDegrees;
            final float cosLat = (float)Math.cos(coords[1] * 0.017453292519943295);
            int keptSize = 2;
            int index = 2;
            while (index < lastIndex) {
                if (weightedDistanceSq(kept.get(keptSize - 2), kept.get(keptSize - 1), coords[index], coords[index + 1], cosLat) < toleranceSq) {
                    index += 2;
                    continue;
                }
                kept.add(coords[index]);
                kept.add(coords[index + 1]);
                keptSize += 2;
                index += 2;
            }
            if (keptSize > 2) {
                kept.get(keptSize - 2);
                kept.get(keptSize - 1);
            }
            kept.add(coords[index]);
            kept.add(coords[index + 1]);
            int valueIndex = 0;
            list = new ArrayList<>();
            // kept grows two values at a time, so its size is even and count is the number of kept
            // points.
            for (int count = kept.size() / 2, i = 0; i < count; ++i) {
                list.add(new GeoPoint(kept.get(valueIndex), kept.get(valueIndex + 1)));
                valueIndex += 2;
            }
        }
        return list;
    }
}
