package unnamed;

/** One navigation with error reports, as the report list shows it. */
public class ErrorRecord {
    public String naviId;
    public String fromName;
    public String toName;
    public long time;
}
