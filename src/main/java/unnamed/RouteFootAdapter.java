/*
 * Adapts a walking route's step descriptions for a list; the item list is built once from the path
 * by RouteFootDescUtil.buildItemList(). getView() picks the icon, text and background by each
 * item's desType. Type 0 gets the start icon, types 1 to 3 get their own action icon, and type 4
 * gets the end icon with the end POI's name. Item text comes from fillItemText(), which joins the
 * first two description strings with a grey comma. The count is cached on the first non-empty
 * call, so later changes to the item list are not counted.
 */
package unnamed;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.foot.model.OnFootNaviPath;
import com.autonavi.minimap.route.foot.model.RouteFootListItemData;

import java.util.List;

public class RouteFootAdapter extends BaseAdapter {
    /**
     * A value of 0 means not yet cached; an empty list keeps it at 0, so the size is read again on
     * each call.
     */
    private int cachedCount = 0;
    private POI endPoi;
    /**
     * Chooses the end row's background, center selector when true or down selector when false; the
     * caller sets it.
     */
    public boolean isLastItem = false;
    private List<RouteFootListItemData> items;
    private LayoutInflater mInflater;
    private POI startPoi;

    public RouteFootAdapter(LayoutInflater inflater, OnFootNaviPath path) {
        this.mInflater = inflater;
        this.startPoi = path.mStartPOI;
        this.endPoi = path.mEndPOI;
        this.items = RouteFootDescUtil.buildItemList(path);
    }

    @Override // android.widget.Adapter
    public int getCount() {
        if (this.items == null) {
            return 0;
        }
        if (this.cachedCount == 0) {
            this.cachedCount = this.items.size();
        }
        return this.cachedCount;
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the item data.
        return position;
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View sv, ViewGroup parent) {
        // A recycled row is reused; a new one is inflated without a parent.
        if (sv == null) {
            sv = this.mInflater.inflate(R.layout.v4_fromto_onfoot_detail_item, null);
        }
        // The background is reset on every call, because the end row replaces it; a recycled end
        // row would otherwise keep that background.
        sv.setBackgroundResource(R.drawable.v4_common_dir_center_selector);
        // The holder is stored in the view's tag, so recycled rows skip the findViewById lookups.
        ViewHolder holder = (ViewHolder) sv.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.icon = (ImageView) sv.findViewById(R.id.img);
            holder.nameView = (TextView) sv.findViewById(R.id.name);
            holder.splitLine = sv.findViewById(R.id.split_line);
            sv.setTag(holder);
        }
        RouteFootListItemData d = this.items.get(position);
        switch (d.desType) {
            case 0:
                holder.icon.setImageResource(R.drawable.action_foot_navi_start);
                // The text is emptied first, so a recycled row shows no old text when there is
                // neither action text nor a start POI.
                holder.nameView.setText("");
                if (d.actionDes != null && d.actionDes.size() > 0) {
                    fillItemText(holder, d);
                } else if (this.startPoi != null) {
                    // Passing the name as both target and keyword makes the whole name dark grey
                    // and bold.
                    holder.nameView.setText(SpanUtils.highlightText(this.startPoi.getName(), this.startPoi.getName()));
                }
                holder.splitLine.setVisibility(0);
                break;
            case 1:
            case 2:
            case 3:
                holder.splitLine.setVisibility(0);
                holder.icon.setImageResource(d.actionIcon);
                fillItemText(holder, d);
                break;
            case 4:
                holder.icon.setImageResource(R.drawable.action_foot_navi_end);
                holder.nameView.setText("");
                if (this.endPoi != null) {
                    SpannableString ss = new SpannableString(ResUtil.getString(RouteFootAdapter.class, R.string.route_arrived)
                            + this.endPoi.getName());
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.argb(255, 51, 51, 51));
                    StyleSpan boldSpan = new StyleSpan(1);
                    // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and StyleSpan(1) is bold;
                    // together they style both the arrival text and the name.
                    ss.setSpan(foregroundColorSpan, 0, ss.length(), 33);
                    ss.setSpan(boldSpan, 0, ss.length(), 33);
                    holder.nameView.setText(ss);
                } else {
                    fillItemText(holder, d);
                }
                // The end row has no divider, so the line is removed (8) rather than only hidden.
                holder.splitLine.setVisibility(8);
                if (this.isLastItem) {
                    sv.setBackgroundResource(R.drawable.v4_common_center_btn_bg_selector);
                } else {
                    sv.setBackgroundResource(R.drawable.v4_common_down_btn_bg_selector);
                }
                break;
        }
        return sv;
    }

    /**
     * Shows only the first description, plain, when there is just one. With two or more, the first
     * two are joined with ", ", and any strings after the second are left out. For example, ["Turn
     * left", "walk 50 m"] becomes "Turn left, walk 50 m".
     */
    private static void fillItemText(ViewHolder holder, RouteFootListItemData d) {
        if (d.actionDes == null || d.actionDes.size() == 0) {
            holder.nameView.setText("");
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(d.actionDes.get(0));
        if (d.actionDes.size() > 1) {
            int location = ssb.length();
            ssb.append(", ");
            // This colour is the same dark grey as argb(255, 51, 51, 51), and the span covers only
            // the comma and the space.
            ssb.setSpan(new ForegroundColorSpan(-13421773), location, ssb.length(), 33);
            SpannableString ss2 = new SpannableString(d.actionDes.get(1));
            // appendSpanned() keeps any spans of the second string at their shifted positions.
            SpanUtils.appendSpanned(ssb, ss2);
        }
        holder.nameView.setText(ssb);
    }

    static final class ViewHolder {
        public ImageView icon;
        public TextView nameView;
        public View splitLine;

        ViewHolder() {
        }
    }
}
