/*
 * Groups NMEA sentences into one batch per GGA fix and parses each finished batch into a shared
 * FixWindow snapshot. processSentence is the entry point: a GGA sentence with a fix closes the
 * current batch, and parseSentences fills the snapshot from it. CellSelector then rates that
 * snapshot, and the result is attached to location as a "DriftResult" extra. The location reaches
 * the listener only while NmeaTracker.locationSet is raised. The static NmeaTracker flags decide
 * whether the selector's result is used at all.
 */
package unnamed;

import android.location.Location;
import android.os.Bundle;

public final class GpsDriftFilter {
    /**
     * Only read in this class; while it is null no extras are attached and the listener receives
     * nothing.
     */
    Location location;
    private TrackerCallback listener = null;    //callbacks from outer
    /**
     * Static, so every GpsDriftFilter instance appends to and flushes the same batch.
     */
    private static StringBuffer sentenceBuffer = new StringBuffer(); //buffer multiple sentences
    /**
     * One reused snapshot; each batch overwrites its fields, and selectCell reads it right after
     * parsing.
     */
    private FixWindow snapshot = new FixWindow();
    /**
     * Holds the last selectCell result; -1 until the first batch is processed.
     */
    private int driftResult = -1;
    /**
     * Package-private and passed straight to selectCell on every batch.
     */
    boolean filterEnabled = false;
    /**
     * @param rmcSentenceListener listener that will receive notifications
     */
    public GpsDriftFilter(TrackerCallback rmcSentenceListener) {
        this.listener = rmcSentenceListener;
    }

    /*
     * This method collapses multiple NMEA sentences and tries to extract fix and satellite values
     * from all sentences so that it can pass on one location fix to the listeners.
     */
    public final void processSentence(String sentence) {
        // A new bundle on each call; setExtras later replaces the location's previous extras with
        // it.
        final Bundle bundle = new Bundle();

        if (sentence.contains("GPGGA")) {
            // Text up to the last colon is dropped, so "tag:$GPGGA,..." splits starting from
            // "$GPGGA".
            final String s1[] = sentence.split(":");
            final String s[] = s1[s1.length - 1].split(",");

            // A complete GGA splits into 15 fields, with the checksum attached to the last one.
            // Fields 2 and 4 hold latitude and longitude and are empty without a fix. A GGA
            // failing either test is not buffered, so the sentences after it join the current
            // batch.
            if (s.length == 15) {
                if ((s[2] != null && s[2].length() > 0) && (s[4] != null && s[4].length() > 0)) {
                    // False for the first valid GGA, which only starts the buffer.
                    if (sentenceBuffer.toString().contains("GPGGA")) {

                        // The order is parse, then clear, then selectCell, so the selector sees
                        // the snapshot of the batch that just ended.
                        parseSentences(sentenceBuffer.toString());

                        sentenceBuffer.delete(0, sentenceBuffer.length());

                        final CellSelector cs = CellSelector.getInstance();
                        driftResult = cs.selectCell(filterEnabled, snapshot);
                        // If either NmeaTracker flag is set, the result is forced to 4. Otherwise
                        // the selector result is kept only below 15 m/s (54 km/h). It becomes -1
                        // at higher speed or when the listener or location is missing.
                        if (!NmeaTracker.hasGlgsv && !NmeaTracker.sensorUsage) {
                            if (listener != null && location != null && location.getSpeed() < 15) {
                                bundle.putInt("DriftResult", driftResult);
                            } else {
                                bundle.putInt("DriftResult", -1);
                            }
                        } else {
                            bundle.putInt("DriftResult", 4);
                        }
                        //pass in extra bundled data param.
                        if (listener != null && location != null) {
                            location.setExtras(bundle);
                            // locationSet works as a one-shot flag: delivering the location clears
                            // it, and it is also cleared when there is no listener or location.
                            if (NmeaTracker.locationSet) {
                                NmeaTracker.locationSet = false;
                                listener.setLocation(location);
                            }
                        } else
                            NmeaTracker.locationSet = false;
                    }
                    // The current GGA now heads the fresh buffer.
                    sentenceBuffer.append(sentence);
                }
            }
        } else {
            // Other sentences are kept only once a GGA has started a batch, so anything before the
            // first valid fix is dropped.
            if (sentenceBuffer.toString().contains("GPGGA")) {
                sentenceBuffer.append(sentence);
            }
        }
    }

