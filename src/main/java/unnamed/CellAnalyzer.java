/*
 * Flags satellites whose SNR has turned unsteady. Each analyze call adds the SNR of each entry
 * with a valid prn and snr to that prn's sample list, then records the snapshot in a bounded
 * history. From the third call on, each prn's sample variance is compared with the baseline stored
 * for it. One shared instance keeps this state across calls, and the samples reset every 15 calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public final class CellAnalyzer
{
    private static CellAnalyzer instance = null;
    /**
     * Baseline variance per prn. It only moves when the variance changes by more than 5 or exceeds
     * 5; otherwise the old value is written back.
     */
    private HashMap<Integer, Double> lastVariances = new HashMap();
    /**
     * SNR samples per prn. They are cleared when the history size is a multiple of 15 at the start
     * of a call; with the trimming below, that is the first call and every 15th call after it.
     */
    private HashMap<Integer, ArrayList<Integer>> cellSignals = new HashMap();
    private LinkedList<List<SatelliteInfo2>> history = new LinkedList();
    private ArrayList<SatelliteInfo2> unstableCells = new ArrayList();

    public static CellAnalyzer getInstance()
    {
        if(instance == null)
        {
            instance = new CellAnalyzer();
        }
        return instance;
    }

    /**
     * @return
     *      3 if an unstable cell was found, -1 otherwise.
     */
    public final int analyze(List<SatelliteInfo2> satelliteinfo)
    {
        try
        {
            if(history.size() % 15 == 0)
            {
                cellSignals.clear();
            }
            unstableCells.clear();
            double var;
            for(int i = 0; i < satelliteinfo.size(); i++)
            {
                // A prn or snr of -1 marks a missing value, and such entries add no sample.
                if(satelliteinfo.get(i).prn != -1 && satelliteinfo.get(i).snr != -1)
                {
                    Object snrs;
                    if(cellSignals.containsKey(satelliteinfo.get(i).prn))
                    {
                        snrs = cellSignals.get(satelliteinfo.get(i).prn);
                    } else
                    {
                        snrs = new ArrayList();
                    }
                    ((ArrayList) (snrs)).add(satelliteinfo.get(i).snr);
                    cellSignals.put(satelliteinfo.get(i).prn, ((ArrayList) (snrs)));
                }
            }

            history.add(satelliteinfo);
            // Drop old entries in steps of 15 so the size keeps its remainder mod 15 and stays >= 3.
            if(history.size() > 17)
            {
                history.subList(0, 15).clear();
            }
            // The first two calls only collect samples and return -1.
            if(history.size() < 3)
            {
                return -1;
            } else
            {
                for(int j = 0; j < satelliteinfo.size(); j++)
                {
                    if(satelliteinfo.get(j).prn != -1 && cellSignals.containsKey(satelliteinfo.get(j).prn))
                    {
                        var = variance(cellSignals.get(satelliteinfo.get(j).prn));
                        // A prn seen here for the first time only gets its variance stored and
                        // cannot be flagged yet.
                        if(lastVariances.containsKey(satelliteinfo.get(j).prn))
                        {
                            double lastVariance = lastVariances.get(satelliteinfo.get(j).prn);
                            double meanSnr = mean(cellSignals.get(satelliteinfo.get(j).prn));
                            // Example: samples 10 and 16 give mean 13 and variance 9. That is
                            // above 5 and the mean is under 20, so the satellite is flagged and 9
                            // becomes its baseline.
                            if(Math.abs(lastVariance - var) > 5D || var > 5D)
                            {
                                if(meanSnr < 20D)
                                {
                                    unstableCells.add(satelliteinfo.get(j));
                                }
                            } else
                            {
                                var = lastVariance;
                            }
                        }
                        lastVariances.put(satelliteinfo.get(j).prn, Double.valueOf(var));
                    }
                }

                if(!unstableCells.isEmpty())
                    return 3;
            }
        }
        catch(Exception exception) { }
        // Also reached when any exception is thrown, such as from a null list or entry, so the
        // call then ends with -1.
        return -1;
    }

    /**
     * Population variance: divides by the count, not the count minus one, and gives 0 for an empty
     * list.
     */
    private static double variance(ArrayList<Integer> values)
    {
        double avg = mean(values);
        double sumSquares = 0.0D;
        for(int i = 0; i < values.size(); i++)
        {
            sumSquares += Math.pow(values.get(i).intValue() - avg, 2D);
        }

        double result = 0.0D;
        if(values.size() > 0)
        {
            result = sumSquares / (double)values.size();
        }
        return result;
    }

    /**
     * Arithmetic mean, or 0 for an empty list.
     */
    private static double mean(ArrayList<Integer> values)
    {
        double sum = 0.0D;
        for(int i = 0; i < values.size(); i++)
        {
            sum += values.get(i).intValue();
        }

        double result = 0.0D;
        if(values.size() > 0)
        {
            result = sum / (double)values.size();
        }
        return result;
    }
}
