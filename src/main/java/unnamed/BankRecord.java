package unnamed;

/**
 * How often a bank keyword was used, and its place in the default order.
 */
public class BankRecord {
    public String keyword;
    public Integer sortIndex;
    public Integer useCount;

    public BankRecord() {
    }

    public BankRecord(String keyword, Integer sortIndex, Integer useCount) {
        this.keyword = keyword;
        this.sortIndex = sortIndex;
        this.useCount = useCount;
    }
}
