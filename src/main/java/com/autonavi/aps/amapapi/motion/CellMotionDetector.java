/*
 * Decides stay or move from network-provider fixes that carry cell data by checking whether the
 * newest fix has jumped away from recent ones. detect filters the input, wraps it in a CellSample
 * and compares it against a history of up to seven samples spaced at least 55 s apart. It answers
 * only once four samples are held: MOVE if any stored sample is too far away and STAY otherwise,
 * both with confidence 0.5.
 */
package com.autonavi.aps.amapapi.motion;

import com.autonavi.aps.amapapi.util.CommonUtils2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 蜂窝基站判断静止走动
 */
public class CellMotionDetector {

    public class CellSample {
        private String cgi = null;
        private com.autonavi.aps.amapapi.LocationResult2 location = null;
        private long time = 0;

        public CellSample(String cgi, com.autonavi.aps.amapapi.LocationResult2 location) {
            setCgi(cgi);
            setLocation(location);
            // The sample time is the fix's own timestamp, which drives the 55 s spacing in
            // addSample.
            setTime(location.getTime());
        }

        public void setCgi(String cgi) {
            this.cgi = cgi;
        }

        public com.autonavi.aps.amapapi.LocationResult2 getLocation() {
            return this.location;
        }

        public void setLocation(com.autonavi.aps.amapapi.LocationResult2 location) {
            // Prefers the fix's cell location when that is valid, so distances compare cell
            // positions; otherwise the whole fix is kept.
            if (CommonUtils2.isValidLocation(location.getCellLocation())) {
                this.location = location.getCellLocation();
            } else {
                this.location = location;
            }
        }

        public long getTime() {
            return this.time;
        }

        public void setTime(long value) {
            this.time = value;
        }

        public String toString() {
            return this.location.toString(2);
        }
    }

    private final int maxSize = 7;
    private final int minCount = 4;
    private final ArrayList<CellSample> history = new ArrayList<>(7);

    public CellMotionDetector() {
    }

    private boolean isNear(CellSample lastSample, CellSample cur) {
        // The threshold is the stored sample's accuracy but never under 200 m: accuracy 150 gives
        // 200 m, accuracy 350 gives 350 m.
        return CommonUtils2.distance(lastSample.getLocation(), cur.getLocation()) <= Math.max(lastSample.getLocation().getAccuracy(), 200.0f);
    }

    private void addSample(CellSample cur) {
        // A sample arriving less than 55 s after the newest stored one is dropped, so fixes at 0,
        // 30 and 60 s keep only 0 and 60 s; past seven entries the oldest is removed.
        if (this.history.isEmpty() || isIntervalElapsed(cur)) {
            this.history.add(cur);
            if (this.history.size() > 7) {
                this.history.remove(0);
            }
        }
    }

    private boolean isIntervalElapsed(CellSample cur) {
        // Reads the newest stored sample, so it must only run on a non-empty history, which
        // addSample checks first.
        return cur.getTime() - this.history.get(this.history.size() - 1).getTime() >= 55000;
    }

    public MotionDetector.MotionResult detect(String cgi, com.autonavi.aps.amapapi.LocationResult2 location) {
        MotionDetector.MotionResult res = MotionDetector.unknownResult;

        // 过滤无效位置
        if (!CommonUtils2.isValidLocation(location) || !location.getProvider().equals("network"))
            return res;

        if (cgi.contains("wifi"))   // 只处理 cell
            return res;

        if (!cgi.contains("cgi"))   // 没有基站信息
            return res;

        // 创建当前样本并加入历史
        CellSample cur = new CellSample(cgi, location);

        // 历史数据不足，不参与判断，仅累积历史
        if (this.history.size() < this.minCount) {
            // The first four accepted samples produce no answer; with the spacing rule this takes
            // at least 165 s of fixes.
            addSample(cur);
            return res;
        }

        // 当前样本与任一历史样本距离超出范围即视为有“突变”
        boolean flag = false;
        // Every stored sample is checked, not just the latest, and one distant sample is enough
        // for MOVE.
        Iterator<CellSample> hit = this.history.iterator();
        while (hit.hasNext()) {
            CellSample last = hit.next();
            if (!isNear(last, cur)) {
                flag = true;
                break;
            }
        }

        // The comparison already ran, so a sample too close in time to be stored still gets an
        // answer.
        addSample(cur);

        // 出现突变：判定移动；否则静止
        if (flag)
            return new MotionDetector.MotionResult(MotionType.MOVE, 0.5);
        else
            return new MotionDetector.MotionResult(MotionType.STAY, 0.5);
    }

    public void trimHistory() {
        if (this.history.isEmpty())
            return;

    }

    public void clearHistory() {
        // Drops all samples, so detection restarts with the four-sample warm-up.
        this.history.clear();
    }
}
