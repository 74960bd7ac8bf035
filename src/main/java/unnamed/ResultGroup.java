package unnamed;

import java.util.List;

/**
 * 排序结果
 */
public final class ResultGroup {
    /**
     * 头部说明
     */
    public BankTips header;
    /**
     * POI 结果
     */
    public List<SortableRecord> items;
    /**
     * 文本项
     */
    public List<TextEntry> entries;
}
