package unnamed;

/** The rows of the traffic top board. */
public final class TrafficTopData {

    /** One congested road: its name and place, state, index value, jam length and speed. */
    public static final class TrafficSegment {
        public String name;
        public String description;
        public String status;
        public double value;
        public String jamCount;
        public String speed;
    }
}
