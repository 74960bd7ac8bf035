package unnamed;

import com.autonavi.common.model.GeoPoint;

public final class RouteCounts
{
    public int totalCount;
    public int successCount;
    public int failCount;
    public int skipCount;
    public int retryCount;
    public int pendingCount;
    /**
     * As a place of the ride reminder's route: the page kind and ride it belongs to, and what the
     * map shows for it, the line lineIndex (type 1) or the point.
     */
    public int sectionType;
    public int segment;
    public int type;
    public int lineIndex;
    public GeoPoint point;
    
    /**
     * pendingCount is not assigned here; it starts at zero as an int default.
     */
    public RouteCounts() {
        this.totalCount = 0;
        this.successCount = 0;
        this.failCount = 0;
        this.skipCount = 0;
        this.retryCount = 0;
    }

    public RouteCounts(int sectionType, int segment, int type, int lineIndex, GeoPoint point) {
        this();
        this.sectionType = sectionType;
        this.segment = segment;
        this.type = type;
        this.lineIndex = lineIndex;
        this.point = point;
    }
}
