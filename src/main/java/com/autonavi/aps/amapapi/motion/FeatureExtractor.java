/*
 * Turns a window of exactly three Wi-Fi samples (0 and 1 older, 2 current) into the feature map
 * read by LogisticMotionModel. Overlap features compare the sets of BSSIDs from valid scan
 * results, and distance features measure how far the samples' locations lie apart. A feature whose
 * inputs are unusable is left out of the map rather than stored as zero, so the model's defaults
 * apply to it.
 */
package com.autonavi.aps.amapapi.motion;

import android.net.wifi.ScanResult;

import com.autonavi.aps.amapapi.LocationResult2;
import com.autonavi.aps.amapapi.data.WifiCache;
import com.autonavi.aps.amapapi.motion.LogisticMotionModel.Feature;
import com.autonavi.aps.amapapi.motion.WifiMotionDetector.WifiSample;
import com.autonavi.aps.amapapi.util.CommonUtils2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 从三个 Wifi 样本中提取模型特征
 */
public class FeatureExtractor {
    private void addDistanceFeatures(ArrayList<WifiSample> samples, Hashtable<Feature, Double> features) {
        // Wi-Fi distances cover every pair of samples; the cell distance is taken only between the
        // oldest and the current sample.
        Double d = this.computeDistance(samples.get(0), samples.get(1), false);
        this.putIfPresent(features, Feature.WIFI_LOC_DIST_0_1, d);
        d = this.computeDistance(samples.get(0), samples.get(2), false);
        this.putIfPresent(features, Feature.WIFI_LOC_DIST_0_2, d);
        d = this.computeDistance(samples.get(1), samples.get(2), false);
        this.putIfPresent(features, Feature.WIFI_LOC_DIST_1_2, d);
        d = this.computeDistance(samples.get(0), samples.get(2), true);
        this.putIfPresent(features, Feature.CELL_LOC_DIST_0_2, d);
    }

    private void addOverlapFeatures(ArrayList<WifiSample> samples, Hashtable<Feature, Double> features) {
        Set<String> sample0Bssids = this.extractBssids(samples.get(0).getScanResults());
        Set<String> sample1Bssids = this.extractBssids(samples.get(1).getScanResults());
        Set<String> sample2Bssids = this.extractBssids(samples.get(2).getScanResults());
        Set<String> intersect02Bssids = this.intersect(sample0Bssids, sample2Bssids);
        Double value = 0.0D;

        // The ratio is absent when both scans are empty, while the count and minimum radius are
        // always stored.
        value = this.computeOverlapRatio(sample0Bssids, sample2Bssids, intersect02Bssids);
        this.putIfPresent(features, Feature.SCAN_OVERLAP_RATIO_0_2, value);

        value = (double) intersect02Bssids.size();
        features.put(Feature.SCAN_OVERLAP_COUNT_0_2, value);

        value = this.computeMinRadius(intersect02Bssids);
        this.putIfPresent(features, Feature.SCAN_OVERLAP_MIN_RADIUS_0_2, value);

        Set<String> intersect12Bssids = this.intersect(sample1Bssids, sample2Bssids);
        value = this.computeOverlapRatio(sample1Bssids, sample2Bssids, intersect12Bssids);
        this.putIfPresent(features, Feature.SCAN_OVERLAP_RATIO_1_2, value);
    }

    /**
     * The distance is truncated to whole metres and capped at 1000 m for Wi-Fi or 5000 m for cell,
     * so 1234.7 m becomes 1234 and then 1000; it is null when either location is invalid,
     * including a missing cell location.
     */
    private Double computeDistance(WifiSample sample0, WifiSample sample1, boolean isCell) {
        com.autonavi.aps.amapapi.LocationResult2 location0 = this.selectLocation(sample0, isCell);
        com.autonavi.aps.amapapi.LocationResult2 location1 = this.selectLocation(sample1, isCell);
        if (CommonUtils2.isValidLocation(location0) && CommonUtils2.isValidLocation(location1)) {
            long startDist = (int) CommonUtils2.distance(location0, location1);
            startDist = Math.min((int)startDist, isCell ? 5000 : 1000);
            return (double)startDist;
        } else {
            return null;
        }
    }

    private Double computeOverlapRatio(Set<String> set0, Set<String> set1, Set<String> inter) {
        // Overlap is intersection over union: 4 and 6 BSSIDs sharing 2 give 2 / (4 + 6 - 2) =
        // 0.25.
        int unionSize = set0.size() + set1.size() - inter.size();
        if (unionSize == 0) {
            return null;
        } else {
            return (double)inter.size() / (double)unionSize;
        }
    }

    /**
     * Looks up each shared BSSID in WifiCache and keeps the smallest accuracy among valid entries;
     * 0 doubles as the not-yet-set marker, so a zero accuracy is skipped, and with no usable entry
     * the result is 50.
     */
    private double computeMinRadius(Set<String> filteredBssids) {
        double min = 0.0D;
        Iterator<String> iB = filteredBssids.iterator();
        while(iB.hasNext()) {
            String b = iB.next();
            LocationResult2 loc = WifiCache.getInstance().getLocation(b);
            if (CommonUtils2.isValidLocation(loc)) {
                float r = loc.getAccuracy();
                if (min == 0.0D || r < min) {
                    min = r;
                }
            }
        }

        if (min == 0.0D) {
            return 50.0D;
        } else {
            return min;
        }
    }

    private Set<String> intersect(Set<String> set0, Set<String> set1) {
        // Works on a copy so neither input set is changed.
        HashSet<String> result = new HashSet<>(set0);
        result.retainAll(set1);
        return result;
    }

    private Set<String> extractBssids(List<ScanResult> results) {
        // Only scan results passing isValidScanResult count, and a BSSID seen twice counts once.
        HashSet<String> bssids = new HashSet<>();
        Iterator<ScanResult> iS = results.iterator();
        while (iS.hasNext()) {
            ScanResult s = iS.next();
            if (CommonUtils2.isValidScanResult(s)) {
                bssids.add(s.BSSID);
            }
        }

        return bssids;
    }

    private com.autonavi.aps.amapapi.LocationResult2 selectLocation(WifiMotionDetector.WifiSample wifiSample, boolean isCell) {
        com.autonavi.aps.amapapi.LocationResult2 location = wifiSample.getLocation();
        // An invalid sample location yields null; for cell distances the sample's cell location is
        // returned unchecked and then validated in computeDistance.
        if (CommonUtils2.isValidLocation(location)) {
            if (isCell) {
                location = location.getCellLocation();
            }
        } else {
            location = null;
        }
        return location;
    }

    private void putIfPresent(Map<Feature, Double> features, Feature feature, Double value) {
        if (value != null) {
            features.put(feature, value);
        }
    }

    public Hashtable<Feature, Double> extractFeatures(ArrayList<WifiSample> samples) {
        Hashtable<Feature, Double> features = null;
        // Any other window size yields null, which LogisticMotionModel.predict treats as unknown.
        if (samples.size() != 3) {
            return features;
        } else {
            features = new Hashtable<>();
            this.addOverlapFeatures(samples, features);
            this.addDistanceFeatures(samples, features);
            return features;
        }
    }
}
