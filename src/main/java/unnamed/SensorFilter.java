/*
 * Runs each axis of a sensor reading through a recursive digital filter with six-sample histories.
 * The numerator and denominator coefficients come from FilterCoefficients. getInstance keeps one
 * filter per sensor type, so each sensor's history carries over between calls. filter must be
 * given the samples of one stream in time order. clearAll drops every filter, so the next
 * getInstance starts from empty history.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SensorFilter {
    private final static String TAG = SensorFilter.class.getSimpleName();
    private float[] output;
    private double[][] inputHistory;
    private double[][] outputHistory;

    /**
     * The key is "sensor" followed by the type number, so each type maps to exactly one filter.
     */
    private final static Map<String, SensorFilter> instances = new HashMap<String, SensorFilter>();

    public static SensorFilter getInstance(int sensorType) {
        String key = "sensor" + sensorType;
        SensorFilter sf = instances.get(key);
        if (sf == null) {
            sf = new SensorFilter();
            instances.put(key, sf);
        }
        return sf;
    }

    /**
     * Three rows hold up to three axes; an input longer than three would index past them.
     */
    private SensorFilter() {
        output = new float[3];
        inputHistory = new double[3][];
        outputHistory = new double[3][];
        for (int i = 0; i < inputHistory.length; ++i) {
            inputHistory[i] = new double[6];
            Arrays.fill(inputHistory[i], 0);
        }
        for (int i = 0; i < outputHistory.length; ++i) {
            outputHistory[i]= new double[6];
            Arrays.fill(inputHistory[i], 0);
        }
    }

    /**
     * The returned array is the instance's own output buffer, which is overwritten on the next
     * call.
     */
    public final float[] filter(float input[]) {
        Arrays.fill(output, 0);

        // Perform the convolution

        for (int i = 0; i < input.length; i++) {

            double inputSum = 0;
            double outputSum = 0;
            float totalInput = input[i];

            // Shift the filter input and output history values.
            double[] inputBuffer = this.inputHistory[i];
            double[] outputBuffer = this.outputHistory[i];
            final int length = inputHistory[i].length;
            // Shifts each history one slot toward index 0, dropping the oldest sample. The newest
            // value goes in the last slot.
            for (int j=0; j<length-1; ++j) {
                inputBuffer[j] = inputBuffer[j + 1];
                outputBuffer[j] = outputBuffer[j + 1];
            }
            inputBuffer[length-1] = totalInput;
            // The new output slot is zeroed so that it adds nothing to outputSum while the sum is
            // taken.
            outputBuffer[length-1] = 0;

            for (int j = 0; j < length; j++) {
                // Coefficient index length - j - 1 pairs the newest sample with coefficient 0 and
                // the oldest with coefficient 5. The result is y = sum(b[k]·x[n-k]) -
                // sum(a[k]·y[n-k]).
                inputSum += inputBuffer[j] * FilterCoefficients.numerator()[length - j - 1];
                outputSum += outputBuffer[j] * FilterCoefficients.denominator()[length - j - 1];
            }

            // Update the filter output history
            outputBuffer[length-1] = (float) (inputSum - outputSum);
            // The computed output is stored in history so that later calls feed it back through
            // the denominator terms.
            output[i] = (float) outputBuffer[length-1];
        }
        return output;
    }

    /**
     * Clears the shared map, so later getInstance calls start new filters with empty history.
     */
    public static void clearAll() {
        instances.clear();
    }

}
