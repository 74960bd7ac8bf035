/*
 * Sensor callbacks feed window statistics into this object through its synchronized update
 * methods. While running is true, run() turns them into an activity result every 1.5 seconds on
 * its own thread. Each cycle adds to one or two per-activity scores, lowers every score by one,
 * picks the first activity whose score reaches 3, and formats a percentage and an activity code
 * into result. It then resets the window statistics. Shared fields are guarded by the object lock,
 * which getResult() also takes.
 */
package unnamed;

public final class ActivityClassifier implements Runnable {
    private static final int SWING_SCORE = 0;
    private static final int RUN_SCORE = 1;
    private static final int POCKET_WALK_SCORE = 2;
    private static final int HAND_WALK_SCORE = 3;
    private static final int BIKE_SCORE = 4;

    /**
     * Label order must match the score index constants, since scores[i] is reported as labels[i]
     * and the fallback reports labels[3].
     */
    private String[] labels = {"swing", "run", "pocketWalk", "handWalk", "bike"};
    private String result;

    /**
     * Largest truncated slope seen in the current cycle. It starts each cycle at 0, so negative
     * slopes never raise it.
     */
    private int peak;
    /**
     * Extremes of the slopes (X) and values (Y) passed to updateExtremes. Before the first cycle
     * ends they start at 0.0, so that first window's range always includes 0. Later cycles start
     * from ±Double.MAX_VALUE, so the first update sets both ends.
     */
    private double minX;
    private double maxX;
    private double minY;
    private double maxY;
    /**
     * Running mean of accepted samples and the count behind it; both reset each cycle.
     */
    private float average;
    private int sampleCount;
    /**
     * Clamped to 9 before each cycle's bump. It reports handWalk when no score reaches 3 and also
     * supplies that case's percentage.
     */
    private int fallbackScore;
    private int[] scores = new int[BIKE_SCORE + 1];
    public boolean running;

    /**
     * Limits val to 0..maxVal; for example, clamp(5, 7) is 5 and clamp(5, -1) is 0.
     */
    private static int clamp(int maxVal, int val) {
        return val < 0? 0 : (val > maxVal? maxVal : val);
    }

    protected final synchronized String getResult() {
        return result;
    }

    /**
     * The slope is truncated toward zero before comparing, so 4.9 counts as 4 and -3.7 as -3.
     */
    protected final synchronized void updatePeak(double slope) {
        peak = (double) ((int) slope) > (double) peak?(int) slope:peak;
    }

    /**
     * Only ever widens the ranges. A NaN fails every comparison and leaves them unchanged.
     */
    protected final synchronized void updateExtremes(double speed, double value) {
        if (speed > maxX) {
            maxX = speed;
        }

        if (speed < minX) {
            minX = speed;
        }

        if (value > maxY) {
            maxY = value;
        }

        if (value < minY) {
            minY = value;
        }
    }

    /**
     * Values outside the open range -20..20 are ignored. The mean updates incrementally: a mean of
     * 8 over 3 samples plus a new 12 gives (24 + 12) / 4 = 9.
     */
    protected final synchronized void addSample(float value) {
        if (value > -20F && value < 20F) {
            average = (average * sampleCount + value) / (sampleCount + 1);
            ++sampleCount;
        }
    }

