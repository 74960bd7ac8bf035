package unnamed;

/**
 * Sum of squared signal times elapsed seconds per sample. The swing detector resets it on
 * each rising edge.
 */
public final class EnergyAccumulator {
    long lastTime;
    double energy;
    static final double NANOS_PER_SECOND = Math.pow(10.0,9.0);
}
