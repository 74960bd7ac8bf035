/*
 * Lists the kinds of error report the map app can file. For each kind it supplies what a two-step
 * report screen needs: a string-array resource of choices, a source-page number, the type tag sent
 * for a chosen index, the detail view to show and extra bundle arguments. One integer position
 * goes to getTypeTag, getView and addProcessArgs, so within a constant the three switches are read
 * by the same index and must stay aligned. An index a switch doesn't list gives null, or leaves
 * the bundle unchanged. Constants that don't override a method fall back to the defaults at the
 * end: a fixed tag, a plain ErrorDetailNormal view, the generic step titles and no extra
 * arguments.
 */
package com.autonavi.minimap.errorback;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

import proguard.annotation.Keep;

/**
 * Keep tells ProGuard not to remove or rename this enum, so its constant names stay as written at
 * runtime.
 */
@Keep
public enum ErrorType {
    /**
     * Built through the (byte) constructor, which leaves mTypeTag null, so the getTypeTag override
     * is the only source of tags; source page 5.
     */
    NAVI_FOOT(R.array.error_type_navi_foot, 5, (byte) 0) {
        @Override
        public final String getTypeTag(int position) {
            // Index 0 maps to tag 2003 and index 3 to 4003; any index outside 0 to 3, negatives
            // included, returns null.
            switch (position) {
                case 0:
                    return "2003";
                case 1:
                    return "4007";
                case 2:
                    return "4001";
                case 3:
                    return "4003";
                default:
                    return null;
            }
        }

        @Override
        public final int getStep1TitleId() {
            return R.string.error_report_navifoot;
        }

        @Override
        public final ErrorDetailView getView(Context context, int position) {
            switch (position) {
                case 0:
                    return new ErrorDetailWithLocate(context, (byte) 0);
                case 1:
                case 2:
                case 3:
                    return new ErrorDetailNormal(context);
                default:
                    return null;
            }
        }

        @Override
        public final void addProcessArgs(Context context, NodeFragmentBundle bundle, int position) {
            // TextUtils.isEmpty treats null and empty alike, so error_title is overwritten only
            // when a non-empty subtype is present; otherwise any existing error_title is left as
            // it is.
            if (!TextUtils.isEmpty(bundle.getString("subtype"))) {
                bundle.putString("error_title", bundle.getString("subtype"));
            }
        }
    },
    /**
     * Uses the same resource array and the same index-to-tag and index-to-view mappings as
     * FEEDBACK, but source page 13 and the default step-one title instead of the feedback title.
     */
    FAST_REPORT(R.array.error_list_map_feedback, 13, (byte) 0) {
        @Override
        public final String getTypeTag(int position) {
            switch (position) {
                case 0:
                    return "7000";
                case 1:
                    return "2000";
                case 2:
                    return "1002";
                case 3:
                    return "1001";
                case 4:
                    return "0";
                default:
                    return null;
            }
        }

        @Override
        public final ErrorDetailView getView(Context context, int position) {
            switch (position) {
                case 0:
                    return new ErrorDetailWhenLocation(context);
                case 1:
                case 2:
                case 3:
                case 4:
                    return new ErrorDetailNormal(context);
                default:
                    return null;
            }
        }
    },
    /**
     * Shares its array and tags with NAVI_BUS, but keeps the default step titles and adds no
     * process arguments; source page 14.
     */
    FAST_REPORT_BUS(R.array.error_type_navi_bus, 14, (byte) 0) {
        @Override
        public final String getTypeTag(int position) {
            switch (position) {
                case 0:
                    return "3004";
                case 1:
                    return "4002";
                case 2:
                    return "4002";
                default:
                    return null;
            }
        }

        @Override
        public final ErrorDetailView getView(Context context, int position) {
            // Unlike the switch-based constants, every index other than 0 gets a plain view,
            // negative and out-of-range ones included, while getTypeTag still returns null past
            // index 2.
            if (position == 0) {
                return new ErrorDetailNaviBus(context);
            }
            return new ErrorDetailNormal(context);
        }
    },
    /**
     * Mirrors NAVI_DRIVE's tags and views on source page 15, without its custom step-one title or
     * the subtype copy into error_title.
     */
    FAST_REPORT_CAR(R.array.error_type_navi_drive_new, 15, (byte) 0) {
        @Override
        public final String getTypeTag(int position) {
            switch (position) {
                case 0:
                    return "2003";
                case 1:
                    return "4005";
                case 2:
                case 3:
                    return "4001";
                default:
                    return null;
            }
        }

        @Override
        public final ErrorDetailView getView(Context context, int position) {
            switch (position) {
                case 0:
                    return new ErrorDetailWithLocate(context, (byte) 0);
                case 1:
                case 2:
                case 3:
                    return new ErrorDetailNormal(context);
                default:
                    return null;
            }
        }
    },
    /**
     * Same tag and view mappings as NAVI_FOOT on source page 16, without its title override or its
     * subtype handling.
     */
    FAST_REPORT_FOOT(R.array.error_type_navi_foot, 16, (byte) 0) {
        @Override
        public final String getTypeTag(int position) {
            switch (position) {
                case 0:
                    return "2003";
                case 1:
                    return "4007";
                case 2:
                    return "4001";
                case 3:
                    return "4003";
                default:
                    return null;
            }
        }

        @Override
        public final ErrorDetailView getView(Context context, int position) {
            switch (position) {
                case 0:
                    return new ErrorDetailWithLocate(context, (byte) 0);
                case 1:
                case 2:
                case 3:
                    return new ErrorDetailNormal(context);
                default:
                    return null;
            }
        }
    },
    /**
     * Indexes 1 and 2 share tag 4002. With the addProcessArgs override below, a non-empty subtype
     * is copied to error_title.
     */
    NAVI_BUS(R.array.error_type_navi_bus, 3, (byte) 0) {
        @Override
        public final String getTypeTag(int position) {
            switch (position) {
                case 0:
                    return "3004";
                case 1:
                case 2:
                    return "4002";
                default:
                    return null;
            }
        }

        @Override
        public final int getStep1TitleId() {
            return R.string.error_report_navibus;
        }

        @Override
        public final ErrorDetailView getView(Context context, int position) {
            if (position == 0) {
                return new ErrorDetailNaviBus(context);
            }
            return new ErrorDetailNormal(context);
        }

        @Override
        public final void addProcessArgs(Context context, NodeFragmentBundle bundle, int position) {
            if (!TextUtils.isEmpty(bundle.getString("subtype"))) {
                bundle.putString("error_title", bundle.getString("subtype"));
            }
        }
    },
    /**
     * Uses the newer drive array, where indexes 2 and 3 both give tag 4001; source page 4.
     */
    NAVI_DRIVE(R.array.error_type_navi_drive_new, 4, (byte) 0) {
        @Override
        public final String getTypeTag(int position) {
            switch (position) {
                case 0:
                    return "2003";
                case 1:
                    return "4005";
                case 2:
                case 3:
                    return "4001";
                default:
                    return null;
            }
        }

        @Override
        public final int getStep1TitleId() {
            return R.string.error_report_navidrive;
        }

        @Override
        public final ErrorDetailView getView(Context context, int position) {
            switch (position) {
                case 0:
                    return new ErrorDetailWithLocate(context, (byte) 0);
                case 1:
                case 2:
                case 3:
                    return new ErrorDetailNormal(context);
                default:
                    return null;
            }
        }

        @Override
        public final void addProcessArgs(Context context, NodeFragmentBundle bundle, int position) {
            if (!TextUtils.isEmpty(bundle.getString("subtype"))) {
                bundle.putString("error_title", bundle.getString("subtype"));
            }
        }
    },
    /**
     * Overrides only getTypeTag, over six indexes. Every index, even one past 5, therefore gets
     * the default ErrorDetailNormal view, while the tag for any index past 5 is null. Step titles
     * are the defaults.
     */
    NAVI_DRIVE_END(R.array.error_type_navi_drive, 6, (byte) 0) {
        @Override
        public final String getTypeTag(int position) {
            switch (position) {
                case 0:
                    return "2003";
                case 1:
                    return "4005";
                case 2:
                    return "4001";
                case 3:
                    return "6000";
                case 4:
                    return "6000";
                case 5:
                    return "4001";
                default:
                    return null;
            }
        }
    },
    /**
     * Station reports on source page 18; this is the only constant whose process arguments can add
     * a hint string.
     */
    STATION(R.array.error_type_station, 18, (byte) 0) {
        @Override
        public final String getTypeTag(int position) {
            switch (position) {
                case 0:
                    return "3002";
                case 1:
                    return "3004";
                case 2:
                    return "3003";
                case 3:
                    return "3003";
                case 4:
                    return "3000";
                default:
                    return null;
            }
        }

        @Override
        public final ErrorDetailView getView(Context context, int position) {
            switch (position) {
                case 0:
                case 3:
                case 4:
                    return new ErrorDetailNormal(context);
                case 1:
                    return new ErrorDetailStation(context);
                case 2:
                    // The POI info view is given the or_station_name label, read from the
                    // context's resources each time the view is built.
                    return new ErrorDetailPoiInfo(context, context.getString(R.string.or_station_name));
                default:
                    return null;
            }
        }

        @Override
        public final void addProcessArgs(Context context, NodeFragmentBundle bundle, int position) {
            // Removing pre_user_des first keeps a description set for an earlier choice from
            // staying in the bundle when the new index sets none: picking 0 and then 2 leaves no
            // pre_user_des.
            bundle.remove("pre_user_des");
            // Index 0 formats udes_notfind with the bundle's name. Index 3 stores
            // station_error_hint under hint but leaves pre_user_des cleared.
            switch (position) {
                case 0:
                    bundle.putString("pre_user_des", context.getString(R.string.udes_notfind, bundle.getString("name")));
                    return;
                case 3:
                    bundle.putString("hint", context.getString(R.string.station_error_hint));
                    return;
                default:
                    return;
            }
        }
    },
    /**
     * Uses the three-argument constructor, so the default getTypeTag returns 8000 for every
     * position and getView gives the plain view; source page 8.
     */
    STREET_VIEW(R.array.error_type_street_view, 8, "8000"),
    /**
     * Road reports on source page 12, with five mapped indexes, each a distinct tag in the 5000
     * range.
     */
    POI_ROAD(R.array.error_type_poi_road, 12, (byte) 0) {
        @Override
        public final String getTypeTag(int position) {
            switch (position) {
                case 0:
                    return "5004";
                case 1:
                    return "5002";
                case 2:
                    return "5006";
                case 3:
                    return "5005";
                case 4:
                    return "5000";
                default:
                    return null;
            }
        }

        @Override
        public final ErrorDetailView getView(Context context, int position) {
            switch (position) {
                case 0:
                    return new ErrorDetailPoiInfo(context, context.getString(R.string.error_str_origal_road));
                case 1:
                case 3:
                case 4:
                    return new ErrorDetailNormal(context);
                case 2:
                    // Index 2 shows a one-key view built from the
                    // error_type_poi_road_check_process string array, not from the array returned
                    // by getTypeArrayId.
                    return new ErrorReportOneKey(context, context.getResources().getStringArray(R.array.error_type_poi_road_check_process));
                default:
                    return null;
            }
        }

        @Override
        public final void addProcessArgs(Context context, NodeFragmentBundle bundle, int position) {
            // Unlike POI and INDOOR, this constant sets the not-found description for index 1, not
            // for index 0.
            bundle.remove("pre_user_des");
            switch (position) {
                case 1:
                    bundle.putString("pre_user_des", context.getString(R.string.udes_notfind, bundle.getString("name")));
                    return;
                default:
                    return;
            }
        }
    },
    /**
     * Source page 0; index 0 is the only choice that pre-fills a description.
     */
    POI(R.array.error_type_poi, 0, (byte) 0) {
        @Override
        public final String getTypeTag(int position) {
            switch (position) {
                case 0:
                    return "2003";
                case 1:
                    return "2007";
                case 2:
                    return "2002";
                case 3:
                    return "2000";
                default:
                    return null;
            }
        }

        @Override
        public final ErrorDetailView getView(Context context, int position) {
            switch (position) {
                case 0:
                    return new ErrorDetailPoi(context);
                case 1:
                    // This locate view is built with the one-argument constructor, not the byte
                    // variant used by the navigation constants.
                    return new ErrorDetailWithLocate(context);
                case 2:
                    return new ErrorDetailPoiGone(context);
                case 3:
                    return new ErrorDetailNormal(context);
                default:
                    return null;
            }
        }

        @Override
        public final void addProcessArgs(Context context, NodeFragmentBundle bundle, int position) {
            bundle.remove("pre_user_des");
            switch (position) {
                case 0:
                    bundle.putString("pre_user_des", context.getString(R.string.udes_notfind, bundle.getString("name")));
                    return;
                default:
                    return;
            }
        }
    },
    /**
     * Adding reports replace both step titles and set no process arguments. Indexes 1 and 2 both
     * send 3001 but open different add views, station and bus line.
     */
    POI_ADD(R.array.error_type_poi_add, 19, (byte) 0) {
        @Override
        public final int getStep1TitleId() {
            return R.string.add_report;
        }

        @Override
        public final int getStep2TitleId() {
            return R.string.add_description;
        }

        @Override
        public final String getTypeTag(int position) {
            switch (position) {
                case 0:
                    return "2001";
                case 1:
                    return "3001";
                case 2:
                    return "3001";
                case 3:
                    return "5001";
                default:
                    return null;
            }
        }

        @Override
        public final ErrorDetailView getView(Context context, int position) {
            switch (position) {
                case 0:
                    return new ErrorDetailAddPoiNormal(context);
                case 1:
                    return new ErrorDetailAddStation(context);
                case 2:
                    return new ErrorDetailAddBusLine(context);
                case 3:
                    return new ErrorDetailAddRoute(context);
                default:
                    return null;
            }
        }
    },
    /**
     * Indoor reports on source page 2. Here index 0 pre-fills the not-found text, while index 1
     * opens the POI detail view.
     */
    INDOOR(R.array.error_type_indoor, 2, (byte) 0) {
        @Override
        public final String getTypeTag(int position) {
            switch (position) {
                case 0:
                    return "2002";
                case 1:
                    return "2003";
                case 2:
                    return "2000";
                default:
                    return null;
            }
        }

        @Override
        public final ErrorDetailView getView(Context context, int position) {
            switch (position) {
                case 0:
                case 2:
                    return new ErrorDetailNormal(context);
                case 1:
                    return new ErrorDetailPoi(context);
                default:
                    return null;
            }
        }

        @Override
        public final void addProcessArgs(Context context, NodeFragmentBundle bundle, int position) {
            bundle.remove("pre_user_des");
            switch (position) {
                case 0:
                    bundle.putString("pre_user_des", context.getString(R.string.udes_notfind, bundle.getString("name")));
                    return;
                default:
                    return;
            }
        }
    },
    /**
     * The String constructor sets type array 0 and source page 2. This constant therefore reports
     * tag 2001 for any position and always shows the add-POI view, while keeping the default
     * step-one title.
     */
    INDOOR_ADD("2001") {
        @Override
        public final int getStep2TitleId() {
            return R.string.add_description;
        }

        @Override
        public final ErrorDetailView getView(Context context, int position) {
            return new ErrorDetailAddPoiNormal(context);
        }
    },
    /**
     * Source page 9. Only the step-one title, feedback, distinguishes it from FAST_REPORT.
     */
    FEEDBACK(R.array.error_list_map_feedback, 9, (byte) 0) {
        @Override
        public final ErrorDetailView getView(Context context, int position) {
            switch (position) {
                case 0:
                    return new ErrorDetailWhenLocation(context);
                case 1:
                case 2:
                case 3:
                case 4:
                    return new ErrorDetailNormal(context);
                default:
                    return null;
            }
        }

        @Override
        public final int getStep1TitleId() {
            return R.string.feedback;
        }

        @Override
        public final String getTypeTag(int position) {
            switch (position) {
                case 0:
                    return "7000";
                case 1:
                    return "2000";
                case 2:
                    return "1002";
                case 3:
                    return "1001";
                case 4:
                    return "0";
                default:
                    return null;
            }
        }
    },
    /**
     * Bus line reports on source page 7. Indexes 1 and 2 share tag 3003 but open the line-adjust
     * and the station-error views.
     */
    BUS_LINE(R.array.error_type_bus_line, 7, (byte) 0) {
        @Override
        public final String getTypeTag(int position) {
            switch (position) {
                case 0:
                    return "3002";
                case 1:
                case 2:
                    return "3003";
                case 3:
                    return "3000";
                default:
                    return null;
            }
        }

        @Override
        public final ErrorDetailView getView(Context context, int position) {
            switch (position) {
                case 0:
                    return new ErrorDetailNormal(context);
                case 1:
                    return new ErrorBusLineLineAdjustView(context);
                case 2:
                    return new ErrorBusLineStationErrorView(context);
                case 3:
                    return new ErrorDetailNormal(context);
                default:
                    return null;
            }
        }

        @Override
        public final void addProcessArgs(Context context, NodeFragmentBundle bundle, int position) {
            bundle.remove("pre_user_des");
            if (position == 0) {
                // The text is built by concatenation with a fixed literal instead of the
                // udes_notfind resource used by the other constants; a null name puts the word
                // null in front of the suffix.
                bundle.putString("pre_user_des", bundle.getString("name") + "已不存在");
            }
            // Runs after the description step for every index, so one call both resets
            // pre_user_des and can copy a non-empty subtype into error_title.
            if (!TextUtils.isEmpty(bundle.getString("subtype"))) {
                bundle.putString("error_title", bundle.getString("subtype"));
            }
        }
    },
    /**
     * Only indexes 0 and 2 are mapped, so index 1 yields both a null tag and a null view.
     */
    LOCATION_ERROR(R.array.error_type_location_poi, 17, (byte) 0) {
        @Override
        public final String getTypeTag(int position) {
            switch (position) {
                case 0:
                    return "7000";
                case 2:
                    return "2000";
                default:
                    return null;
            }
        }

        @Override
        public final ErrorDetailView getView(Context context, int position) {
            switch (position) {
                case 0:
                    return new ErrorDetailWhenLocation(context);
                case 2:
                    return new ErrorDetailNormal(context);
                default:
                    return null;
            }
        }
    },
    /**
     * Shares source page 17 with LOCATION_ERROR, so getSourcePage alone cannot tell the two apart.
     * Its tags, views and step titles match POI_ADD.
     */
    LOCATION_ERROR_POI_ADD(R.array.error_type_poi_add, 17, (byte) 0) {
        @Override
        public final String getTypeTag(int position) {
            switch (position) {
                case 0:
                    return "2001";
                case 1:
                    return "3001";
                case 2:
                    return "3001";
                case 3:
                    return "5001";
                default:
                    return null;
            }
        }

        @Override
        public final int getStep1TitleId() {
            return R.string.add_report;
        }

        @Override
        public final int getStep2TitleId() {
            return R.string.add_description;
        }

        @Override
        public final ErrorDetailView getView(Context context, int position) {
            switch (position) {
                case 0:
                    return new ErrorDetailAddPoiNormal(context);
                case 1:
                    return new ErrorDetailAddStation(context);
                case 2:
                    return new ErrorDetailAddBusLine(context);
                case 3:
                    return new ErrorDetailAddRoute(context);
                default:
                    return null;
            }
        }
    },
    /**
     * Uses the (int, String) constructor: type array 0, source page left at -1, and tag 7000 for
     * every position.
     */
    MY_LOCATION(0, "7000");

