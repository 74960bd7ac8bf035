/*
 * Holds one page of the weekend article list: the paging counters (total, pageCount, pageNum), the
 * city adcode and district asked for, a description, and the articles. The article list is created
 * once and never replaced. The add methods append to it, and getArticleList returns that same
 * list, so later pages can be merged into one holder and callers see every addition.
 */
package com.autonavi.map.life.weekend.info;

import java.util.ArrayList;
import java.util.List;

/** One page of the weekend article list of a city (and district). */
public class WeekendListInfo {
    private int returnCode;
    private int total;
    private int pageCount;
    private int pageNum;
    private String adCode;
    private String districtId;
    private String description;
    /**
     * Final and handed out directly: changes made through getArticleList change this holder too.
     */
    private final List<WeekendArticleItem> articleList = new ArrayList<WeekendArticleItem>();

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<WeekendArticleItem> getArticleList() {
        return articleList;
    }

    public void addArticleList(WeekendArticleItem item) {
        articleList.add(item);
    }

    /**
     * Appends in the given order. A null items list throws NullPointerException from addAll.
     */
    public void addAllArticleList(List<WeekendArticleItem> items) {
        articleList.addAll(items);
    }
}
