package unnamed;

/** A traffic accident alarm: a report of the given layer and tag, sent at once (uploadNow). */
public class TrafficReportData extends TrafficReportInfo {
    public int alarm;
    public boolean uploadNow;

    public TrafficReportData(String layerId, String layerTag) {
        this.layerId = layerId;
        this.layerTag = layerTag;
    }
}
