/*
 * Lists the saved drive-page favourites from the local DAO in a RecyclerView, newest first, and
 * opens the detail page when an item is tapped. loadFavourites runs when the view is created and
 * again on every resume. Each load turns every entity into a BannerItem and hands the new list to
 * a single adapter, which is created on the first load. An empty result hides the list and shows
 * the empty view. The layout manager's scroll state is saved and restored through the fragment's
 * state bundle under a key built from the class name.
 */
package com.autonavi.minimap.basemap.drivepage.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.common.widget.view.recyclerview.LinearLayoutManager;
import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;
import com.autonavi.map.db.DrivePageFavouriteDao;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.BannerItem;
import unnamed.DrivePageFavouriteEntity;
import unnamed.DrivePageFavouriteHolder;
import unnamed.ItemTapDetector;

public class DrivePageFavouriteFragment extends NodeFragment {
    /**
     * The class name is prefixed so this entry cannot clash with other keys in the saved-state
     * bundle.
     */
    private static final String recyclerLayoutKey = DrivePageFavouriteFragment.class.getName() + "recycler.layout";

    private RecyclerView listView;
    private View emptyView;
    private FavouriteAdapter adapter;

    /**
     * items is replaced by loadFavourites on each load. Both binding and getItemCount read it
     * directly.
     */
    final class FavouriteAdapter extends RecyclerView.Adapter {
        private DisplayMetrics metrics;
        List<BannerItem> items;

        public FavouriteAdapter(DisplayMetrics metrics) {
            this.metrics = metrics;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view =
                    inflater.inflate(R.layout.layout_banner_list_item1, parent, false);
            return new FavouriteViewHolder(view);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            FavouriteViewHolder holder = (FavouriteViewHolder) viewHolder;
            BannerItem item = items.get(position);
            // The holder keeps the bound item next to its views.
            holder.item = item;
            holder.titleText.setText(item.title);
            holder.authorText.setText(item.author);
            holder.dateText.setText(item.date);
            holder.categoryText.setText(item.category);

            // The image URL is bound to the banner view, with drive_image_default passed as the
            // default drawable.
            CC.bind(holder.bannerImage, item.imageUrl, null, R.drawable.drive_image_default, null);
            ViewGroup.LayoutParams params = holder.bannerImage.getLayoutParams();
            // Banners span the full screen width. On a 1080-pixel-wide screen the height is 1080 ×
            // 0.38961038 ≈ 420.78, which is cut to 420.
            params.width = metrics.widthPixels;
            // Banner height is 30/77 of the screen width.
            params.height = (int)(metrics.widthPixels * .38961038f);
            holder.bannerImage.setLayoutParams(params);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    final class FavouriteViewHolder extends RecyclerView.ViewHolder {
        BannerItem item;
        final ImageView bannerImage;
        final TextView titleText;
        final TextView authorText;
        final TextView dateText;
        final TextView categoryText;

        public FavouriteViewHolder(View view) {
            super(view);

            bannerImage = (ImageView) view.findViewById(R.id.banner_list_item_iv);
            titleText = (TextView) view.findViewById(R.id.banner_title_tv);
            authorText = (TextView) view.findViewById(R.id.author_tv);
            dateText = (TextView) view.findViewById(R.id.date_tv);
            categoryText = (TextView) view.findViewById(R.id.category_tv);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_drive_page_favourite_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 标题栏
        view.findViewById(R.id.title_btn_left).setOnClickListener(titleBackListener);
        ((TextView)view.findViewById(R.id.title_text_name)).setText(R.string.drive_page_favourite_title);

        listView = (RecyclerView) view.findViewById(R.id.drive_page_favourite_list);
        listView.setLayoutManager(new LinearLayoutManager(1));
        listView.addOnItemTouchListener(new ItemTapDetector(getContext(), new ItemTapDetector.OnItemTapListener() {
            @Override
            public void onItemTap(int position) {
                if (adapter != null) {
                    // Positions outside the current list, such as a tap that misses an item, are
                    // ignored.
                    BannerItem item = position >= 0 && position < adapter.getItemCount()
                            ? adapter.items.get(position) : null;
                    if (item == null) {
                        return;
                    }
                    // The bundle opens the detail page. Of the keys set here,
                    // DrivePageDetailFragment reads url, use_web_title and show_loading_anim. No
                    // category_list is sent, so the detail page fetches categories itself.
                    NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.minimap.drive.detail", "com.autonavi.minimap.custom");
                    bundle.putString("url", item.link);
                    bundle.putBoolean("use_web_title", true);
                    bundle.putBoolean("show_bottom_bar", false);
                    bundle.putBoolean("show_loading_anim", false);
                    bundle.putBoolean("show_right_btn_for_other", true);
                    LogManager.actionLogV2("P00126", "B001");
                    // The detail page is started from whatever fragment CC reports as last, not
                    // from this fragment directly.
                    CC.getLastFragment().startFragment(bundle);
                }
            }
        }));
        emptyView = view.findViewById(R.id.empty);

        // This is the first load; onResume loads again each time the fragment returns.
        loadFavourites();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Scroll state is restored only when a saved bundle exists; otherwise the list starts at
        // the top.
        if (savedInstanceState != null) {
            Parcelable p = savedInstanceState.getParcelable(recyclerLayoutKey);
            ((LinearLayoutManager) listView.mLayout).onRestoreInstanceState(p);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the layout manager's state under the same key that onViewStateRestored reads.
        outState.putParcelable(recyclerLayoutKey, ((LinearLayoutManager) listView.mLayout).onSaveInstanceState());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume makes favourites removed or added on the detail page show up on
        // return.
        loadFavourites();
    }

    private void loadFavourites() {
        DrivePageFavouriteDao dao =
                DrivePageFavouriteHolder.getInstance(getContext()).drivePageFavouriteDao;
        // Sorting by Time in descending order puts the most recently favourited item first, since
        // the detail page stamps each record with the current time when saving it.
        List<DrivePageFavouriteEntity> favouriteList = dao.queryBuilder()
                .where(DrivePageFavouriteDao.Properties.Id.gt("0"))
                .orderDesc(DrivePageFavouriteDao.Properties.Time)
                .build()
                .list();

        List<BannerItem> items = new ArrayList<>();
        for (DrivePageFavouriteEntity entity : favouriteList) {
            items.add(new BannerItem.Builder()
                    .setKey(entity.id)
                    .setTitle(entity.title)
                    .setImageUrl(entity.imageUrl)
                    .setLink(entity.url)
                    .setAuthor(entity.author)
                    .setDate(entity.date)
                    .setCategory(entity.category)
                    .setDescription(entity.description)
                    .build());
        }

        // The adapter and the screen metrics it uses for banner size are captured once; later
        // loads only swap the list.
        if (adapter == null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            adapter = new FavouriteAdapter(metrics);
            listView.setAdapter(adapter);
        }
        adapter.items = items;
        if (adapter.items != null) {
            adapter.notifyDataSetChanged();
        } else {
            throw new IllegalArgumentException("DrivePageFavouriteFragment#DrivePageFavouriteAdapter don't support null data.");
        }

        // Update view.
        if (items.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private final View.OnClickListener titleBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.title_btn_left) { // 返回箭头
                // Logs the back action before closing the page.
                LogManager.actionLogV2("P00126", "B002");
                finishFragment();
            }
        }
    };
}
