/*
 * Plain record for one item with location, display text, code, label, a time range and three boxed
 * flags; any field may be null. The accessors isEnabled, isFlagged and isDeleted turn a null flag
 * into false, and getStartTime, getEndTime and getUpdateTime turn a null time into 0. Callers can
 * therefore compare or unbox their results without a null check, while direct field reads still
 * see null.
 */
package unnamed;

/**
 * Description: <HappyItemEntity> <br>
 */
public class HappyItemEntity {
    public String key;
    public String city;
    public String address;
    public String title;
    public String imageUrl;
    public Boolean enabled;
    public String code;
    public String label;
    public Long startTime;
    public Boolean flagged;
    public Long endTime;
    public Long updateTime;
    public Boolean deleted;

    /**
     * 是否启用
     * @return 是否启用
     */
    public final Boolean isEnabled() {
        return enabled != null ? enabled : false;
    }

    /**
     * 获取起始时间
     * @return 起始时间
     */
    public final Long getStartTime() {
        // The int literal is widened to long and boxed, so a missing start time comes back as 0L,
        // not null; the other two time getters work the same way.
        return startTime != null ? startTime : 0;
    }

    /**
     * 是否标记
     * @return 是否标记
     */
    public final Boolean isFlagged() {
        return flagged != null ? flagged : false;
    }

    /**
     * 获取结束时间
     * @return 结束时间
     */
    public final Long getEndTime() {
        return endTime != null ? endTime : 0;
    }

    /**
     * 获取更新时间
     * @return 更新时间
     */
    public final Long getUpdateTime() {
        return updateTime != null ? updateTime : 0;
    }

    /**
     * 是否被删除
     * @return 是否被删除
     */
    public final Boolean isDeleted() {
        return deleted != null ? deleted : false;
    }

    public HappyItemEntity() {
    }

    /**
     * Copies every argument as given with no null defaults; the accessors above apply the defaults
     * on read.
     */
    public HappyItemEntity(String key, String city, String address, String title, String imageUrl,
                           Boolean enabled, String code, String label, Long startTime, Boolean flagged,
                           Long endTime, Long updateTime, Boolean deleted) {
        this.key = key;
        this.city = city;
        this.address = address;
        this.title = title;
        this.imageUrl = imageUrl;
        this.enabled = enabled;
        this.code = code;
        this.label = label;
        this.startTime = startTime;
        this.flagged = flagged;
        this.endTime = endTime;
        this.updateTime = updateTime;
        this.deleted = deleted;
    }
}
