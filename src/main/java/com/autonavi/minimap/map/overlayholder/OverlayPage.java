package com.autonavi.minimap.map.overlayholder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How a map page wants the shared overlays (my location, map point, saved places, traffic, ...):
 * visible, clickable, moving to focus, and whether the user's settings win over the page.
 */
public class OverlayPage {

    public enum UvOverlay { GpsOverlay, MapPointOverlay, SaveOverlay, TrafficOverlay, LocalReportOverlay, GeoCodeOverlay, IndoorOverlay }

    /** CareConfig: a page asking for a layer the user switched off keeps it off; IgnoreConfig: the page wins. */
    public enum VisiblePolicy { CareConfig, IgnoreConfig }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({})
    public @interface OvProperty {
        UvOverlay overlay();

        boolean visible() default true;

        boolean clickable() default true;

        boolean moveToFocus() default true;

        VisiblePolicy visiblePolicy() default VisiblePolicy.CareConfig;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface OverlayPageProperty {
        OvProperty[] overlays();
    }
}
