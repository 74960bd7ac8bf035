package com.autonavi.server.data.template;

/** An image of a POI template: its source and caption (value). */
public class PoiImageTemplate extends PoiLayoutTemplate {

    private String src;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
