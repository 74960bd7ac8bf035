package unnamed;

public final class RouteCounts
{
    public int totalCount;
    public int successCount;
    public int failCount;
    public int skipCount;
    public int retryCount;
    public int pendingCount;
    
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
}
