/*
 * Shows a single photo's detail without paging: only image_id is read and the page callbacks do
 * nothing. The pager gets one entry built from the detail's url when setListener receives it, and
 * both an enabled submit and showTitle close the fragment.
 */
package com.autonavi.minimap.life.realscene.view;

import android.support.annotation.NonNull;
import android.view.View;

import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;

import unnamed.CategoryResponse;
import unnamed.PhotoEntry;
import unnamed.PhotoPageResponse;
import unnamed.RealScenePhotoDetail;

public class SceneDetailSingleFragment extends SceneDetailBaseFragment {
    @Override
    protected final void loadDetail() {
        // 获取图片详情信息
        final NodeFragmentBundle bundle = getNodeFragmentArguments();
        // The arguments must be present, since image_id is read without a null check.
        imageId = bundle.getString("image_id");
    }

    @Override
    public final void setAdapter(@NonNull final PhotoPageResponse response) {
    }

    @Override
    public final void setCallback(@NonNull final CategoryResponse result) {
    }

    @Override
    public final void setSubmitEnabled(final boolean enabled) {
        super.setSubmitEnabled(enabled);
        if (enabled) {
            finishFragment();
        }
    }

    @Override
    public final void setListener(final RealScenePhotoDetail data) {
        super.setListener(data);
        final String imageUrl = data.url;
        final ArrayList<PhotoEntry> list = new ArrayList<>();
        final PhotoEntry entry = new PhotoEntry();
        entry.url = imageUrl;
        list.add(entry);
        // Replaces the items with this one photo, so the pager shows only the detail's image.
        photoAdapter.items = list;
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public final void showTitle(final String title) {
        super.showTitle(title);
        finishFragment();
    }

    @Override
    protected final void initBottomViews() {
        super.initBottomViews();
        getView().findViewById(R.id.scene_image_go_hear).setVisibility(View.GONE);
    }
}
