/*
 * Groups cinemas under one named business area for display, with a separate count and two display
 * flags. Identity rests on groupName alone: equals and hashCode both use it, so two groups with
 * the same name match in sets or maps whatever cinemas they hold.
 */
package com.autonavi.server.data.life;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CinemaGroupEntity implements Serializable{

    private static final long serialVersionUID = 6615409695998486730L;

    /**
     * 商圈名字
     */
    private String groupName;

    /**
     * 这个商圈下电影院数量
     */
    private int count = 0;

    /**
     * There is no setter, so callers add to the live list that getCinemas returns.
     */
    private List<CinemaItemEntity> cinemas = new ArrayList<CinemaItemEntity>();

    private boolean isNeedToBePreExtended = false;

    private boolean isNeedShowCinemaCount = true;//true代表需要展示数量,false代表不展示 【默认]
    
    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getCount() {
        return count;    
    }

    /**
     * The count is set on its own and never derived from cinemas, so it can differ from
     * cinemas.size().
     */
    public void setCount(int count) {
        this.count = count;
    }

    public List<CinemaItemEntity> getCinemas() {
        return cinemas;
    }

    public boolean isNeedToBePreExtended() {
        return isNeedToBePreExtended;
    }

    public void setNeedToBePreExtended(boolean isNeedToBePreExtended) {
        this.isNeedToBePreExtended = isNeedToBePreExtended;
    }
    
    public boolean isNeedShowCinemaCount() {
        return isNeedShowCinemaCount;
    }
    
    public void setNeedShowCinemaCount(boolean isNeedShowCinemaCount ) {
        this.isNeedShowCinemaCount = isNeedShowCinemaCount;
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0, which fits equals treating two null names as equal.
        return this.groupName == null ? 0 : this.groupName.hashCode();
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (this.getClass() != obj.getClass()) {
            return false;
        }
        CinemaGroupEntity entity = (CinemaGroupEntity) obj;
        // Two null names count as equal; for example, two unnamed groups holding different cinemas
        // are equal.
        if (this.groupName == null) {
            if (entity.groupName != null) {
                return false;
            } else {
                return true;
            }
        } else {
            if (!this.groupName.equals(entity.groupName)) {
                return false;
            }
        }

        return true;
    }
}
