/*
 * Backs a suggestion list that shows either POI results or city results, chosen by the mode field.
 * setCityList and setPoiList swap in a new list, switch mode and call notifyDataSetChanged so the
 * list view reloads. getCount, getItem and getView then all branch on that same mode. City rows
 * show the title plus a formatted count; POI rows show the name only, with the count view hidden.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;

/**
 * 城市检索结果控制
 */
public final class CitySuggestionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * 当前
     * 0: poi结果
     * 1: 城市结果
     */
    private int mode;

    private ArrayList<TrackRecord> cityList;
    private ArrayList<POI> poiList;

    public CitySuggestionAdapter(Context context, ArrayList<TrackRecord> cityList) {
        this.cityList = cityList;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * 设置城市结果
     *
     * @param list 新的数据
     */
    public final void setCityList(ArrayList<TrackRecord> list) {
        cityList = list;
        mode = 1;
        notifyDataSetChanged();
    }

    /**
     * 设置Poi结果
     *
     * @param list 新的数据
     */
    public final void setPoiList(ArrayList<POI> list) {
        poiList = list;
        mode = 0;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        switch (mode) {
        case 0:
            // A null list counts as empty rather than failing.
            return poiList != null ? poiList.size() : 0;
        case 1:
            return cityList != null ? cityList.size() : 0;
        default:
            return 0;
        }
    }

    @Override
    public final Object getItem(int position) {
        // Returns null for a null list, a negative or too large position, or an unknown mode.
        Object object = null;
        switch (mode) {
        case 0:
            if (poiList != null && poiList.size() > position && position >= 0) {
                object = poiList.get(position);
            }
            break;
        case 1:
            if (cityList != null && cityList.size() > position && position >= 0) {
                object = cityList.get(position);
            }
            break;
        }
        return object;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated without a parent and its holder is stored as the tag. A
        // recycled view brings its holder back from the tag, so the lookups by id run once per
        // view.
        ItemViewHolder mHolder = new ItemViewHolder();
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.search_city_suggestion_item, null);
            mHolder.nameView = (TextView) view.findViewById(R.id.name);
            mHolder.numberView = (TextView) view.findViewById(R.id.number);
            view.setTag(mHolder);
        } else {
            mHolder = (ItemViewHolder) view.getTag();
        }
        if (mode == 1) {
            TrackRecord record = (TrackRecord) getItem(position);
            mHolder.nameView.setText(record.title);
            String formatStr = context.getString(R.string.city_suggestion_nums);
            mHolder.numberView.setText(String.format(formatStr, record.count));
            mHolder.numberView.setVisibility(View.VISIBLE);
        } else {
            POI poi = (POI) getItem(position);
            mHolder.nameView.setText(poi.getName());
            // Hidden because a recycled row may still show a city count.
            mHolder.numberView.setVisibility(View.GONE);
        }
        return view;
    }

    final static class ItemViewHolder {
        TextView nameView;
        TextView numberView;
    }

}
