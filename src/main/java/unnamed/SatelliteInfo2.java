package unnamed;

/**
 * contains data for one satellite
 */
public final class SatelliteInfo2 {
    float elevation = -1.0f;
    float azimuth = -1.0f;
    /**
     * Stays -1 until setSnr is called.
     */
    public int snr = -1;
    /**
     * spare is not currently used
     */
    private int spare = -1;
    /**
     * signalLevel is a user-friendly signal level
     */
    private int signalLevel = -1;

    public int prn = -1;

    /**
     * setSnr()
     *
     * @param snr set SNR and calculate signal level
     */
    
    public final void setSnr(int snr) {
        // Lower levels mean stronger signals: 26 or more gives 1, 18–25 gives 2, 11–17 gives 3,
        // and below 11 (including -1) gives 4. For example, 20 gives 2.
        this.snr = snr;
        //depending on signal strength,
        if (this.snr >= 26)
            signalLevel = 1;
        else if (this.snr < 26 && this.snr >= 18)
            signalLevel = 2;
        else if (this.snr < 18 && this.snr >= 11)
            signalLevel = 3;
        else if (this.snr < 11)
            signalLevel = 4;
    }
}
