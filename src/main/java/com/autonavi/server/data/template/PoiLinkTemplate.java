package com.autonavi.server.data.template;

/** A link of a POI template: the action it opens. */
public class PoiLinkTemplate extends PoiButtonTemplate {
}