    /**
     * Page number this report type is tied to; -1 when the chosen constructor supplies none.
     */
    private int mSourcePage;
    /**
     * String-array resource id listing the choices; 0 for constants built without an array.
     */
    private int mTypeArrayId;
    /**
     * Fixed tag returned by the default getTypeTag. It is null for constants built through the
     * (byte) constructor, and each of those overrides getTypeTag.
     */
    private String mTypeTag;

    /**
     * Leaves mSourcePage at -1; MY_LOCATION is the only constant built this way.
     */
    ErrorType(int typeArray, String tag) {
        this.mSourcePage = -1;
        this.mTypeArrayId = typeArray;
        this.mTypeTag = tag;
    }

    ErrorType(int typeArray) {
        this.mSourcePage = -1;
        this.mTypeArrayId = typeArray;
    }

    /**
     * Delegates with type array 0 and source page 2, so INDOOR_ADD ends with tag 2001 and page 2.
     */
    ErrorType(String tag) {
        this(0, 2, tag);
    }

    /**
     * The -1 default is replaced right away by the sourcePage argument.
     */
    ErrorType(int typeArray, int sourcePage) {
        this.mSourcePage = -1;
        this.mTypeArrayId = typeArray;
        this.mSourcePage = sourcePage;
    }

    /**
     * Ignores the byte argument and delegates to the two-int constructor, so mTypeTag stays null
     * and the source page is the given value.
     */
    ErrorType(int typeArray, int sourcePage, byte b) {
        this(typeArray, sourcePage);
    }

