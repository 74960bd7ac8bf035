/*
 * Walks track points in order, passing over any point whose skip flag is nonzero. The skipFlags
 * array must be at least as long as the list. hasNext() moves index forward to the next kept
 * point, so nextPoint() must follow a true hasNext(). Called alone, nextPoint() returns the point
 * at index even if that point is flagged, and it throws past the end.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class PathPointIterator implements Iterator {
    /**
     * Holds the position of the next candidate point; hasNext() and nextPoint() both move it
     * forward.
     */
    public int index = 0;
    private ArrayList<TrackPoint> points = null;
    private int[] skipFlags = null;

    @Override // java.util.Iterator
    public final Object next() {
        return nextPoint();
    }

    public PathPointIterator(ArrayList<TrackPoint> points, int[] skipFlags) {
        this.points = points;
        this.skipFlags = skipFlags;
    }

    // Advances the index past skipped points
    @Override // java.util.Iterator
    public final boolean hasNext() {
        if (this.points == null || this.skipFlags == null) {
            return false;
        }
        while (this.index < this.points.size()) {
            if (this.skipFlags[this.index] == 0) {
                return true;
            }
            this.index++;
        }
        return false;
    }

    @Override // java.util.Iterator
    public final void remove() {
    }

    public final TrackPoint nextPoint() {
        ArrayList<TrackPoint> arrayList = this.points;
        int i = this.index;
        this.index = i + 1;
        return arrayList.get(i);
    }
}
