/*
 * Builds an iterator over track points that leaves out short runs cut off from the rest by large
 * jumps. GeoDistance is applied to each neighbouring pair twice: once to find the mean step, and
 * once to cut segments. The resulting skip flags go to PathPointIterator, the input that
 * PathSmoother.smoothPath() takes.
 */
package unnamed;

import java.util.ArrayList;

public final class PathPointFilter {
    /**
     * Splits the points into segments wherever two neighbours lie farther apart than the threshold
     * and marks segments of at most 8 points as skipped, unless those are more than a tenth of all points.
     */
    public static PathPointIterator createIterator(ArrayList<TrackPoint> points) {
        if (points == null || points.size() == 0) {
            return null;
        }
        int[] skipFlags = new int[points.size()];
        int[] segId = new int[points.size()];
        float meanDistance = 0.0f;
        // A single point leaves the mean and threshold at 0 and skips the loop below. Its
        // one-point tail segment is flagged, but 1 is more than 0.1, so the flags are cleared
        // again and the point is kept.
        if (points != null && points.size() > 1) {
            float sumDistance = 0.0f;
            for (int j = 1; j < points.size(); j++) {
                sumDistance = (float) (GeoDistance.distanceMeters(points.get(j - 1).lon, points.get(j - 1).lat, points.get(j).lon, points.get(j).lat) + sumDistance);
            }
            meanDistance = sumDistance / (points.size() - 1);
        }
        // A mean step of 2 m gives min(20, 30) = 20 m, and a mean step of 5 m is capped at 30 m.
        // Any neighbour gap above the threshold starts a new segment.
        float threshold = Math.min(meanDistance * 10.0f, 30.0f);
        int currentSegId = 1;
        int currentSegmentStart = 0;
        int currentSegmentPointNumber = 0;
        segId[0] = 1;
        for (int i = 1; i < points.size(); i++) {
            double distance = GeoDistance.distanceMeters(points.get(i - 1).lon, points.get(i - 1).lat, points.get(i).lon, points.get(i).lat);
            if (distance > threshold) {
                currentSegId++;
                segId[i] = currentSegId;
                // The difference is the size of the segment just closed. For example, a start at
                // 10 and a jump at 15 flags points 10 to 14, which is 5 points.
                if (i - currentSegmentStart <= 8) {
                    for (int j2 = currentSegmentStart; j2 < i; j2++) {
                        skipFlags[j2] = 1;
                    }
                    currentSegmentPointNumber += i - currentSegmentStart;
                }
                currentSegmentStart = i;
            } else {
                segId[i] = currentSegId;
            }
        }
        // No jump closes the last segment, so it is checked here after the loop.
        if (points.size() - currentSegmentStart <= 8) {
            for (int j3 = currentSegmentStart; j3 < points.size(); j3++) {
                skipFlags[j3] = 1;
            }
            currentSegmentPointNumber += points.size() - currentSegmentStart;
        }
        // With 100 points and 12 flagged, 12 is more than 10, so the flags are replaced by zeros
        // and every point is kept.
        if (currentSegmentPointNumber > points.size() * 0.1d) {
            skipFlags = new int[points.size()];
        }
        return new PathPointIterator(points, skipFlags);
    }
}
