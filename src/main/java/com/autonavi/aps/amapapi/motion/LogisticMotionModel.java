/*
 * Scores a feature map with a fixed logistic regression and turns the score into a stay or move
 * verdict. Missing features fall back to the defaults table or to zero through featureValue. A
 * degenerate pattern short-circuits to unknown; otherwise computeProbability gives a stay
 * probability on a 0 to 100 scale.
 */
package com.autonavi.aps.amapapi.motion;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;

/**
 * Logistic模型判断静止移动
 */
public class LogisticMotionModel {
    public enum Feature {
        SCAN_OVERLAP_RATIO_0_2,
        SCAN_OVERLAP_COUNT_0_2,
        SCAN_OVERLAP_MIN_RADIUS_0_2,
        SCAN_OVERLAP_RATIO_1_2,
        WIFI_LOC_DIST_0_1,
        WIFI_LOC_DIST_0_2,
        WIFI_LOC_DIST_1_2,
        CELL_LOC_DIST_0_2;

        private Feature() {
        }
    }

    /**
     * Only these five features have defaults. Absent ratio and count features are taken as zero.
     */
    private final Map<Feature, Double> defaults = Collections.unmodifiableMap(new Hashtable<Feature, Double>() {
        {
            this.put(Feature.SCAN_OVERLAP_MIN_RADIUS_0_2, Double.valueOf(142.156D));
            this.put(Feature.WIFI_LOC_DIST_0_1, Double.valueOf(100.453D));
            this.put(Feature.WIFI_LOC_DIST_0_2, Double.valueOf(175.247D));
            this.put(Feature.WIFI_LOC_DIST_1_2, Double.valueOf(109.315D));
            this.put(Feature.CELL_LOC_DIST_0_2, Double.valueOf(265.911D));
        }
    });

    public LogisticMotionModel() {
    }

    /**
     * power is the negated linear score, so the result is 100 / (1 + e^-score): a score of 0 gives
     * 50, and a score of 2 gives about 100 / 1.135 = 88.1.
     */
    private double computeProbability(Map<Feature, Double> features) {
        double power = -(-2.0913 + 1.9996 * this.featureValue(features, Feature.SCAN_OVERLAP_RATIO_0_2)
                + 0.2657 * this.featureValue(features, Feature.SCAN_OVERLAP_COUNT_0_2)
                - 0.0024 * this.featureValue(features, Feature.SCAN_OVERLAP_MIN_RADIUS_0_2)
                + 5.3858 * this.featureValue(features, Feature.SCAN_OVERLAP_RATIO_1_2)
                - 0.006 * this.featureValue(features, Feature.WIFI_LOC_DIST_0_1)
                - 0.007 * this.featureValue(features, Feature.WIFI_LOC_DIST_0_2)
                - 0.022 * this.featureValue(features, Feature.WIFI_LOC_DIST_1_2)
                - 0.0005 * this.featureValue(features, Feature.CELL_LOC_DIST_0_2));
        return 100.0D / (Math.pow(Math.E, power) + 1.0D);
    }

    /**
     * A value present in the map wins; otherwise the default is used, and otherwise 0.
     */
    private double featureValue(Map<Feature, Double> features, Feature feature) {
        Double eventValue;
        return (eventValue = features.get(feature)) == null
                ? (this.defaults.containsKey(feature) ? this.defaults.get(feature) : 0.0D) : eventValue;
    }

    /**
     * True only when samples 1 and 2 see identical BSSID sets and the smallest shared radius
     * exceeds 400 m; the radius default of 142.156 can never trigger it.
     */
    private boolean isDegenerate(Map<Feature, Double> features) {
        // An absent SCAN_OVERLAP_RATIO_1_2 is taken as zero.
        boolean aps_2_equal_one = this.featureValue(features, Feature.SCAN_OVERLAP_RATIO_1_2) == 1.0D;
        boolean aps_0_2_large_radius = this.featureValue(features, Feature.SCAN_OVERLAP_MIN_RADIUS_0_2) > 400.0D;
        return aps_2_equal_one && aps_0_2_large_radius;
    }

    public MotionDetector.MotionResult predict(Map<Feature, Double> vector) {
        MotionDetector.MotionResult result = MotionDetector.unknownResult;
        // A null map from a wrong-sized window, or an empty map, gives unknown.
        if (vector != null && !vector.isEmpty()) {
            if (this.isDegenerate(vector)) {
                return result;
            } else {
                double probability = this.computeProbability(vector);
                // Below 50 means MOVE with confidence 100 - p, so p = 30 gives MOVE 70; exactly 50
                // counts as STAY.
                result = probability < 50.0D ? new MotionDetector.MotionResult(MotionType.MOVE, 100.0D - probability)
                        : new MotionDetector.MotionResult(MotionType.STAY, probability);
                return result;
            }
        } else {
            return result;
        }
    }
}
