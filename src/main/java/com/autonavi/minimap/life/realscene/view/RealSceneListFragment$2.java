package com.autonavi.minimap.life.realscene.view;

import com.autonavi.sdk.log.LogManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PhotoAdapter;
import unnamed.PhotoEntry;
import unnamed.RealSceneHelper;

/**
 * Logs the photo's name, then opens the image list for its area with its paging data. A JSON
 * failure only drops the name; logging and navigation still run.
 */
final class RealSceneListFragment$2 implements PhotoAdapter.PhotoSelectListener {
    final RealSceneListFragment owner;

    RealSceneListFragment$2(final RealSceneListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPhotoSelected(PhotoEntry entry, List<PhotoEntry> data) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", entry.poiName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.actionLogV2("P00131", "B003", jsonObject);

        RealSceneHelper.openImageListByArea(this.owner, entry.areaId, entry.imgId, entry.imageUrl,
                data, entry.pageNumber,
                entry.pageSize, entry.index, entry.totalCount);
    }
}
