package com.autonavi.minimap.spotguide.network;

import com.autonavi.minimap.spotguide.bean.SpotDownloadBean;
import com.autonavi.server.aos.response.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The downloadable voice packs: the server time (seconds), the list's md5 and one bean a pack. */
public class POIGuideDownloadResponse extends AbstractAOSResponser {
    public long time;
    public String md5;
    public ArrayList<SpotDownloadBean> resultList;

    @Override
    public void parser(byte[] in) throws UnsupportedEncodingException, JSONException {
        JSONObject json = super.parseHeader(in);
        if (json == null) {
            return;
        }
        time = json.optLong("time");
        md5 = json.optString("md5");
        JSONArray list = json.optJSONArray("list");
        if (list != null) {
            resultList = new ArrayList<SpotDownloadBean>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                SpotDownloadBean bean = new SpotDownloadBean(item.optString("name"), item.optString("url"),
                        item.optString("poiid"), null);
                bean.city = item.optString("city");
                bean.fileSize = item.optLong("size");
                resultList.add(bean);
            }
        }
    }

    @Override
    public String getErrorDesc(int code) {
        return errorMessage;
    }
}
