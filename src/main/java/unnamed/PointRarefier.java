package unnamed;

import java.util.ArrayList;

/**
 * Thins a route line given as lon,lat pairs: points closer than the tolerance to the line between
 * the points kept around them are dropped (Douglas-Peucker), so the line keeps its shape with
 * fewer points.
 */
public class PointRarefier {
    /** About 10 m in degrees. */
    private static final double TOLERANCE = 0.0001;

    /** The thinned pairs; null for fewer than two points. */
    public double[] rarefy(double[] points) {
        if (points == null || points.length < 4) {
            return null;
        }
        int count = points.length / 2;
        boolean[] keep = new boolean[count];
        keep[0] = true;
        keep[count - 1] = true;
        ArrayList<int[]> stack = new ArrayList<int[]>();
        stack.add(new int[] {0, count - 1});
        while (!stack.isEmpty()) {
            int[] range = stack.remove(stack.size() - 1);
            int first = range[0];
            int last = range[1];
            double maxDist = 0;
            int index = -1;
            for (int i = first + 1; i < last; i++) {
                double d = distance(points, i, first, last);
                if (d > maxDist) {
                    maxDist = d;
                    index = i;
                }
            }
            if (index >= 0 && maxDist > TOLERANCE) {
                keep[index] = true;
                stack.add(new int[] {first, index});
                stack.add(new int[] {index, last});
            }
        }
        int kept = 0;
        for (boolean k : keep) {
            if (k) {
                kept++;
            }
        }
        double[] result = new double[kept * 2];
        int j = 0;
        for (int i = 0; i < count; i++) {
            if (keep[i]) {
                result[j++] = points[2 * i];
                result[j++] = points[2 * i + 1];
            }
        }
        return result;
    }

    /** Distance of point i from the segment between points a and b. */
    private static double distance(double[] p, int i, int a, int b) {
        double ax = p[2 * a], ay = p[2 * a + 1];
        double bx = p[2 * b], by = p[2 * b + 1];
        double x = p[2 * i], y = p[2 * i + 1];
        double dx = bx - ax, dy = by - ay;
        double len = dx * dx + dy * dy;
        double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - ax) * dx + (y - ay) * dy) / len));
        double px = ax + t * dx - x, py = ay + t * dy - y;
        return Math.sqrt(px * px + py * py);
    }
}
