package com.autonavi.map.life.weekend.info;

/** Answer of the weekend article detail request: the server code and the article. */
public class WeekendArticleInfo {
    private int returnCode;
    private WeekendArticleItem article;

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public WeekendArticleItem getArticle() {
        return article;
    }

    public void setArticle(WeekendArticleItem article) {
        this.article = article;
    }
}
