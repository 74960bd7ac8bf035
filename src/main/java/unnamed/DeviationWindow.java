/*
 * Keeps a time-bounded queue of SwingDetector's difference samples together with the sum of their
 * squares. add() trims old samples and then appends the new one.
 */
package unnamed;

import java.util.LinkedList;
import java.util.Queue;

public class DeviationWindow {
    private static final double NANOS_PER_SECOND = Math.pow(10.0,9.0);
    private long windowSpan;
    private long maxWindow;
    private long lastTimestamp;
    private double sumSquares;
    private Queue samples = new LinkedList();
    private static boolean assertionsDisabled = !DeviationWindow.class.desiredAssertionStatus();

    /**
     * The first call only records its timestamp. Later calls first drop the oldest samples while
     * windowSpan exceeds maxWindow, so after appending, the span can exceed maxWindow by up to the
     * newest duration.
     */
    protected final void add(long timestamp, double value) {
        if (this.lastTimestamp == 0L) {
            this.lastTimestamp = timestamp;
        } else {
            while (this.windowSpan > this.maxWindow) {
                this.sumSquares -= ((TimedSquare)this.samples.peek()).squaredValue * ((TimedSquare)this.samples.peek()).squaredValue;
                this.windowSpan -= ((TimedSquare)this.samples.poll()).duration;
            }

            // Each value is paired with the nanoseconds since the previous call. sumSquares adds
            // value², so 0.3 adds 0.09, and removing an entry subtracts its stored value squared.
            long duration = timestamp - this.lastTimestamp;
            boolean result = this.samples.offer(new TimedSquare(duration, value));

            if (!assertionsDisabled && !result) {
                throw new AssertionError();
            }

            this.sumSquares += value * value;
            this.windowSpan += duration;
            this.lastTimestamp = timestamp;
        }
    }
}
