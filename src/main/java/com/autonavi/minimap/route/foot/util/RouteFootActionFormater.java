/*
 * Produces the two styled text lines shown for a walking-route segment, with one enum constant per
 * kind of segment action. Each constant overrides formatSegmentFirstAction and
 * formatSegmentSecondAction. It builds the text from string resources, the segment name and a
 * distance formatted by RouteTurnUtil, and colours it through the shared append helpers: grey for
 * secondary words, dark bold for key words. Several constants return null for one or both lines,
 * so callers must cope with a missing line.
 */
package com.autonavi.minimap.route.foot.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.PluginManager;
import com.autonavi.plugin.core.ctx.Plugin;

import unnamed.RouteTurnUtil;

/**
 * 步行转向的formatter
 */
public enum RouteFootActionFormater {
    /**
     * 默认动作
     */
    DEFAULT("Default") {

        // Gives no text for either line, whatever the arguments.
        @Override
        public final CharSequence formatSegmentFirstAction(int actionId, String segmentName,
                int linkLength) {
            return null;
        }

        @Override
        public final CharSequence formatSegmentSecondAction(int actionId, String segmentName,
                int linkLength) {
            return null;
        }
    },
    /**
     * 直行，沿着XX道路走
     */
    GO_STRAIGHT("GoStraight") {
        @Override
        public final CharSequence formatSegmentFirstAction(int actionId, String segmentName,
                int linkLength) {
            // Returns null when the name is empty or contains the no-name-road string, so unnamed
            // roads get no first line; otherwise the text is the grey along string, then a dark
            // bold space and the name.
            SpannableStringBuilder action1 = null;
            if (!TextUtils.isEmpty(segmentName)
                    && !segmentName.contains(mContext.getString(R.string.route_foot_navi_no_name_road))) {
                action1 = new SpannableStringBuilder();
                this.spannableStringBuilderAppendGrayer(action1, mContext
                        .getString(R.string.route_foot_navi_along));

                this.spannableStringBuilderAppendDark(action1, " " + segmentName);
            }

            return action1;
        }

        @Override
        public final CharSequence formatSegmentSecondAction(int actionId, String segmentName,
                int linkLength) {
            // Always built: the dark bold straight string, followed by a grey space and the
            // formatted linkLength.
            SpannableStringBuilder action2 = new SpannableStringBuilder();
            this.spannableStringBuilderAppendDark(action2, mContext
                    .getString(R.string.route_foot_navi_straight));
            this.spannableStringBuilderAppendGrayer(action2, " "
                    + RouteTurnUtil.formatDistance(linkLength));
            return action2;
        }

    },
    /**
     * 步行设施，如进入、经过、上、穿越、乘坐、离开等
     */
    WALKING_FACILITY("WalkingFacility") {
        @Override
        public final CharSequence formatSegmentFirstAction(int actionId, String segmentName,
                int linkLength) {
            // Only the grey distance followed by the after string; actionId and segmentName are
            // ignored here.
            SpannableStringBuilder action1 = new SpannableStringBuilder();

            this.spannableStringBuilderAppendGrayer(action1, RouteTurnUtil.formatDistance(linkLength)
                    + mContext.getString(R.string.route_after));

            return action1;
        }

        @Override
        public final CharSequence formatSegmentSecondAction(int actionId, String segmentName,
                int linkLength) {
            SpannableStringBuilder action2 = null;
            String actionMessage = null;
            // Verbs come from the plugin application's resources rather than from mContext.
            final Resources res = PluginManager.getApplication().getResources();
            // Several facility ids share a verb; any id not listed yields an empty verb, which
            // leaves the line as the bare segment name.
            switch (actionId) {
                case 16:
				case 19:
				case 25:
				case 26:
				case 35:
				case 36:
                    actionMessage = res.getString(R.string.enter);
                    break;
                case 17:
				case 27:
				case 31:
				case 32:
                    actionMessage = res.getString(R.string.pass);
                    break;
                case 18:
                    actionMessage = res.getString(R.string.up);
                    break;
                case 20:
				case 21:
                    actionMessage = res.getString(R.string.cross);
                    break;
                case 22:
				case 23:
				case 24:
				case 28:
				case 29:
				case 30:
				case 34:
				case 38:
				case 40:
					actionMessage = res.getString(R.string.ride);;
					break;
                case 33:
                    actionMessage = res.getString(R.string.guo); 
                    break;
                case 37:
                    actionMessage = res.getString(R.string.leave); 
                    break;   
                case 39:
                    actionMessage = res.getString(R.string.walk); 
                    break;  
                default:
                    actionMessage = "";
            }
            
            
            action2 = new SpannableStringBuilder();
            // Verb and name are joined with no space and styled as a single dark bold run.
            this.spannableStringBuilderAppendDark(action2, actionMessage + segmentName);
            return action2;
        }

    },
    /**
     * 转向，如左转、右转、左后方、右后方、直行
     */
    TURNING("Turning") {
        @Override
        public final CharSequence formatSegmentFirstAction(int actionId, String segmentName,
                int linkLength) {
            SpannableStringBuilder action1 = new SpannableStringBuilder();
            this.spannableStringBuilderAppendGrayer(action1, RouteTurnUtil.formatDistance(linkLength)
                    + mContext.getString(R.string.route_after));
            // The leading space separates the dark turn text from the grey distance before it.
            StringBuilder action1Sb = new StringBuilder(" ");
            String actionMessage = "";
            final Resources res = PluginManager.getApplication().getResources();
			// Casting to byte keeps only the low eight bits, so 258 matches case 2 just as 2 does;
			// an id with no case, such as 8, adds only the space.
			switch ((byte) actionId) {
			case 2:
				actionMessage = res.getString(R.string.navigation_turn_left);
				break;
			case 3:
				actionMessage = res.getString(R.string.navigation_turn_right);
				break;
			case 6:
				actionMessage = res.getString(R.string.walk_left_backward);
				break;
			case 7:
				actionMessage = res.getString(R.string.walk_right_backward);
				break;
			case 4:
				actionMessage = res.getString(R.string.walk_straight_along_left);
				break;
			case 5:
				actionMessage = res.getString(R.string.walk_straight_along_right);
				break;
			case 9:
				actionMessage = res.getString(R.string.walk_straight);;
				break;
			}
            action1Sb.append(actionMessage);
            this.spannableStringBuilderAppendDark(action1, action1Sb.toString());

            return action1;
        }

        @Override
        public final CharSequence formatSegmentSecondAction(int actionId, String segmentName,
                int linkLength) {
            SpannableStringBuilder action2 = null;
            // Unlike GO_STRAIGHT, this no-name check is a case-insensitive whole-string match, so
            // a name that merely contains that string still produces an enter line.
            if (!TextUtils.isEmpty(segmentName) && !segmentName.equalsIgnoreCase(mContext.getString(R.string.route_foot_navi_no_name_road))) {
                String enter = mContext.getString(R.string.route_foot_navi_enter);
                action2 = new SpannableStringBuilder();
                this.spannableStringBuilderAppendGrayer(action2, enter);
                this.spannableStringBuilderAppendDark(action2, " " + segmentName);
            }
            return action2;
        
        }

    },
	/**
     * 到达终点
     */
   ARRIVE("ARRIVE") {
        @Override
        public final CharSequence formatSegmentFirstAction(int actionId, String segmentName,
                int linkLength) {
            SpannableStringBuilder action1 = new SpannableStringBuilder();
            // Same grey distance-plus-after line as WALKING_FACILITY and TURNING.
            this.spannableStringBuilderAppendGrayer(action1, RouteTurnUtil.formatDistance(linkLength)
                    + mContext.getString(R.string.route_after));
            return action1;
        }

        @Override
        public final CharSequence formatSegmentSecondAction(int actionId, String segmentName,
                int linkLength) {
            SpannableStringBuilder action2 = null;
            // An empty or null name falls back to the destination string, which is joined to the
            // arrived string with no space.
            String segmentDestination = (TextUtils.isEmpty(segmentName)) ? mContext
                    .getString(R.string.route_navi_destination) : segmentName;
            String arrived = mContext.getString(R.string.route_arrived);
            action2 = new SpannableStringBuilder();
            this.spannableStringBuilderAppendDark(action2, arrived + segmentDestination);

            return action2;
        }

    },
    /**
     * 从当前位置出发
     */
    NAVI_STARTING_POINT("NaviStartingPoint") {

        @Override
        public final CharSequence formatSegmentFirstAction(int actionId, String segmentName,
                int linkLength) {

            // Plain concatenation of three resource strings; the whole result is coloured dark,
            // but unlike the append helpers it gets no bold span.
            String action1Str = mContext.getString(R.string.route_from)
                    + mContext.getString(R.string.autonavi_fragment_current_location)
                    + mContext.getString(R.string.route_setout);

            SpannableString action1 = new SpannableString(action1Str);

            action1.setSpan(new ForegroundColorSpan(0xFF333333), 0, action1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return action1;
        }

        @Override
        public final CharSequence formatSegmentSecondAction(int actionId, String segmentName,
                int linkLength) {
            return null;
        }

    },
    /**
     * 浏览模式的起点，不显示动作
     */
    BROWSER_STARTING_POINT("BrowserStartingPoint") {
        @Override
        public final CharSequence formatSegmentFirstAction(int actionId, String segmentName,
                int linkLength) {
            // Both lines are null regardless of input.
            return null;
        }

        @Override
        public final CharSequence formatSegmentSecondAction(int actionId, String segmentName,
                int linkLength) {
            return null;
        }
    };

    private String mValue = "";

    /**
     * Protected so that the overriding bodies of each constant, which are subclasses of the enum,
     * can read it; it is assigned once in the constructor.
     */
    protected Context mContext = null;

    /**
     * Runs once per constant during enum class initialisation, so the plugin lookup must succeed
     * the first time any constant is used.
     */
    RouteFootActionFormater(String value) {
        mValue = value;
        mContext = Plugin.getPlugin(RouteFootActionFormater.class).getContext();
    }

    /**
     * Each call makes a fresh span, because setting a span object that is already attached only
     * moves it; reusing one would strip the earlier text of its colour.
     */
    private ForegroundColorSpan getGrayeColorSpan() {
        return new ForegroundColorSpan(0xFF888888);
    }

    private ForegroundColorSpan getDarkColorSpan() {
        return new ForegroundColorSpan(0xFF333333);
    }

    private StyleSpan getBoldStyleSpan() {
        return new StyleSpan(Typeface.BOLD);
    }

    /**
     * Records the current length before appending so the span covers only the new text; a null
     * builder or null text leaves everything unchanged. Example: appending "ab" to a 3-character
     * builder colours the range 3 to 5.
     */
    protected void spannableStringBuilderAppendGrayer(SpannableStringBuilder builder,
            CharSequence txt) {
        if (builder != null && txt != null) {
            final int start = builder.length();
            builder.append(txt);
            builder.setSpan(getGrayeColorSpan(), start, builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Same range logic as the grey helper, but it lays both a dark colour span and a bold span
     * over the appended text.
     */
    protected void spannableStringBuilderAppendDark(SpannableStringBuilder builder, CharSequence txt) {
        if (builder != null && txt != null) {
            final int start = builder.length();
            builder.append(txt);
            builder.setSpan(getDarkColorSpan(), start, builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(getBoldStyleSpan(), start, builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Each constant supplies both methods; the constants that show a distance pass linkLength to
     * RouteTurnUtil.formatDistance.
     */
    public abstract CharSequence formatSegmentFirstAction(int actionId, String segmentName,
            int linkLength);

    public abstract CharSequence formatSegmentSecondAction(int actionId, String segmentName,
            int linkLength);
}
