/*
 * Groups satellite samples with counters, a start time and a score initialised to -1.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public final class FixWindow{
  public int total;
  public int count;
  public List<SatelliteInfo2> samples;
  long startTime;
  float score;
  public FixWindow(){
    score = -1.0f;
    samples = new LinkedList<SatelliteInfo2>();
  }
}
