package com.autonavi.server.data.template;

/** A button of a POI template: its label (value) and the action it runs. */
public class PoiButtonTemplate extends PoiLayoutTemplate {

    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
