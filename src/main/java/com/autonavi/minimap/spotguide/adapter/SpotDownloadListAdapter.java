package com.autonavi.minimap.spotguide.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.minimap.spotguide.bean.SpotDownloadBean;

import java.util.List;

/** Rows of the spot guide downloads: the spot's name and how far its voice pack is. */
public class SpotDownloadListAdapter extends BaseAdapter {
    private final Context context;
    private final List<SpotDownloadBean> list;

    public SpotDownloadListAdapter(Context context, List<SpotDownloadBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public SpotDownloadBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setText(statusText(list.get(position)));
        return row;
    }

    /** "name  status", with the percent while it is downloading or paused. */
    public static String statusText(SpotDownloadBean bean) {
        String state;
        if ("complete".equals(bean.downLoadStatus)) {
            state = "已下载";
        } else if ("downloading".equals(bean.downLoadStatus)) {
            state = "下载中 " + bean.downloadPercent + "%";
        } else if ("pause".equals(bean.downLoadStatus)) {
            state = "已暂停 " + bean.downloadPercent + "%";
        } else {
            state = "未下载";
        }
        return bean.name + "  " + state;
    }
}
