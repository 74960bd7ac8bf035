/*
 * Holds one step of a transit route plan and builds the text a step list shows for it: a title, a
 * detail line, sub and extra lines, a cost note and a walking-time estimate. Each text method
 * branches on stepType and reads different fields. Some read the step's own names and distance,
 * some read pathSection, and some read busPath at sectionIndex or exTrainPath. Labels come from
 * ResUtil string resources, and the spans pair a bold style over the whole text with a gray color
 * on labels and a dark color on names. The fields that a step type's branch reads must be set
 * before that text method is called.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.autonavi.common.utils.MapUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.localbus.model.BusBrowserWrapperItem;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.ExTrainPath;
import com.autonavi.minimap.route.bus.model.Station;

import java.util.ArrayList;

public class BusRouteStepItem {
    /**
     * Stations of this step's ride; no text method here reads it.
     */
    public ArrayList<Station> stations;
    public ArrayList<BusBrowserWrapperItem> browserItems;
    public int colorIndex;
    public int lineIndex;
    /**
     * Count of stations on the ride including the boarding one, so the stop count shown elsewhere
     * is stationCount - 1 (5 stations give 4 stops).
     */
    public int stationCount;
    /**
     * Length of the step in meters as passed to MapUtil.getLengDesc; getDurationDescription also
     * derives the walking time from it, and treats zero or less as unknown.
     */
    public int distance;
    public int durationSeconds;
    /**
     * Line name; getDisplayTitle and the default detail span split or format it, and step types 2
     * and 3 show it as is.
     */
    public String lineName;
    /**
     * Name of the place the step ends at, used by walk, taxi and get-off texts, and after the
     * arrow in getExtraDescription.
     */
    public String endName;
    public String headName;
    /**
     * Name of the place the step starts at, used by boarding texts, before the arrow in
     * getExtraDescription, and as the loop-line direction when the section has no second station.
     */
    public String startName;
    /** The point of a start or end step, its name, and the notes on boarding and leaving. */
    public int x;
    public int y;
    public String pointName;
    public String startDesc;
    public String endDesc;
    public boolean expanded;
    public boolean isLast;
    public boolean isFirst;
    public boolean selected;
    public int[] xOffsets;
    public int[] yOffsets;
    /**
     * Index of this step's section inside busPath.mPathSections; step type 12 reads that section
     * directly, and step type 6 checks whether the next index holds a bus section.
     */
    public int sectionIndex;
    /**
     * Whole plan this step belongs to; read only through sectionIndex in the title span.
     */
    public BusPath busPath;
    public boolean isLoop;
    /**
     * Fare; only values above zero produce text, so zero or a negative value hides the fare in
     * every method that shows it.
     */
    public int cost;
    public int waitTime;
    /**
     * Long-distance leg used by step type 5, whose main and sub descriptions fill the detail span
     * and the extra line.
     */
    public ExTrainPath exTrainPath;
    public int walkStep;
    public String startTime;
    public String endTime;
    public String iconUrl;
    public boolean hasTransfer;
    /**
     * Section model for this step; may be null for walk steps, and every read except those in step
     * type 6 is guarded.
     */
    public BusPathSection pathSection;
    public int rideTime;
    public int transferCount;
    public String tag;
    public boolean visible;
    /**
     * Vehicle kind of the step, 1 unless set; BusPath.isSubway picks the walk label in the detail
     * span, and the values 12 and 13 switch the get-off label.
     */
    public int vehicleType;
    /**
     * Selects the branch in every text method; 0 unless set. Values with no matching branch fall
     * to the default case in getDetailSpan and getExtraDescription, and to an empty result in the
     * other methods.
     */
    public int stepType;
    public int highlightStart;
    public int highlightEnd;
    public int extraFlags;
    /** In a cross-city plan: the leg the step belongs to, the step's row, and the leg's ends. */
    public int pathIndex;
    public int listPosition;
    public int startX;
    public int startY;
    public int endX;
    public int endY;

    /**
     * Only these defaults are set; every other field keeps Java's zero, false or null until the
     * builder of the step fills it.
     */
    public BusRouteStepItem() {
        this.visible = false;
        this.vehicleType = 1;
        this.stepType = 0;
        this.highlightStart = 0;
        this.highlightEnd = 0;
        this.extraFlags = 0;
    }

    /**
     * Builds the line title with its direction. A name without "--" is returned unchanged.
     * Otherwise the part after the first "--" loses its last character and becomes the direction:
     * for "A--BC" the direction is "B", shown after the name from BusRouteUtil.formatLineName
     * together with the direction word.
     */
    public final String getDisplayTitle() {
        String title = null;
        // Only the piece right after the first separator is used, so a name with several "--"
        // ignores the later pieces.
        if (this.lineName.indexOf("--") >= 0) {
            final String[] split = this.lineName.split("--");
            // String.split drops a trailing empty piece, so "A--" gives a one-element array and
            // the method returns null.
            if (split != null && split.length > 1) {
                title = split[1].substring(0, split[1].length() - 1);
                if (title != null && title.length() > 0) {
                    // On a loop line the parsed text is discarded, because the direction is named
                    // by the section's second station instead.
                    if (this.pathSection != null && this.pathSection.isLoopLine) {
                        // mStations[0] is the boarding station, so index 1 is the next stop; when
                        // it is missing or null, startName stands in as the direction.
                        if (this.pathSection.mStations.length > 1 && this.pathSection.mStations[1] != null) {
                            title = BusRouteUtil.formatLineName(this.lineName) + " (" + this.pathSection.mStations[1].mName + ResUtil.getString(BusRouteStepItem.class, R.string.route_direction) + ")";
                        }
                        else {
                            title = BusRouteUtil.formatLineName(this.lineName) + " (" + this.startName + ResUtil.getString(BusRouteStepItem.class, R.string.route_direction) + ")";
                        }
                    }
                    else {
                        title = BusRouteUtil.formatLineName(this.lineName) + " (" + title + ResUtil.getString(BusRouteStepItem.class, R.string.route_direction) + ")";
                    }
                }
            }
        }
        else {
            title = this.lineName;
        }
        return title;
    }

    /**
     * -7829368 is 0xFF888888, used for the gray prefix, and -13421773 is
     * 0xFF333333, used for the darker name. Unlisted step types return an empty span.
     */
    public final SpannableString getTitleSpan() {
        SpannableString spannableString = new SpannableString("");
        // Types 0, 2, 3, 4, 6 and 12 each build their own layout; the colored ranges depend on
        // where the label and the name sit in the string.
        switch (this.stepType) {
            case 0: {
                String sectionName;
                if (this.pathSection != null) {
                    // Transfer type 2 changes both the shown name (the exact section name instead
                    // of the boarding station text) and the label, so the two checks must stay in
                    // step.
                    if (this.pathSection.mTransferType == 2) {
                        sectionName = this.pathSection.mExactSectionName;
                    }
                    else {
                        sectionName = this.pathSection.getGetOnStationDesc();
                    }
                }
                else {
                    sectionName = this.endName;
                }
                String label;
                if (this.pathSection != null && this.pathSection.mTransferType == 2) {
                    label = ResUtil.getString(BusRouteStepItem.class, R.string.route_bus_detail_bus_station_transfer);
                }
                else {
                    label = ResUtil.getString(BusRouteStepItem.class, R.string.route_foot) + ResUtil.getString(BusRouteStepItem.class, R.string.route_to);
                }
                // The label ends at index label.length(), and the name is the string's suffix, so
                // its range is computed back from the end; a space separates them and takes
                // neither color.
                final String title = label + " " + sectionName;
                spannableString = new SpannableString(title);
                // Whole-text bold is inclusive at both ends, while the color spans are exclusive
                // and do not grow if text is inserted at their edges.
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(-7829368), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(-13421773), spannableString.length() - sectionName.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
            // A plain start step: the line name alone, dark and bold.
            case 2: {
                final String lineName = this.lineName;
                spannableString = new SpannableString(lineName);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(-13421773), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
            case 3: {
                // "Arrived" label followed by the line name; the gray range is measured by
                // fetching the label again, so both lookups must return the same resource.
                final String title = ResUtil.getString(BusRouteStepItem.class, R.string.route_arrived) + " " + this.lineName;
                spannableString = new SpannableString(title);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(-7829368), 0, ResUtil.getString(BusRouteStepItem.class, R.string.route_arrived).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(-13421773), spannableString.length() - this.lineName.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
            case 4: {
                // Taxi and "to" labels are joined without a space, then a space and the end name;
                // the label is rebuilt on the next lines only to measure its length.
                final String title = ResUtil.getString(BusRouteStepItem.class, R.string.route_taxi) + ResUtil.getString(BusRouteStepItem.class, R.string.route_to) + " " + this.endName;
                spannableString = new SpannableString(title);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                final String label = ResUtil.getString(BusRouteStepItem.class, R.string.route_taxi) + ResUtil.getString(BusRouteStepItem.class, R.string.route_to);
                spannableString.setSpan(new ForegroundColorSpan(-7829368), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                final String endName = this.endName;
                spannableString.setSpan(new ForegroundColorSpan(-13421773), spannableString.length() - endName.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
            // A get-off step: the station comes first and the action label last, the reverse of
            // the other layouts, so here the gray range is measured from the end and the dark
            // range from zero.
            case 6: {
                String label;
                // If the next section index still holds a bus section, the rider changes vehicles
                // here, so the transfer label replaces the get-off one.
                if (BusRouteUtil.hasBusSection(this.busPath, this.sectionIndex + 1)) {
                    label = ResUtil.getString(BusRouteStepItem.class, R.string.bus_navi_changeride);
                }
                else {
                    label = ResUtil.getString(BusRouteStepItem.class, R.string.route_off_bus);
                    // Vehicle types 12 and 13 use a different get-off word from other vehicles.
                    if (this.vehicleType == 12 || this.vehicleType == 13) {
                        label = ResUtil.getString(BusRouteStepItem.class, R.string.down);
                    }
                }
                // Reads pathSection without a null check, so step type 6 requires a section to be
                // set.
                final String title = this.pathSection.getGetOffStationDesc() + " " + label;
                spannableString = new SpannableString(title);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(-7829368), spannableString.length() - label.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                final String getOffStationDesc = this.pathSection.getGetOffStationDesc();
                spannableString.setSpan(new ForegroundColorSpan(-13421773), 0, getOffStationDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
            case 12: {
                // Takes the name from busPath at sectionIndex rather than from pathSection, so
                // both busPath and a valid index are required for this type.
                final String title = ResUtil.getString(BusRouteStepItem.class, R.string.route_bus_detail_stationinner_transfer) + " " + this.busPath.mPathSections[this.sectionIndex].mExactSectionName;
                spannableString = new SpannableString(title);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                final String label = ResUtil.getString(BusRouteStepItem.class, R.string.route_bus_detail_stationinner_transfer);
                spannableString.setSpan(new ForegroundColorSpan(-7829368), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                final String mExactSectionName2 = this.busPath.mPathSections[this.sectionIndex].mExactSectionName;
                spannableString.setSpan(new ForegroundColorSpan(-13421773), spannableString.length() - mExactSectionName2.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
        }
        return spannableString;
    }

    /**
     * Builds the second text line of a step. Unlike getTitleSpan, no type is left empty: the
     * default branch shows the formatted line name with its stop count, and it covers every type
     * not listed, such as 1, 6, 7 and 12.
     */
    public final SpannableString getDetailSpan() {
        SpannableString spannableString = null;
        switch (this.stepType) {
            case 0: {
                String detail;
                // The subway check picks the in-station transfer label over the walk label; the
                // text reads label, distance, the "until" word, then endName, with no spaces.
                if (BusPath.isSubway(this.vehicleType)) {
                    detail = ResUtil.getString(BusRouteStepItem.class, R.string.route_bus_detail_stationinner_transfer) + MapUtil.getLengDesc(this.distance) + ResUtil.getString(BusRouteStepItem.class, R.string.route_until) + this.endName;
                }
                else {
                    detail = ResUtil.getString(BusRouteStepItem.class, R.string.route_foot) + MapUtil.getLengDesc(this.distance) + ResUtil.getString(BusRouteStepItem.class, R.string.route_until) + this.endName;
                }
                spannableString = new SpannableString(detail);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // The prefix is rebuilt without endName only to measure the gray range. It must
                // stay identical to the start of detail.
                String prefix;
                if (BusPath.isSubway(this.vehicleType)) {
                    prefix = ResUtil.getString(BusRouteStepItem.class, R.string.route_bus_detail_stationinner_transfer) + MapUtil.getLengDesc(this.distance) + ResUtil.getString(BusRouteStepItem.class, R.string.route_until);
                }
                else {
                    prefix = ResUtil.getString(BusRouteStepItem.class, R.string.route_foot) + MapUtil.getLengDesc(this.distance) + ResUtil.getString(BusRouteStepItem.class, R.string.route_until);
                }
                spannableString.setSpan(new ForegroundColorSpan(-7829368), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // With an empty or null endName the dark span is zero-length at the very end, so
                // only the gray prefix shows any color.
                if (!TextUtils.isEmpty(this.endName)) {
                    spannableString.setSpan(new ForegroundColorSpan(-13421773), spannableString.length() - this.endName.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
                spannableString.setSpan(new ForegroundColorSpan(-13421773), spannableString.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
            case 2: {
                // Three colored parts: gray "from" label, dark line name, gray "set out" label,
                // with single spaces between them.
                final String detail = ResUtil.getString(BusRouteStepItem.class, R.string.route_from) + " " + this.lineName + " " + ResUtil.getString(BusRouteStepItem.class, R.string.route_setout);
                spannableString = new SpannableString(detail);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                final String fromLabel = ResUtil.getString(BusRouteStepItem.class, R.string.route_from);
                spannableString.setSpan(new ForegroundColorSpan(-7829368), 0, fromLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                final String lineName = this.lineName;
                // The dark range starts after the label and one space and ends after the line
                // name; with a 2-char label and a 3-char name it covers indexes 3 to 6.
                spannableString.setSpan(new ForegroundColorSpan(-13421773), (fromLabel + " ").length(), (fromLabel + " " + lineName).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                final String setoutLabel = ResUtil.getString(BusRouteStepItem.class, R.string.route_setout);
                spannableString.setSpan(new ForegroundColorSpan(-7829368), spannableString.length() - setoutLabel.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
            case 3: {
                final String detail = ResUtil.getString(BusRouteStepItem.class, R.string.route_arrived) + " " + this.lineName;
                spannableString = new SpannableString(detail);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                final String label = ResUtil.getString(BusRouteStepItem.class, R.string.route_arrived);
                spannableString.setSpan(new ForegroundColorSpan(-7829368), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                final String lineName2 = this.lineName;
                spannableString.setSpan(new ForegroundColorSpan(-13421773), spannableString.length() - lineName2.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
            case 4: {
                // The detail differs from the taxi title by having no space before endName; the
                // dark span is skipped when endName is empty, so that a zero-length range is not
                // set.
                final String detail = ResUtil.getString(BusRouteStepItem.class, R.string.route_taxi) + ResUtil.getString(BusRouteStepItem.class, R.string.route_to) + this.endName;
                spannableString = new SpannableString(detail);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                final String label = ResUtil.getString(BusRouteStepItem.class, R.string.route_taxi) + ResUtil.getString(BusRouteStepItem.class, R.string.route_to);
                spannableString.setSpan(new ForegroundColorSpan(-7829368), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                final String endName = this.endName;
                if (!TextUtils.isEmpty(endName)) {
                    spannableString.setSpan(new ForegroundColorSpan(-13421773), spannableString.length() - endName.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            }
            case 5: {
                // The leg's own description is shown whole, in dark bold.
                final String mainDesc = this.exTrainPath.getMainDesc();
                spannableString = new SpannableString(mainDesc);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(-13421773), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
            default: {
                // Shows stationCount - 1 stops in parentheses after the formatted name; a
                // 5-station ride shows 4.
                final String detail = BusRouteUtil.formatLineName(this.lineName) + "(" + (this.stationCount - 1) + ResUtil.getString(BusRouteStepItem.class, R.string.route_station) + ")";
                spannableString = new SpannableString(detail);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(-13421773), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
            // Placing the default branch above these cases does not change matching, since Java
            // checks every case label first.
            case 8:
            case 10: {
                // Boarding texts for types 8 and 10: dark station name first, gray boarding label
                // last.
                final String detail = this.startName + " " + ResUtil.getString(BusRouteStepItem.class, R.string.route_goon_bus);
                spannableString = new SpannableString(detail);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                final String label = ResUtil.getString(BusRouteStepItem.class, R.string.route_goon_bus);
                spannableString.setSpan(new ForegroundColorSpan(-7829368), spannableString.length() - label.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                final String startName = this.startName;
                spannableString.setSpan(new ForegroundColorSpan(-13421773), 0, startName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
            case 9:
            case 11: {
                // Leaving texts for types 9 and 11 use the same layout with endName and the
                // get-off label.
                final String detail = this.endName + " " + ResUtil.getString(BusRouteStepItem.class, R.string.route_off_bus);
                spannableString = new SpannableString(detail);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                final String label = ResUtil.getString(BusRouteStepItem.class, R.string.route_off_bus);
                spannableString.setSpan(new ForegroundColorSpan(-7829368), spannableString.length() - label.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                final String endName2 = this.endName;
                spannableString.setSpan(new ForegroundColorSpan(-13421773), 0, endName2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
        }
        return spannableString;
    }

    /**
     * Builds the small line under a step. It starts as an empty string, so unlisted types give "",
     * while type 12 may give null.
     */
    public final String getSubDescription() {
        String string = "";
        switch (this.stepType) {
            case 0: {
                // A station transfer of type 2 shows the section's direction text instead of
                // distance and time.
                if (this.pathSection != null && this.pathSection.mTransferType == 2) {
                    string = this.pathSection.getSectionDirection(true);
                    break;
                }
                // For walking it gives the total distance followed by the walking estimate from
                // getDurationDescription.
                string = ResUtil.getString(BusRouteStepItem.class, R.string.route_total) + MapUtil.getLengDesc(this.distance) + " " + this.getDurationDescription();
                break;
            }
            case 12: {
                // Type 12 needs both a positive distance and a time text, or it returns null
                // rather than an empty string; it joins them with two spaces, where type 0 uses
                // one.
                if (this.distance > 0 && this.getDurationDescription() != null) {
                    string = ResUtil.getString(BusRouteStepItem.class, R.string.route_total) + MapUtil.getLengDesc(this.distance) + "  " + this.getDurationDescription();
                    break;
                }
                string = null;
                break;
            }
            case 6: {
                // For a ride it gives the stop count and, when the section has a driving time, the
                // "about" word with that time after it.
                final String driverTime = this.pathSection.getDriverTime();
                if (!TextUtils.isEmpty(driverTime)) {
                    string = ResUtil.getString(BusRouteStepItem.class, R.string.route_total) + (this.stationCount - 1) + ResUtil.getString(BusRouteStepItem.class, R.string.route_station) + "  " + ResUtil.getString(BusRouteStepItem.class, R.string.route_about) + driverTime;
                    break;
                }
                string = ResUtil.getString(BusRouteStepItem.class, R.string.route_total) + (this.stationCount - 1) + ResUtil.getString(BusRouteStepItem.class, R.string.route_station);
                break;
            }
            case 4: {
                // A taxi step shows "about N yuan" only when cost is positive.
                if (this.cost > 0) {
                    string = ResUtil.getString(BusRouteStepItem.class, R.string.route_about) + this.cost + ResUtil.getString(BusRouteStepItem.class, R.string.route_yuan);
                    break;
                }
                string = "";
                break;
            }
        }
        return string;
    }

    /**
     * Builds the extra line. Unlisted step types, including rides, show "start→end" with the exit
     * text added when a subway exit is known, while walking, start, arrival and boarding types
     * show nothing.
     */
    public final String getExtraDescription() {
        String s = "";
        switch (this.stepType) {
            default: {
                final String string = this.startName + "→" + this.endName;
                s = string;
                if (this.pathSection != null) {
                    s = string;
                    if (this.pathSection.subway_outport != null) {
                        // formatExitName returns "" both for a null name and for the generic exit
                        // name, so only a specific exit adds text after the arrow pair.
                        final String formatExitName = formatExitName(this.pathSection.subway_outport.name);
                        if (formatExitName != null) {
                            s = string;
                            if (!formatExitName.equals("")) {
                                s = string + formatExitName(this.pathSection.subway_outport.name);
                                break;
                            }
                        }
                        break;
                    }
                    break;
                }
                break;
            }
            case 0: {
                s = "";
                break;
            }
            case 2: {
                s = "";
                break;
            }
            case 3: {
                s = "";
                break;
            }
            case 4: {
                if (this.cost > 0) {
                    s = ResUtil.getString(BusRouteStepItem.class, R.string.route_about) + this.cost + ResUtil.getString(BusRouteStepItem.class, R.string.route_yuan);
                    break;
                }
                s = "";
                break;
            }
            case 5: {
                // The long-distance leg gives its own sub description.
                s = this.exTrainPath.getSubDesc();
                break;
            }
            case 8:
            case 9:
            case 10:
            case 11: {
                s = "";
                break;
            }
        }
        return s;
    }

    /**
     * Turns a subway exit name into a departure note: null or the generic exit string gives "",
     * and any other name has the "out" word removed and the departure word appended.
     */
    private static String formatExitName(final String exitName) {
        String formatted;
        if (exitName == null) {
            formatted = "";
        }
        else if (exitName.equals(ResUtil.getString(BusRouteStepItem.class, R.string.route_export))) {
            formatted = "";
        }
        else {
            formatted = exitName.replace(ResUtil.getString(BusRouteStepItem.class, R.string.route_out), "") + ResUtil.getString(BusRouteStepItem.class, R.string.route_departure);
        }
        return formatted;
    }

    /**
     * Same fare text as the taxi lines but in parentheses, and "" when the cost is zero or
     * negative.
     */
    public final String getCostDescription() {
        String string;
        if (this.cost > 0) {
            string = "(" + ResUtil.getString(BusRouteStepItem.class, R.string.route_about) + this.cost + ResUtil.getString(BusRouteStepItem.class, R.string.route_yuan) + ")";
        }
        else {
            string = "";
        }
        return string;
    }

    /**
     * Estimates walking time from distance and returns null when the distance is zero or negative.
     * Walking 900 m takes 720 s, giving 12 minutes; 5000 m takes 4000 s, giving 66 minutes, shown
     * as 1 hour 6 minutes.
     */
    public final String getDurationDescription() {
        String description = null;
        if (this.distance <= 0) {
            description = null;
        }
        else {
            // walking time in minutes at 1.25 m/s
            final int minutes = (int)(this.distance / 1.25) / 60;
            if (minutes < 60) {
                // Under a minute is shown as about 1 minute rather than 0; 50 m gives 40 s, which
                // truncates to 0 and becomes 1.
                if (minutes == 0) {
                    description = ResUtil.getString(BusRouteStepItem.class, R.string.route_about) + "1" + ResUtil.getString(BusRouteStepItem.class, R.string.route_minutes);
                }
                else {
                    description = ResUtil.getString(BusRouteStepItem.class, R.string.route_about) + minutes + ResUtil.getString(BusRouteStepItem.class, R.string.route_minutes);
                }
            }
            else {
                // From 60 minutes up, whole hours come first and leftover minutes are appended
                // only when nonzero, so 120 minutes shows just 2 hours.
                description = ResUtil.getString(BusRouteStepItem.class, R.string.route_about) + minutes / 60 + ResUtil.getString(BusRouteStepItem.class, R.string.route_hour);
                final int remainingMinutes = minutes % 60;
                if (remainingMinutes > 0) {
                    description = description + remainingMinutes + ResUtil.getString(BusRouteStepItem.class, R.string.route_minutes);
                }
            }
        }
        return description;
    }
}
