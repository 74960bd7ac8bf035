/*
 * State for OrientationTracker's rate estimate: up to capacity (20) nanosecond event timestamps
 * and the latest events-per-second value.
 */
package unnamed;

import java.util.LinkedList;
import java.util.Queue;

public class SampleRateTracker {
    static boolean assertionsDisabled = !SampleRateTracker.class.desiredAssertionStatus();
    double rate = (double) 0.0F;
    int capacity = 20;
    Queue samples;
    static final double NANOS_PER_SECOND = Math.pow(10.0,9.0);

    protected SampleRateTracker() {
        this.samples = new LinkedList();
    }
}
