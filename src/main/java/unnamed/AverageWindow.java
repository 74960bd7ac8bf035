/*
 * Holds the time-weighted moving-average state that SwingDetector updates: queued samples, their
 * summed value×duration, the total span and the mean.
 */
package unnamed;

import java.util.LinkedList;
import java.util.Queue;

public final class AverageWindow {
    long lastTimestamp;
    double weightedSum;
    long windowSpan;
    long maxWindow;
    double average;
    Queue samples = new LinkedList();
}
