/*
 * Collects the points a PathPointIterator keeps and smooths them with a five-point trailing moving
 * average; a null iterator gives null. The list holds the same TrackPoint objects as the
 * iterator's source list, so the averaging changes those points in place.
 */
package unnamed;

import java.util.ArrayList;

public final class PathSmoother {
    public static ArrayList<TrackPoint> smoothPath(PathPointIterator points) {
        if (points == null) {
            return null;
        }
        ArrayList<TrackPoint> rawPoints = new ArrayList<>();
        while (points.hasNext()) {
            rawPoints.add(points.nextPoint());
        }
        ArrayList<TrackPoint> pointsMovingAverageFilter = movingAverage(rawPoints);
        return pointsMovingAverageFilter;
    }

    // Replaces each point from the end down to index 4 by the mean of it and the four points before it
    private static ArrayList<TrackPoint> movingAverage(ArrayList<TrackPoint> points) {
        double temp_lon_sum = 0.0d;
        double temp_lat_sum = 0.0d;
        double temp_last_lon = 0.0d;
        double temp_last_lat = 0.0d;
        // The loop runs downward so that each window, points i-4 to i, still reads raw values;
        // point i is replaced only after its own window is summed. With fewer than 5 points
        // nothing runs, and points 0 to 3 always keep their raw values.
        for (int i = points.size() - 1; i >= 4; i--) {
            if (i == points.size() - 1) {
                for (int j = i; j >= (i - 5) + 1; j--) {
                    temp_lon_sum += points.get(j).lon;
                    temp_lat_sum += points.get(j).lat;
                }
            } else {
                // The window slides by one: the raw value of point i+1 is subtracted and point i-4
                // is added. For example, with p0 to p5, step i=5 sums p1 to p5, then step i=4
                // subtracts p5 and adds p0.
                temp_lon_sum = (temp_lon_sum - temp_last_lon) + points.get((i - 5) + 1).lon;
                temp_lat_sum = (temp_lat_sum - temp_last_lat) + points.get((i - 5) + 1).lat;
            }
            // The raw values are saved before the overwrite, because the next step must subtract
            // the original value, not the average.
            temp_last_lon = points.get(i).lon;
            temp_last_lat = points.get(i).lat;
            points.get(i).lon = temp_lon_sum / 5.0d;
            points.get(i).lat = temp_lat_sum / 5.0d;
        }
        return points;
    }
}
