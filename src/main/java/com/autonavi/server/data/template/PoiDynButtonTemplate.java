package com.autonavi.server.data.template;

/** A button of a POI template whose label and action the server sets per POI. */
public class PoiDynButtonTemplate extends PoiButtonTemplate {
}
