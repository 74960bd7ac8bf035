package com.autonavi.server.data.template;

/** A web image of a POI template, its address being the value. */
public class PoiWebImageTemplate extends PoiLayoutTemplate {
}