    ErrorType(int typeArray, int sourcePage, String tag) {
        this.mSourcePage = -1;
        this.mTypeArrayId = typeArray;
        this.mSourcePage = sourcePage;
        this.mTypeTag = tag;
    }

    public int getTypeArrayId() {
        return this.mTypeArrayId;
    }

    /**
     * The default ignores position and returns the constructor's tag. For STREET_VIEW, INDOOR_ADD
     * and MY_LOCATION the tag is the same for every index.
     */
    public String getTypeTag(int position) {
        return this.mTypeTag;
    }

    /**
     * Returns the page number chosen at construction, for example 18 for STATION and -1 for
     * MY_LOCATION.
     */
    public int getSourcePage() {
        return this.mSourcePage;
    }

    /**
     * Default step-one title, used by every constant without an override, such as the FAST_REPORT
     * group.
     */
    public int getStep1TitleId() {
        return R.string.error_report_new;
    }

    /**
     * Default step-two title; only the adding constants replace it with add_description.
     */
    public int getStep2TitleId() {
        return R.string.issue_description;
    }

    /**
     * The default builds a new plain detail view on each call for any position and never returns
     * null.
     */
    public ErrorDetailView getView(Context context, int position) {
        return new ErrorDetailNormal(context);
    }

    /**
     * No-op default: constants without an override leave the bundle unchanged, including any
     * earlier pre_user_des.
     */
    public void addProcessArgs(Context context, NodeFragmentBundle bundle, int position) {
    }
}
