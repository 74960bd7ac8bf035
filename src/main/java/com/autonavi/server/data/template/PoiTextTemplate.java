package com.autonavi.server.data.template;

/** A text element of a POI template. */
public class PoiTextTemplate extends PoiLayoutTemplate {
}
