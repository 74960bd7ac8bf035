/*
 * Merges a GPS speed check, CellMotionDetector and WifiMotionDetector into one MotionResult and
 * smooths it over time. Fast GPS fixes decide at once; otherwise the Wi-Fi answer is preferred
 * over the cell one, and a recent stored answer fills gaps. A change of type within 50 s of the
 * last change is reported as unknown. Both sub-detectors return the shared unknownResult instance,
 * and every check against it is by reference.
 */
package com.autonavi.aps.amapapi.motion;

import android.net.wifi.ScanResult;

import com.autonavi.aps.amapapi.util.CommonUtils2;

import java.util.List;

import org.json.JSONObject;

/**
 * 可以用来进行静止移动判断
 */
public class MotionDetector {
    public static final MotionResult unknownResult = new MotionResult(MotionType.UNKNOWN, 100.0D);
    private WifiMotionDetector wifiMotionDetector = new WifiMotionDetector();
    private CellMotionDetector cellMotionDetector = new CellMotionDetector();
    private MotionResult lastResult = unknownResult;
    private long lastResultTime = 0;
    /**
     * True when the stored result came from the Wi-Fi detector, judged by reference equality.
     */
    private boolean lastAgreed = false;
    private MotionType lastType = null;
    /**
     * Starts at 0, so the first type change is always accepted.
     */
    private long lastSwitchTime = 0;

    public MotionDetector() {
    }

    public MotionResult detect(String cell, com.autonavi.aps.amapapi.LocationResult2 loc, List<ScanResult> aps, long rssiInterval) {
        MotionResult result;
        // A GPS fix at 5 m/s or more returns MOVE at 100 without feeding either sub-detector.
        if (CommonUtils2.isValidLocation(loc) && loc.getProvider().equals("gps") && (double) loc.getSpeed() >= 5.0D) {
            result = new MotionResult(MotionType.MOVE, 100.0D);
        } else {
            MotionResult cellMotion = this.cellMotionDetector.detect(cell, loc);
            MotionResult wifiMotion = this.wifiMotionDetector.detect(loc, aps, rssiInterval);
            // Keeps the Wi-Fi answer unless it is unknown and the cell answer is not.
            if (wifiMotion != unknownResult || cellMotion == unknownResult) {
                cellMotion = wifiMotion;
            }
            if (cellMotion == unknownResult && this.hasRecentResult()) {
                cellMotion = this.lastResult;
            } else if (wifiMotion == unknownResult && this.lastAgreed && this.hasRecentResult()) {
                // Wi-Fi is unknown here, so the choice is a cell answer; when the stored answer
                // came from Wi-Fi and is under an hour old, it outranks this cell-only answer.
                cellMotion = this.lastResult;
            } else {
                // Reached for every fresh answer, and also for unknown when nothing recent is
                // stored.
                this.lastAgreed = cellMotion == wifiMotion;
                this.lastResult = cellMotion;
                this.lastResultTime = CommonUtils2.now();
            }
            if (this.lastType == null || cellMotion == unknownResult || this.lastType == cellMotion.getType()) {
                result = cellMotion;
            } else if (CommonUtils2.now() - this.lastSwitchTime > 50000) {
                result = cellMotion;
                this.lastSwitchTime = CommonUtils2.now();
            } else {
                result = unknownResult;
            }

            if (result != unknownResult) {
                this.lastType = result.getType();
            }
        }

        return result;
    }

    private boolean hasRecentResult() {
        // A stored answer counts for under 3600000 ms (one hour), and never when it is unknown.
        return CommonUtils2.now() - this.lastResultTime < 3600000 && this.lastResult != unknownResult;
    }

    public void reset() {
        try {
            this.cellMotionDetector.trimHistory();
            this.wifiMotionDetector.reset();
            // Clears both sample histories, so each sub-detector starts its warm-up again.
            this.cellMotionDetector.clearHistory();
            this.wifiMotionDetector.clearHistory();
        } catch (Exception e) {
        }
    }

    public static class MotionResult {
        private double confidence = 0.0D;
        private MotionType type = null;

        public MotionResult(MotionType type, double value) {
            this.setType(type);
            this.confidence = value;
        }

        private void setType(MotionType type) {
            this.type = type;
        }

        public MotionType getType() {
            return this.type;
        }

        private double getRoundedConfidence() {
            // Rounds to two decimals for output, so 86.8349 becomes 86.83.
            return (double) Math.round(this.confidence * 100.0D) / 100.0D;
        }

        public String toString() {
            JSONObject json = new JSONObject();

            try {
                json.put("type", this.type.toString());
                json.put("confidence", this.getRoundedConfidence());
            } catch (Exception e) {
            }

            return json.toString();
        }
    }
}
