package com.autonavi.server.data.template;

/** Images of a POI template: their names or urls (src, several joined by '|' or ',') and caption (value). */
public class PoiImageTemplate extends PoiLayoutTemplate {

    private String src;

    public String[] getSrc() {
        return src == null || src.length() == 0 ? null : src.split("[|,]");
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
