/*
 * Plain copy of one satellite's azimuth, elevation, PRN, SNR and fix flag, filled by
 * GpsSatelliteHelper.getSatellites.
 */
package unnamed;

public final class SatelliteInfo {
    public float azimuth;
    public float elevation;
    public float prn;
    public float snr;
    public boolean usedInFix;
}
