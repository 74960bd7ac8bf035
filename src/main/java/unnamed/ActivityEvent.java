/*
 * Holds one activity reading with a nanosecond timestamp and a probability, and toString renders
 * all three fields on one line.
 */
package unnamed;

public final class ActivityEvent {
    private String activity;
    private long timestampNs;
    private double probability;

    public String toString() {
        return String.format("Activity='%s', TimestampNs=%s, Probability=%f", activity, timestampNs, probability);
    }
}
