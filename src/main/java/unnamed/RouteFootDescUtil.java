/*
 * Turns a walking route (OnFootNaviPath) into display rows for a step list. buildItemList makes a
 * start row, then a row from buildSectionItem for each section of positive length that yields
 * text, then an end row: desType 0 for the start, 1 to 3 for sections by action category, and 4
 * for the end. buildGuideItem builds one guidance row per section, with getSectionDesc composing a
 * plain sentence from walk type, length and next action. Most text comes from the plugin
 * application's string resources, so PluginManager.getApplication() must be ready first. The other
 * helpers format taxi fees, durations and distances, map actions to icons through ZouIconMapper,
 * and build a slide-in animation.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.autonavi.common.impl.DebugLog;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.foot.model.OnFootNaviPath;
import com.autonavi.minimap.route.foot.model.OnFootNaviSection;
import com.autonavi.minimap.route.foot.model.RouteFootListItemData;
import com.autonavi.minimap.route.foot.util.RouteFootActionFormater;
import com.autonavi.plugin.PluginManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述步行路线的Util 类
 *
 */
public class RouteFootDescUtil {
    private static String colorFontFormat = "<font color=\"[color]\">%s</font>";
    /**
     * 构建步行item 的列表，包含起点、各路段和终点
     */
    public static List<RouteFootListItemData> buildItemList(OnFootNaviPath segbus){
        // Stays null, and is returned as null, when the path is null or has no sections, so
        // callers then get neither a start nor an end row.
        List<RouteFootListItemData> items = null;
        if(segbus != null && segbus.mOnFootNaviSection != null && segbus.mOnFootNaviSection.size() > 0){
            items = new ArrayList<RouteFootListItemData>();
            //构建起点
            RouteFootListItemData start = new RouteFootListItemData();
            // The first section supplies the start row's street and the distance shown before the
            // first action.
            OnFootNaviSection sectionStart = segbus.mOnFootNaviSection.get(0);
            // A null first section still gets an empty start row added below; only the warning is
            // logged.
            if(sectionStart == null){
                DebugLog.warn("OnFootNaviSection is not valid.");
            }else{

                Resources res = PluginManager.getApplication().getResources();
                SpannableStringBuilder ssb = new SpannableStringBuilder();

                // builder holds the plain from-text so the gray span can be applied to it as one
                // block.
                StringBuilder builder = new StringBuilder();
                builder.append(res.getString(R.string.from));
                // Without a named start POI the row reads as starting from the user's location,
                // while streetName falls back to the unknown-road text.
                if (segbus.mStartPOI != null && !TextUtils.isEmpty(segbus.mStartPOI.getName())) {
                    builder.append(segbus.mStartPOI.getName());
                    start.streetName = segbus.mStartPOI.getName();
                }else {
                    builder.append(res.getString(R.string.my_location));
                    start.streetName = res.getString(R.string.unknown_road);
                }
                ssb.append(builder);
                // EXCLUSIVE_EXCLUSIVE keeps text appended later at the end of the builder outside
                // the gray span, so the street clause added next is not gray.
                ssb.setSpan(new ForegroundColorSpan(Color.GRAY), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Street names that contain the unknown-road text are left out, so only a real
                // street gets the along clause.
                if(!TextUtils.isEmpty(sectionStart.mStreetName)
                        && !sectionStart.mStreetName.contains(res.getString(
                        R.string.unknown_road))){
                    // Capturing the length before appending lets the dark bold spans cover only
                    // the new along-street part, e.g. gray covers 0..n and bold covers n..end.
                    int startIndex = ssb.length();
                    ssb.append(" " +res.getString(R.string.along)).append(sectionStart.mStreetName);
                    int endIndex = ssb.length();
                    ssb.setSpan(new ForegroundColorSpan(0xff333333), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                start.actionDes.add(ssb);

                //根据方向转换为string
                String direction = OnFootNaviSection.getDirectionStr(segbus.mStartDirection);
                // The direction line is added, and startDirection set, only when mStartDirection
                // maps to non-empty text.
                if(!TextUtils.isEmpty(direction)){
                    ssb = new SpannableStringBuilder();
                    int startIndex = 0;
                    // This line is dark and bold over its whole length, starting at index 0 of a
                    // fresh builder.
                    ssb.append(res.getString(R.string.toward) + direction).append(res.getString(R.string.go));
                    int endIndex = ssb.length();
                    ssb.setSpan(new ForegroundColorSpan(0xff333333), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start.startDirection = segbus.mStartDirection;
                    start.actionDes.add(ssb);
                }
                // The start row's distance is the first section's length followed by the afterward
                // text, i.e. how far to walk before the first action.
                start.distanceDes = MapUtil.getLengDesc(sectionStart.mPathlength) + PluginManager.getApplication().getString(R.string.afterward);
                start.desType = 0;
                start.actionIcon = R.drawable.bubble_point_blue_big;
                // pointArray holds a single entry, which is null when there is no start POI.
                start.pointArray = new GeoPoint[]{segbus.mStartPOI != null ? segbus.mStartPOI.getPoint():null};
            }
            // The start row is always first in the list, even when it was left empty above.
            items.add(start);
            int size = segbus.mOnFootNaviSection.size();
            for(int i = 0 ; i < size ; i ++){
                // Null sections are skipped by the check below without stopping the loop.
                OnFootNaviSection section = segbus.mOnFootNaviSection.get(i);
                // Sections with a length of zero or less produce no item. viewIndex is the item's
                // own list position, so lengths [10, 0, 5] give viewIndex 1 and 2.
                if(section != null && section.mPathlength > 0){
                    //构建视图
                    OnFootNaviSection pre = null;
                    if(i > 0){
                        pre = segbus.mOnFootNaviSection.get(i - 1);
                    }
                    OnFootNaviSection next  = null;
                    // next stays null for the last section, so buildSectionItem then has no
                    // following street to name.
                    if(i < size - 1){
                        next = segbus.mOnFootNaviSection.get(i + 1);
                    }
                    // buildSectionItem returns null when neither formatted action yields text, and
                    // such sections are dropped here.
                    RouteFootListItemData item = buildSectionItem(section,next);
                    if(item != null){
                    	item.viewIndex = items.size();
                        //设置item 的对应geopoint
                    	item.pointArray = section == null ? null : section.getPointArray();
                        items.add(item);
                    }
                }

            }
            //构建终点
            RouteFootListItemData end = new RouteFootListItemData();
            // A null or empty end POI name falls back to the generic ending-point text for both
            // the description and streetName.
            if(segbus.mEndPOI != null && segbus.mEndPOI.getName() != null && !(segbus.mEndPOI.getName()).equals("")) {
                end.actionDes.add(new SpannableString(PluginManager.getApplication().getString(R.string.arrive) + segbus.mEndPOI.getName()));
                end.streetName = segbus.mEndPOI.getName();
            }else {
                end.actionDes.add(new SpannableString(PluginManager.getApplication().getString(R.string.ending_point)));
                end.streetName = PluginManager.getApplication().getString(R.string.ending_point);
            }
            end.distanceDes = "";
            end.viewIndex = segbus.mOnFootNaviSection.size() + 1;
            end.actionIcon = R.drawable.bubble_point_red_big;
            end.desType = 4;
            end.pointArray = new GeoPoint[]{segbus.mEndPOI != null ? segbus.mEndPOI.getPoint():null};
            // The end row's viewIndex is its final list position; e.g. a start row plus two
            // section rows gives 3.
            end.viewIndex = items.size();
            items.add(end);
        }
        return items;
    }



    /**
     * 返回出租车费的描述
     */
    public static String getTaxiFeeDesc(OnFootNaviPath segbus){
        // Returns an empty string, not null, when there is no path or the fee is zero or negative.
        String desc = "";
        if(segbus != null && segbus.mTaxiFee > 0){
            Resources res = PluginManager.getApplication().getResources();
            StringBuilder sb = new StringBuilder();
            sb.append(res.getString(R.string.taxi_fee));
                // The fee is appended as is between the two texts, e.g. a fee of 25 yields the
                // taxi_fee text, then 25, then the rmb text.
                sb.append(segbus.mTaxiFee);
            sb.append(PluginManager.getApplication().getString(R.string.rmb));
            desc = sb.toString();
        }
        return desc;
    }
    /**
     * 返回出租车费的描述
     */
    public static String getTaxiFeeString(OnFootNaviPath segbus){
        // Builds the same taxi_fee, amount, rmb text as getTaxiFeeDesc, with an empty string when
        // there is nothing to show.
        String desc = "";
        if(segbus != null && segbus.mTaxiFee > 0){
            Resources res = PluginManager.getApplication().getResources();
            StringBuilder sb = new StringBuilder();
            sb.append(res.getString(R.string.taxi_fee));
            sb.append(segbus.mTaxiFee);
            sb.append(PluginManager.getApplication().getString(R.string.rmb));
            desc = sb.toString();
        }
        return desc;
    }
    /*
     * 构建步行路段的item，没有描述时返回null
     */
    private static RouteFootListItemData buildSectionItem(OnFootNaviSection now,
			OnFootNaviSection next) {
		RouteFootListItemData item = null;
        if(now != null){
            // distance is kept even for a zero or negative length and stored as onFootDistance,
            // while distanceDes below is set only for positive lengths.
            String distance = MapUtil.getLengDesc(now.mPathlength);
            item = new RouteFootListItemData();
            // desType starts at 1 and changes below only for MOVE and FACILITY actions.
            item.desType = 1;
            if(now.mPathlength > 0){
                item.distanceDes = MapUtil.getLengDesc(now.mPathlength);
            }

            RouteFootActionFormater formater = RouteFootActionFormater.DEFAULT;
            int iconID = 0;
			// Action codes map to list icons; codes with no case, such as 10, 15 or 30, and
			// anything outside 2..40 get action9, as do 16 and 23 to 25.
			switch (now.mNavigtionAction) {
			case 2:
				iconID = R.drawable.action2;
				break;
			case 3:
				iconID = R.drawable.action3;
				break;
			case 4:
				iconID = R.drawable.action4;
				break;
			case 5:
				iconID = R.drawable.action5;
				break;
			case 6:
				iconID = R.drawable.action6;
				break;
			case 7:
				iconID = R.drawable.action7;
				break;
			case 8:
				iconID = R.drawable.action8;
				break;
			case 9:
				iconID = R.drawable.action9;
				break;
			case 11:
				iconID = R.drawable.action11;
				break;
			case 12:
				iconID = R.drawable.action12;
				break;
			case 13:
				iconID = R.drawable.action13;
				break;
			case 14:
				iconID = R.drawable.action14;
				break;
			case 16:
			    iconID = R.drawable.action9;
				break;
			case 17:
				iconID = R.drawable.action_cross;
				break;
			case 18:
				iconID = R.drawable.action_pass_bridge;
				break;
			case 19:
				iconID = R.drawable.action25;
				break;
			case 20:
				iconID = R.drawable.action_pass_yard;
				break;
			case 21:
				iconID = R.drawable.action_pass_garden;
				break;
			case 22:
				iconID = R.drawable.action23;
				break;
			case 23:
				iconID = R.drawable.action9;
				break;
			case 24:
				iconID = R.drawable.action9;
				break;
			case 25:
				iconID = R.drawable.action9;
				break;
			case 26:
				iconID = R.drawable.action25;
				break;
			case 27:
				iconID = R.drawable.action_cross;
				break;
			case 28:
				iconID = R.drawable.action28;
				break;
			case 29:
				iconID = R.drawable.action29;
				break;
			case 31:
				iconID = R.drawable.action21;
				break;
			case 32:
				iconID = R.drawable.action21;
				break;
			case 33:
				iconID = R.drawable.action29;
				break;
			case 34:
				iconID = R.drawable.action28;
				break;
			case 35:
				iconID = R.drawable.action25;
				break;
			case 36:
				iconID = R.drawable.action24;
				break;
			case 37:
				iconID = R.drawable.action24;
				break;
			case 38:
				iconID = R.drawable.action22;
				break;
			case 39:
				iconID = R.drawable.action21;
				break;
			case 40:
				iconID = R.drawable.action23;
				break;
			default:
				iconID = R.drawable.action9;
			}
            item.actionIcon = iconID;
            item.action = now.mNavigtionAction;
            item.streetName = now.mStreetName;
            // path is the street named in the second description line; it comes from the next
            // section unless that section's action is 36.
            String path = null;
            if(next != null && next.mNavigtionAction != 36){
                path = next.mStreetName;
            }
            //动作分类
            final int TURN = 1;

            final int MOVE = 2;
            final int FACILITY = 3;
            int catalog = 0;

            // Categories by action value: 2 to 15 is TURN, 16 to 35 MOVE, 36 to 40 FACILITY; 0, 1,
            // negative values and values above 40 stay at 0 and keep the DEFAULT formatter with
            // desType 1.
            byte action = item.action;
            if(action > 1){
                if(action <= 15){
                    catalog = TURN;
                }else if (action <= 35){
                    catalog = MOVE;
                }else if(action <= 40){
                    catalog = FACILITY;
                }
            }
            // Example: action 28 falls in 16..35, so the row uses WALKING_FACILITY and desType 2.
            if(catalog == MOVE){
                formater = RouteFootActionFormater.WALKING_FACILITY;
                item.desType = 2;
            }else if(catalog == FACILITY){
                formater = RouteFootActionFormater.TURNING;
                item.desType = 3;
                try{
                    // For facility actions streetName is read as JSON and its building field
                    // replaces path; if parsing fails or the field is missing, the JSONException
                    // is swallowed and path keeps the next section's street.
                    JSONObject obj = new JSONObject(item.streetName);
                    path = obj.getString("building");
                }catch(JSONException e){
                }
            }else if(catalog == TURN){
                item.desType = 1;
                formater = RouteFootActionFormater.TURNING;
                // A split section or action 15 switches a turn row to the go-straight wording, so
                // action 15 always reads as going straight.
                if(1 == now.m_Split || item.action == 15){
                	formater = RouteFootActionFormater.GO_STRAIGHT;
                }
            }
            // The first line describes this section's action on its own street and the second
            // names where it leads; either may be null and is then left out.
            CharSequence actionDes = formater.formatSegmentFirstAction(item.action, item.streetName, now.mPathlength);
            CharSequence actionDes2 = formater.formatSegmentSecondAction(item.action, path, now.mPathlength);
            if(actionDes != null){
                item.actionDes.add(actionDes);
            }
            if(actionDes2 != null){
                item.actionDes.add(actionDes2);
            }

            // Guidance fields are filled only for rows with text; a row with no description
            // becomes null and is dropped by buildItemList.
            if(!(item.actionDes.size() == 0) ){
                //设置引导内容
                item.mainActionNavi = now.mNaviActionStr;
                item.assiActionNavi = now.mNaviAssiActionStr;
                item.onFootDistance = distance;
                item.walkType = now.mWalkType;
            }else{
                item = null;
            }
        }
		return item;
	}

    /**
     * 构建步行路段的导航信息
     * pre为null时表示起点
     * 当没有描述信息时，路段长度为0显示直走，否则显示步行的距离
     */
    public static RouteFootListItemData buildGuideItem(OnFootNaviSection pre,OnFootNaviSection now) {
        // now must not be null, since it is dereferenced here before any check.
        String distance = MapUtil.getLengDesc(now.mPathlength);
        StringBuffer sb = new StringBuffer();
        int drawableID = 0;
        RouteFootListItemData item = new RouteFootListItemData();
        // A null pre marks the first section: the icon is fixed to action9 and the text may open
        // with a direction clause.
        if(pre == null){
            item.actionIcon = R.drawable.action9;
            item.streetName = now.mStreetName;
            // The direction clause is added only when the text returned for -1 is non-empty.
            String directionStr = OnFootNaviSection.getDirectionStr(-1);
            if(!TextUtils.isEmpty(directionStr)){
                sb.append(ResUtil.getString(RouteFootDescUtil.class , R.string.route_towards)).append(directionStr);
            }
            sb.append(getSectionDesc(now));
        }else{
            // This icon table differs from buildSectionItem's: here 1 maps to action2 and 2 to
            // action3, 9 and 10 share icons with 3 and 4, and 36 to 40 use the zou drawables.
            switch (now.mNavigtionAction) {
			case 0:
				drawableID = R.drawable.action9;
				break;
			case 1:
				drawableID = R.drawable.action2;
				break;
			case 2:
				drawableID = R.drawable.action3;
				break;
			case 3:
			case 9:
				drawableID = R.drawable.action4;
				break;
			case 4:
			case 10:
				drawableID = R.drawable.action5;
				break;
			case 5:
				drawableID = R.drawable.action6;
				break;
			case 6:
				drawableID = R.drawable.action7;
				break;
			case 7:
				drawableID = R.drawable.action8;
				break;
			case 8:
				drawableID = R.drawable.action9;
				break;
			case 11:
				drawableID = R.drawable.action11;
				break;
			case 12:
				drawableID = R.drawable.action12;
				break;
			case 13:
				drawableID = R.drawable.action13;
				break;
			case 14:
				drawableID = R.drawable.action14;
				break;

			case 36:
			case 37:
				drawableID = R.drawable.zou31;
				break;
			case 38:
				drawableID = R.drawable.zou23;
				break;
			case 39:
				drawableID = R.drawable.zou19;
				break;
			case 40:
				drawableID = R.drawable.zou22;
				break;
			default:
				drawableID = R.drawable.action9;
				break;
			}
            item.actionIcon = drawableID;
            item.streetName = now.mStreetName;
            sb.append(getSectionDesc(now));
        }
        item.mainActionNavi = now.mNaviActionStr;
        item.assiActionNavi = now.mNaviAssiActionStr;
        item.onFootDistance = distance;
        item.action = now.mNavigtionAction;
        // getSectionDesc can return empty text, e.g. for a walkType 0 section with no street, no
        // positive length and no action string; then a zero length reads as going straight and any
        // other length as walking that distance.
        if(sb.length() == 0){
            if(now.mPathlength == 0){
                sb.append(ResUtil.getString(RouteFootDescUtil.class , R.string.route_foot_navi_straight));
            }else{
                sb.append(ResUtil.getString(RouteFootDescUtil.class , R.string.route_foot)).append(MapUtil.getLengDesc(now.mPathlength));
            }
        }
        // The whole sentence is bold and dark grey, and every guide row gets desType 1, the first
        // one included.
        SpannableString ss = new SpannableString(sb.toString());
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(0xff333333), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.actionDes.add(ss);
        item.desType = 1;
        return item;
	}

    //根据动作值获取走路图标的资源Id
    public static int getActionIcon(byte action) {
        // The byte is widened to int, so negative values reach the mapper's default icon.
        return ZouIconMapper.getZouIconRes(action);
    }

	//获取 section 的描述
	private static String getSectionDesc(OnFootNaviSection section){
        String path = null;
        // Returns null only for a null section; otherwise it returns a string that may be empty.
        if(section == null){
            return path;
        }
        StringBuilder sb = new StringBuilder();
        Resources res = PluginManager.getApplication().getResources();
        //下车后的前行方向
        if(section.isBusSectionStart && (section.mNaviAssiAction == 86 || section.mNaviAssiAction == 87)){
            if(!TextUtils.isEmpty(section.mNaviActionStr)){
                sb.append(res.getString(R.string.after_left_car));
                String direction = "";
                switch (section.mNaviAssiAction) {
                    case 86:
                        direction = PluginManager.getApplication().getString(R.string.walk_back);
                        break;
                    case 87:
                        direction = PluginManager.getApplication().getString(R.string.walk_front);
                        break;
                    default:
                        break;
                }
                sb.append(direction);
            }
        }else if(section.mWalkType == 0){
            if(!TextUtils.isEmpty(section.mStreetName)){
                sb.append(res.getString(R.string.along)).append(section.mStreetName).append(res.getString(R.string.walking));
            }
        }else{
            // Unlisted walk types leave type empty, so the text is just the walking word.
            String type = "";
            switch(section.mWalkType){
                case 1:
                    type = res.getString(R.string.pass_crosswalk);break;
                case 2:
                    type = res.getString(R.string.along_crosswalk);break;
                case 3:
                    type = res.getString(R.string.along_underground);break;
                case 4:
                    type = res.getString(R.string.along_over_street);break;
                case 5:
                    type = res.getString(R.string.along_underground);break;
                case 6:
                    type = res.getString(R.string.along_park);break;
                case 7:
                    type = res.getString(R.string.along_yard);break;
                case 8:
                    type = res.getString(R.string.take_elevator);break;
                case 9:
                    type = res.getString(R.string.take_stairway);break;
                case 10:
                    type = res.getString(R.string.take_staircase);break;
                case 11:
                    type = res.getString(R.string.along_over_passway);break;
                case 12:
                    type = res.getString(R.string.along_tunnel);break;
                case 13:
                    type = res.getString(R.string.along_crosswalk);break;
                case 14:
                    type = res.getString(R.string.take_boat);break;
                case 15:
                    type = res.getString(R.string.take_sightseeing_car);break;
                case 16:
                    type = res.getString(R.string.take_rope_way);break;
                default:
                    break;
            }
            sb.append(type).append(res.getString(R.string.walking));
        }
        // A positive length is appended straight after any earlier clause, or after the walking
        // word when the text is still empty.
        if(section.mPathlength > 0){
            if(sb.length() > 0){
                sb.append(MapUtil.getLengDesc(section.mPathlength));
            }else{
                sb.append(res.getString(R.string.walking)).append(MapUtil.getLengDesc(section.mPathlength));
            }
        }

        // An action string of "0x00" counts as no action; actions without a case, such as 7 or 11
        // to 16, append the afterward text with an empty action. Example: walkType 0, street S,
        // length 120, action 1 gives along, S, walking, the length text, afterward, turn_left.
        if(!TextUtils.isEmpty(section.mNaviActionStr) && !section.mNaviActionStr.equals("0x00")){
            sb.append(PluginManager.getApplication().getResources().getString(R.string.afterward));
            String actionDes = "";
            switch(section.mNavigtionAction){
                case 0:
                    actionDes = res.getString(R.string.walking);
                    break;
                case 1:
                    actionDes = res.getString(R.string.navigation_turn_left);
                    break;
                case 2:
                    actionDes = res.getString(R.string.navigation_turn_right);
                    break;
                case 3:
                    actionDes = res.getString(R.string.walk_straight_along_left);
                    break;
                case 4:
                    actionDes = res.getString(R.string.walk_straight_along_right);
                    break;
                case 5:
                    actionDes = res.getString(R.string.walk_backward_along_left);
                    break;
                case 6:
                    actionDes = res.getString(R.string.walk_backward_along_right);
                    break;
                case 8:
                    actionDes = res.getString(R.string.walk_straight);
                    break;
                case 9:
                    actionDes = res.getString(R.string.walk_keep_left);
                    break;
                case 10:
                    actionDes = res.getString(R.string.walk_keep_right);
                    break;
                case 17:
                    actionDes = res.getString(R.string.pass_crosswalk);
                    break;
                case 18:
                    actionDes = res.getString(R.string.pass_over_street);
                    break;
                case 19:
                    actionDes = res.getString(R.string.pass_underground);
                    break;
                case 20:
                    actionDes = res.getString(R.string.pass_yard);
                    break;
                case 32:
                    actionDes = res.getString(R.string.pass_diagnal);
                    break;
                case 36:
                    actionDes = res.getString(R.string.action_enter_building);
                    break;
                case 37:
                    actionDes = res.getString(R.string.action_exit_building);
                    break;
                case 38:
                    actionDes = res.getString(R.string.elevator);
                    break;
                case 39:
                    actionDes = res.getString(R.string.stairway);
                    break;
                case 40:
                    actionDes = res.getString(R.string.staircase);
                    break;
                default:
                    break;
            }
            sb.append(actionDes);
        }
        path = sb.toString();
        return path;
	}

    /**
     * Integer division runs before the multiply, so remainders are dropped: 160 gives 160 / 75 =
     * 2, then 120, and any value under 75 gives 0.
     */
    public static String formatDuration(int routeTime) {
        return DurationFormatter.formatDuration(routeTime / 75 * 60);
    }

    public static String formatDistance(int distance) {
        // getLengDesc2 returns a pair whose two entries are joined after a leading space.
        String[] pair = MapUtil.getLengDesc2(distance);
        String s = " " + pair[0];
        s += pair[1];
        return s;
    }

    public static TranslateAnimation createSlideAnimation(){
        // Starts one full own height below (Y from 1.0 to 0.0 relative to self) with no X
        // movement, so the view slides up into place over 300 ms.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(300);
        return anim;
    }
}