    @Override
    public final void run() {
        // Each pass holds the lock only for scoring and then sleeps outside it, so the update
        // methods can run between cycles.
        while (running) {
            synchronized (this) {
                int i;
                // Clamping before adding keeps scores at most 5 + 2 - 1 = 6 and fallbackScore at
                // most 9 + 2 - 1 = 10 after a cycle, so the percentages below top out at 100.
                for (i = 0; i < scores.length; i++) {
                    scores[i] = clamp(5, scores[i]);
                }
                fallbackScore = clamp(9, fallbackScore);

                // An average from 5 to 11 inclusive goes to the motion checks. Anything else
                // scores swing, including the 0 left when no sample arrived in the window.
                if (!(average < 5F) && !(average > 11F)) {
                    // A peak of 4 or more wins over the range checks. If updateExtremes was never
                    // called in the window, the reset X values pass the ±20 test and the Y range
                    // is negative infinity, so pocketWalk gains.
                    if (peak >= 4) {
                        scores[RUN_SCORE] += 2;
                    } else if (maxX <= 20 && minX >= -20) {
                        if (maxY - minY > 25) {
                            fallbackScore += 2;
                        } else {
                            scores[POCKET_WALK_SCORE] += 2;
                        }
                    } else if (maxX <= 100 && minX >= -100) {
                        scores[HAND_WALK_SCORE] += 2;
                    }
                } else {
                    scores[SWING_SCORE] += 2;
                }

                // Bike is checked independently, so one cycle can raise both bike and one of the
                // scores above.
                if (maxX <= 40 && minX >= -40 && maxY - minY > 200 && maxY - minY < 400) {
                    scores[BIKE_SCORE] += 2;
                }

                // Every score loses one per cycle, so a score rises by 1 in cycles that add 2 and
                // falls by 1 otherwise. Starting from 0, it needs three hits in a row to reach 3.
                for (i = 0; i < scores.length; i++) {
                    scores[i]--;
                }

                fallbackScore--;

                String res = "未知";
                // Scans in index order, so on ties the lower index wins. If no score reaches 3,
                // the last iteration falls back to handWalk when fallbackScore is at least 5;
                // otherwise the result stays unknown.
                for (i = 0; i < scores.length; i++) {
                    if (scores[i] >= 3) {
                        res = labels[i];
                        break;
                    }

                    if (i == scores.length - 1 && fallbackScore >= 5) {
                        res = labels[scores.length - 1 - 1];
                    }
                }

                // result has the form "percent|code"; an unknown activity reports 50 with code 4.
                if (res.equals("未知")) {
                    result = "50|" + "4";
                } else {
                    // Percent is (score - 2) / 4 * 100, truncated, so a score of 3 gives 25 and 6
                    // gives 100.
                    if (res.equals(labels[SWING_SCORE])) {
                        result = (int) ((scores[SWING_SCORE] - 2) / 4D * 100) + "|" + "5";
                    } else if (res.equals(labels[RUN_SCORE])) {
                        result = (int) ((scores[RUN_SCORE] - 2) / 4D * 100) + "|" + "2";
                    } else if (res.equals(labels[POCKET_WALK_SCORE])) {
                        result = (int) ((scores[POCKET_WALK_SCORE] - 2) / 4D * 100) + "|" + "3";
                    } else if (res.equals(labels[HAND_WALK_SCORE])) {
                        // The else branch is the fallback case, where the handWalk score itself is
                        // below 3. Percent is then (fallbackScore - 4) / 6 * 100, so 5 gives 16
                        // and 10 gives 100.
                        if (scores[HAND_WALK_SCORE] >= 3) {
                            result = (int) ((scores[HAND_WALK_SCORE] - 2) / 4D * 100) + "|" + "0";
                        } else {
                            result = (int) ((fallbackScore - 4) / 6D * 100) + "|" + "0";
                        }
                    } else if (res.equals(labels[BIKE_SCORE])) {
                        result = (int) ((scores[BIKE_SCORE] - 2) / 4D * 100) + "|" + "1";
                    }
                }

                // Resets the window statistics so the next cycle sees only new samples; scores and
                // fallbackScore carry over.
                peak = 0;
                minX = Double.MAX_VALUE;
                maxX = -Double.MAX_VALUE;
                minY = Double.MAX_VALUE;
                maxY = -Double.MAX_VALUE;
                average = 0;
                sampleCount = 0;
            }

            // Interruptions and other exceptions are ignored, and the loop then rechecks running.
            try {
                Thread.sleep(1500L);
            } catch (Exception e) {
            }
        }
    }
}
