package com.autonavi.minimap.spotguide.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.minimap.spotguide.bean.SearchAroundBean;

import java.util.ArrayList;

/** The search-around grid: each cell is the keyword under its icon. */
public class SearchAroundGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<SearchAroundBean> list;

    public SearchAroundGridAdapter(Context context, ArrayList<SearchAroundBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public SearchAroundBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        SearchAroundBean bean = list.get(position);
        cell.setGravity(Gravity.CENTER);
        cell.setText(bean.des);
        cell.setCompoundDrawablesWithIntrinsicBounds(0, bean.iconRes, 0, 0);
        return cell;
    }
}
