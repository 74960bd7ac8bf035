/*
 * Provides span helpers for route text. highlightText() makes the first match of a keyword dark
 * grey and bold. appendSpanned() adds a spanned text to the end of a builder and moves its spans
 * to the new offset with their own flags.
 */
package unnamed;

import android.graphics.Color;
import android.text.NoCopySpan;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.autonavi.common.utils.CatchExceptionUtil;

public final class SpanUtils {
    public static SpannableString highlightText(String target, String keyword) {
        SpannableString ss = new SpannableString(target);
        // A null keyword returns an unstyled copy of the target.
        if (keyword != null) {
            try {
                if (target.contains(keyword)) {
                    // Only the first match is styled. For example, "Park Gate Park" with keyword
                    // "Park" is styled over 0 to 4.
                    int indexStart = target.indexOf(keyword);
                    int indexEnd = keyword.length() + indexStart;
                    // An empty keyword matches at 0 with an end of 0, which fails indexEnd > 0, so
                    // no span is added.
                    if (indexStart >= 0 && indexEnd > 0 && indexStart < indexEnd) {
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.argb(255, 51, 51, 51));
                        StyleSpan boldSpan = new StyleSpan(1);
                        ss.setSpan(foregroundColorSpan, indexStart, indexEnd, 33);
                        ss.setSpan(boldSpan, indexStart, indexEnd, 33);
                    }
                }
            } catch (Exception ex) {
                // Exceptions are only logged, and the string is returned with whatever spans were
                // already set.
                CatchExceptionUtil.normalPrintStackTrace(ex);
            }
        }
        return ss;
    }

    public static final SpannableStringBuilder appendSpanned(SpannableStringBuilder ssb, Spanned sp) {
        int len = sp.length();
        // TextUtils.substring() gives plain characters without spans, so the spans are added back
        // one by one below.
        String spTempString = TextUtils.substring(sp, 0, len);
        int whereToAppendStart = ssb.length();
        ssb.append(spTempString);
        Object[] objs = sp.getSpans(0, len, Object.class);
        for (int i = 0; i < objs.length; i++) {
            // Spans marked NoCopySpan are not carried over to the builder.
            if (!(objs[i] instanceof NoCopySpan)) {
                int spStart = sp.getSpanStart(objs[i]) + 0;
                int spEnd = sp.getSpanEnd(objs[i]) + 0;
                int spFlag = sp.getSpanFlags(objs[i]);
                // Span positions are clamped to 0 to len, so every span lands inside the appended
                // text.
                if (spStart < 0) {
                    spStart = 0;
                }
                if (spStart > len + 0) {
                    spStart = len + 0;
                }
                if (spEnd < 0) {
                    spEnd = 0;
                }
                if (spEnd > len + 0) {
                    spEnd = len + 0;
                }
                // Each span is shifted by the builder's old length. For example, after "Go, "
                // (length 4), a bold span over "north" at 0 to 5 becomes 4 to 9.
                ssb.setSpan(objs[i], whereToAppendStart + spStart, whereToAppendStart + spEnd, spFlag);
            }
        }
        return ssb;
    }
}
