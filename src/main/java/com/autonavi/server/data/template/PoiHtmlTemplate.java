package com.autonavi.server.data.template;

import android.text.Html;
import android.text.Spanned;

/** A styled text element of a POI template, its value being simple HTML. */
public class PoiHtmlTemplate extends PoiLayoutTemplate {

    public Spanned getSpanned() {
        return Html.fromHtml(value != null ? value : "");
    }
}
