/*
 * Decides stay or move from Wi-Fi scans attached to network-provider fixes. Each accepted scan
 * becomes a WifiSample in a history of at most three, spaced at least 55 s apart by the time value
 * the caller passes as rssiInterval. Once three samples are held, detect builds a window of the
 * older stored samples plus the current one, lets FeatureExtractor turn it into features, and
 * returns LogisticMotionModel's verdict.
 */
package com.autonavi.aps.amapapi.motion;

import android.net.wifi.ScanResult;

import com.autonavi.aps.amapapi.LocationResult2;
import com.autonavi.aps.amapapi.util.CommonUtils2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 判断wifi静止移动
 */
public class WifiMotionDetector {
    public class WifiSample {
        private com.autonavi.aps.amapapi.LocationResult2 location = null;
        private List<ScanResult> scanResults = null;
        private long time = 0;

        /**
         * value becomes the sample time used for the 55 s spacing.
         */
        public WifiSample(com.autonavi.aps.amapapi.LocationResult2 location, List<ScanResult> results, long value) {
            setLocation(location);
            setScanResults(results);
            setTime(value);
        }

        public com.autonavi.aps.amapapi.LocationResult2 getLocation() {
            return this.location;
        }

        public void setLocation(com.autonavi.aps.amapapi.LocationResult2 location) {
            this.location = location;
        }

        public List<ScanResult> getScanResults() {
            return this.scanResults;
        }

        public void setScanResults(List<ScanResult> results) {
            this.scanResults = results;
        }

        public long getTime() {
            return this.time;
        }

        public void setTime(long value) {
            this.time = value;
        }

        public String toString() {
            return this.scanResults.size() + "|" + this.location.toString(3);
        }
    }

    /**
     * Holds at most three samples, oldest first.
     */
    private final ArrayList<WifiSample> history = new ArrayList<>();
    private final LogisticMotionModel model = new LogisticMotionModel();
    private FeatureExtractor extractor = null;

    public WifiMotionDetector() {
    }

    private void addSample(WifiSample sample) {
        // A sample arriving less than 55 s after the newest stored one is not kept; past three
        // entries the oldest is dropped.
        if (this.history.isEmpty() || this.isIntervalElapsed(sample)) {
            this.history.add(sample);
            if (this.history.size() > 3) {
                this.history.remove(0);
            }
        }

    }

    private boolean isIntervalElapsed(WifiSample sample) {
        // Reads the newest stored sample, so it is only valid on a non-empty history, which
        // addSample checks first.
        return sample.getTime() - this.history.get(this.history.size() - 1).getTime() >= 55000;
    }

    public MotionDetector.MotionResult detect(LocationResult2 location, List<ScanResult> scanResults, long rssiInterval) {
        MotionDetector.MotionResult result = MotionDetector.unknownResult;
        if (!CommonUtils2.isValidLocation(location)) {       // 过滤无效位置
            return result;
        } else if (!location.getProvider().equals("network")) {
            return result;
        } else if (scanResults == null) {      // 过滤无 Wifi
            return result;
        } else if (scanResults.isEmpty()) {
            return result;
        } else {
            // 新增当前的 Wifi 位置
            WifiSample sample = new WifiSample(location, scanResults, rssiInterval);
            // Added before the window is built, so when accepted it is already the last history
            // entry.
            this.addSample(sample);
            // 缺乏历史数据，不进行判断
            ArrayList<WifiSample> samples = this.buildWindow(sample);
            // A window of three needs three stored samples, which takes at least two 55 s gaps.
            if (samples.size() < 3)
                return result;

            // 特征提取
            if (extractor == null)
                this.extractor = new FeatureExtractor();

            Hashtable<LogisticMotionModel.Feature, Double> features = this.extractor.extractFeatures(samples);
            result = this.model.predict(features);

            return result;
        }
    }

    /**
     * Takes every stored sample except the newest, then the current one: history A, B, C with C
     * current gives A, B, C, while a sample D only 20 s after C is not stored and gives A, B, D.
     */
    private ArrayList<WifiSample> buildWindow(WifiSample sample) {
        ArrayList<WifiSample> result = new ArrayList<>();

        // sample0 & sample1
        for (int i = 0; i < this.history.size() - 1; ++i)
            result.add(this.history.get(i));

        // sample2：当前
        result.add(sample);

        return result;
    }

    public void reset() {

    }

    public void clearHistory() {
        // Empties the history, so three newly accepted samples are needed before the next verdict.
        this.history.clear();
    }
}
