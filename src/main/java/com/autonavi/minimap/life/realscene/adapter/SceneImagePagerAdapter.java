/*
 * Shows a list of photo entries as swipeable pages. Each page is inflated from a layout, and its
 * PhotoView is loaded through CC.bind from the entry's url, with a progress bar hidden once a
 * drawable arrives. The inflated page view is itself the key object the pager tracks. The adapter
 * remembers the page last reported as primary and can attach a shared photo event listener to each
 * new page's PhotoView. convertItems builds the entry list from PhotoItem objects.
 */
package com.autonavi.minimap.life.realscene.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.map.widget.photoview.PhotoView;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.PhotoEntry;
import unnamed.PhotoItem;
import unnamed.PhotoViewUtil;

public class SceneImagePagerAdapter extends PagerAdapter {
    /**
     * Builds a new list in the same order, copying only imgId and url into each PhotoEntry. An
     * empty input gives an empty list.
     */
    public static List<PhotoEntry> convertItems(@NonNull List<PhotoItem> items) {
        List<PhotoEntry> result = new ArrayList<>();
        for (PhotoItem item : items) {
            PhotoEntry detailEntry = new PhotoEntry();
            detailEntry.imgId = item.imgId;
            detailEntry.url = item.url;
            result.add(detailEntry);
        }
        return result;
    }

    /**
     * Must be assigned before the pager asks for pages. getCount treats null as zero pages, but
     * instantiateItem reads it directly.
     */
    public List<PhotoEntry> items;
    private Context context;
    public View primaryView;
    public PhotoViewUtil.OnPhotoEventListener listener;

    public SceneImagePagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    /**
     * Returns null when the list is null or the position is past the end. A negative position
     * still reaches List.get.
     */
    public final PhotoEntry getItem(int position) {
        if (items == null || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.real_scene_detail_view_pager_item, null);
        final PhotoView imageView = (PhotoView) itemView.findViewById(R.id.scene_image_item_detail);

        final View progressBar = itemView.findViewById(R.id.real_scene_image_progressBar);
        // Only a non-null drawable hides the spinner; the error callback is empty, so a failed
        // load leaves it visible.
        CC.bind(imageView, items.get(position).url, null, 0, new Callback<Drawable>() {
            @Override
            public void callback(Drawable drawable) {
                if (drawable != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(Throwable throwable, boolean b) {

            }
        });
        container.addView(itemView);
        // The listener is copied onto each page when it is created, so assigning it later affects
        // only pages created afterwards.
        if(listener != null) {
            imageView.attacher.photoEventListener = listener;
        }
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Holds whichever page view the pager last reported as current.
        primaryView = (View) object;
    }
}