    // GGA	fix data
    // GSA	Overall Satelite data
    // Per Satelite data (multiple sentences of this type possible)
    private void parseSentences(String sentences) {
        // Samples are reset for each batch. startTime, total, score and count keep their last
        // values when a batch lacks the matching sentence.
        this.snapshot.samples.clear();
        // Lines are split on carriage returns. A single-line batch is skipped, apart from the
        // samples already being cleared.
        final String strs[] = sentences.split("[\\r]");
        if (strs != null && strs.length > 1) {
            for (int i = 0; i < strs.length; i++) {
                if (strs[i].contains("GPGGA")) {
                    final int p = strs[i].indexOf("$GPGGA");
                    final String s[] = strs[i].substring(p).split(",");

                    if (s != null && s.length > 5) {
                        try {
                            // Example: "123519" parses to 123519 and divides to 123. A time with a
                            // fraction such as "123519.00" fails parseLong and gives -1, as does
                            // an unparsable latitude or longitude.
                            snapshot.startTime = Long.parseLong(s[1]) / 1000;
                            Double.parseDouble(s[2]);
                            Double.parseDouble(s[4]);
                        } catch (Exception e) {
                            snapshot.startTime = -1;
                        }
                    }
                }
                if (strs[i].contains("GPGSA")) {
                    try {
                        final int p = strs[i].indexOf("$GPGSA");
                        // Cutting the last three characters removes the "*hh" checksum, so the
                        // final field parses as a number.
                        final String s[] = strs[i].substring(p, (strs[i].length() - 3)).split(",");
                        // A standard GSA line has 18 fields: s[2] is the fix mode and s[length-2]
                        // is HDOP. Shorter lines or parse errors set both to -1.
                        if (s != null && s.length > 17) {
                            snapshot.total = Integer.parseInt(s[2]);
                            snapshot.score = Float.parseFloat(s[s.length - 2]);
                        } else {
                            snapshot.total = -1;
                            snapshot.score = -1.0f;
                        }
                    } catch (Exception e) {
                        snapshot.total = -1;
                        snapshot.score = -1.0f;
                    }
                }
                if (strs[i].contains("GPGSV")) {
                    // Skips "GPGSV,", so s[0] is the message count, s[1] the message number and
                    // s[2] the number of satellites in view.
                    String ss = strs[i].substring(strs[i].indexOf("GPGSV") + 6);
                    if (ss.contains("*"))
                        ss = ss.substring(0, ss.length() - 3); //remove checksum
                    final String s[] = ss.split(",");
                    try {
                        snapshot.count = Integer.parseInt(s[2]);
                    } catch (Exception e) {
                        snapshot.count = -1;
                    }
                    // Satellite blocks sit at fields 3-6, 7-10, 11-14 and 15-18. Cases 4, 8, 12
                    // and 16 read PRN one field back, then elevation, azimuth and SNR, so each
                    // sentence yields up to four samples. Samples from every GSV line of the batch
                    // accumulate in the list.
                    for (int fieldIndex = 0; fieldIndex < s.length; fieldIndex++) {
                        SatelliteInfo2 si = null;
                        switch (fieldIndex) {
                            case 4:
                                try {
                                    si = new SatelliteInfo2();
                                    si.prn = Integer.valueOf(s[fieldIndex - 1]);

                                    if (s[fieldIndex] != null && !s[fieldIndex].equals(""))
                                        si.elevation = Integer.valueOf(s[fieldIndex]);
                                    // These bounds checks are needed because split drops trailing
                                    // empty strings; a satellite without SNR leaves a shorter
                                    // array and keeps snr at -1.
                                    if ((fieldIndex + 1) < s.length && s[fieldIndex + 1] != null && !s[fieldIndex + 1].equals(""))
                                        si.azimuth = Integer.valueOf(s[fieldIndex + 1]);
                                    if ((fieldIndex + 2) < s.length && s[fieldIndex + 2] != null && !s[fieldIndex + 2].equals(""))
                                        si.setSnr(Integer.valueOf(s[fieldIndex + 2]));
                                } catch (NumberFormatException nfe) {
                                    // A bad number still adds the sample, with prn -1 and snr -1;
                                    // setSnr(-1) also puts the signal level in bucket 4.
                                    si.setSnr(-1);
                                    si.prn = -1;
                                }
                                break;
                            case 8:
                                try {
                                    si = new SatelliteInfo2();
                                    si.prn = Integer.valueOf(s[fieldIndex - 1]);

                                    if (s[fieldIndex] != null && !s[fieldIndex].equals(""))
                                        si.elevation = Integer.valueOf(s[fieldIndex]);
                                    if ((fieldIndex + 1) < s.length && s[fieldIndex + 1] != null && !s[fieldIndex + 1].equals(""))
                                        si.azimuth = Integer.valueOf(s[fieldIndex + 1]);
                                    if ((fieldIndex + 2) < s.length && s[fieldIndex + 2] != null && !s[fieldIndex + 2].equals(""))
                                        si.setSnr(Integer.valueOf(s[fieldIndex + 2]));
                                } catch (NumberFormatException nfe) {
                                    si.setSnr(-1);
                                    si.prn = -1;
                                }
                                break;
                            case 12:
                                try {
                                    si = new SatelliteInfo2();
                                    si.prn = Integer.valueOf(s[fieldIndex - 1]);

                                    if (s[fieldIndex] != null && !s[fieldIndex].equals(""))
                                        si.elevation = Integer.valueOf(s[fieldIndex]);
                                    if ((fieldIndex + 1) < s.length && s[fieldIndex + 1] != null && !s[fieldIndex + 1].equals(""))
                                        si.azimuth = Integer.valueOf(s[fieldIndex + 1]);
                                    if ((fieldIndex + 2) < s.length && s[fieldIndex + 2] != null && !s[fieldIndex + 2].equals(""))
                                        si.setSnr(Integer.valueOf(s[fieldIndex + 2]));
                                } catch (NumberFormatException nfe) {
                                    si.setSnr(-1);
                                    si.prn = -1;
                                }
                                break;
                            case 16:
                                try {
                                    si = new SatelliteInfo2();
                                    si.prn = Integer.valueOf(s[fieldIndex - 1]);

                                    if (s[fieldIndex] != null && !s[fieldIndex].equals(""))
                                        si.elevation = Integer.valueOf(s[fieldIndex]);
                                    if ((fieldIndex + 1) < s.length && s[fieldIndex + 1] != null && !s[fieldIndex + 1].equals(""))
                                        si.azimuth = Integer.valueOf(s[fieldIndex + 1]);
                                    if ((fieldIndex + 2) < s.length && s[fieldIndex + 2] != null && !s[fieldIndex + 2].equals(""))
                                        si.setSnr(Integer.valueOf(s[fieldIndex + 2]));
                                } catch (NumberFormatException nfe) {
                                    si.setSnr(-1);
                                    si.prn = -1;
                                }
                                break;
                        }//switch()

                        if (null != si) {
                            snapshot.samples.add(si);
                        }
                    }//for
                }//gsv
            }
        }
    }
}
