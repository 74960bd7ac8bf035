/*
 * Shows a horizontally scrolling strip of movie cards under a title, with divider lines and a
 * "more movies" link. Callers assign the public movieList and centerPoint fields. The inner
 * HotBroadcastMoviePagerAdapter reads movieList to size the strip and fill one
 * HotBroadcastItemView per position. It hands every card the fragment and map point captured by
 * the constructor. Clicking the link launches the cinema list at whatever centerPoint holds at
 * that moment, and setContentVisibility hides or shows every child view together.
 */
package com.autonavi.map.life.movie.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.movie.model.MovieEntity;

import java.util.List;

import unnamed.CinemaListLauncher;
import unnamed.HotBroadcastItemView;

/**
 * 热门推荐头部
 */
public final class MovieHomePageHotBroadcastHeader extends RelativeLayout implements View.OnClickListener {

    /**
     * 水平ViewPager
     */
    public ViewPager horizontalPager;
    
    /**
     * 顶部分割线
     */
    private ImageView dividerTop;
    
    /**
     * 分割线
     */
    private ImageView divider;
    
    /**
     * 底部分割线
     */
    private ImageView dividerBottom;

    /**
     * 更多电影
     */
    private TextView moreMovieView;
    
    /**
     * 标题
     */
    private TextView titleView;

    /**
     * Captured once by the constructor and passed unchanged to each item view the adapter creates.
     */
    private NodeFragment nodeFragment;
    private GeoPoint mapPoint;
    
    /**
     * 电影列表
     */
    public List<MovieEntity> movieList;
    
    /**
     * 点击“更多电影”时使用的位置
     */
    public GeoPoint centerPoint;

    /**
     * Uses the fragment's activity as the view context, then runs init so every child reference is
     * resolved before any other method can use it.
     */
    public MovieHomePageHotBroadcastHeader(NodeFragment fragment, GeoPoint point) {
        super(fragment.getActivity());
        nodeFragment = fragment;
        mapPoint = point;
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's children directly to this
        // RelativeLayout, which is why the findViewById calls below can find them.
        inflate(getContext(), R.layout.movie_homepage_hot_broadcast_header, this);
        horizontalPager = (ViewPager) findViewById(R.id.movie_horizontal_pager); // 水平ViewPager

        // A margin of 0 dip converts to 0 pixels, so adjacent pages sit with no gap between them.
        horizontalPager.setPageMargin(ResUtil.dipToPixel(getContext(), 0));
       
        moreMovieView = (TextView) findViewById(R.id.more_movie); // 更多电影
        dividerTop = (ImageView) findViewById(R.id.divider_top); // 顶部分割线
        dividerBottom = (ImageView) findViewById(R.id.divider_bottom); // 底部分割线
        divider = (ImageView) findViewById(R.id.divider); // 分割线
        titleView = (TextView) findViewById(R.id.hot_broadcast_header_title);
        
        // Only the "more movies" view is registered, so onClick only ever sees that view.
        moreMovieView.setOnClickListener(this);
    }

    /**
     * 设置内容是否可见
     */
    public final void setContentVisibility(final int visibility) {
        // The same value goes to all six children; for example GONE collapses the whole content,
        // leaving only this empty layout.
        horizontalPager.setVisibility(visibility);
        moreMovieView.setVisibility(visibility);
        dividerTop.setVisibility(visibility);
        divider.setVisibility(visibility);
        dividerBottom.setVisibility(visibility);
        titleView.setVisibility(visibility);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.more_movie) {
            // Passes the current value of the public centerPoint field, so callers must assign it
            // before the link is clicked.
            CinemaListLauncher.getInstance().launch(centerPoint);
        } 
    }
    
    /**
     * Inner, non-static class, so it reads the outer movieList, nodeFragment and mapPoint directly
     * rather than holding copies.
     */
    public final class HotBroadcastMoviePagerAdapter extends PagerAdapter {

        /**
         * Caches one card per position; entries are never removed, so a page that comes back after
         * destroyItem reuses its earlier card.
         */
        private SparseArray<HotBroadcastItemView> itemViews = new SparseArray<HotBroadcastItemView>();

        @Override
        public final float getPageWidth(int position) {
            // Each page takes 0.326 of the pager width, so about three cards are visible at once
            // (3 × 0.326 = 0.978).
            return 0.326f;
        }

        @Override
        public final int getCount() {
            // A null list yields zero pages, so the pager shows nothing until movieList is
            // assigned.
            return movieList != null ? movieList.size() : 0;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the card view itself as the page key, so identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager; the card stays in itemViews and is re-added
            // on the next instantiateItem for that position.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Reuses the cached card when one exists, otherwise builds a new one and stores it
            // under this position.
            HotBroadcastItemView itemView = itemViews.get(position, null);
            if (itemView == null) {
                itemView = new HotBroadcastItemView(nodeFragment, mapPoint);
                itemViews.put(position, itemView);
            }

            // Every child view is set explicitly in each branch below, because a reused card still
            // shows whatever an earlier binding left on it.
            MovieEntity entity = movieList.get(position);
            if (entity != null) {
                itemView.movie = entity;

                // 电影名称
                if (!TextUtils.isEmpty(entity.getName())) {
                    itemView.nameView.setText(entity.getName());
                    itemView.nameView.setVisibility(View.VISIBLE);
                } else {
                    itemView.nameView.setText("");
                    itemView.nameView.setVisibility(View.INVISIBLE);
                }

                // 电影评分
                double star = entity.getStar();
                // The score view is shown even without a score; a NaN star gives empty text, while
                // for example 8.5 gives "8.5".
                itemView.scoreView.setVisibility(View.VISIBLE);
                if (!Double.isNaN(star)) {
                    itemView.scoreView.setText(String.valueOf(star));
                } else {
                    itemView.scoreView.setText("");
                }

                MovieEntity.CinemaInfo cinemaInfo = entity.getCinemaInfo();
                // Cinema details count as present only when cinemaId is non-empty; the same test
                // later decides whether the action button appears.
                if (cinemaInfo != null && !TextUtils.isEmpty(cinemaInfo.cinemaId)) { // 影院信息可用
                    // 影院名称
                    String cinemaName = cinemaInfo.cinemaName;
                    if (!TextUtils.isEmpty(cinemaName)) {
                        itemView.cinemaNameView.setText(cinemaName);
                        itemView.cinemaNameView.setVisibility(View.VISIBLE);
                    } else {
                        itemView.cinemaNameView.setText("");
                        itemView.cinemaNameView.setVisibility(View.INVISIBLE);
                    }

                    // 影院电影放映时间
                    String cinemaTime = cinemaInfo.cinemaTime;
                    if (!TextUtils.isEmpty(cinemaTime)) {
                        itemView.cinemaTimeView.setText(cinemaTime);
                        itemView.cinemaTimeView.setVisibility(View.VISIBLE);
                    } else {
                        itemView.cinemaTimeView.setText("");
                        itemView.cinemaTimeView.setVisibility(View.INVISIBLE);
                    }

                    // 放映类型与语言
                    String cinemaLang = cinemaInfo.cinemaLang;
                    String screenType = cinemaInfo.screenType;
                    // Only when both are empty is the line hidden; otherwise screen type comes
                    // first with no separator, so "IMAX" and "English" give "IMAXEnglish".
                    if (TextUtils.isEmpty(cinemaLang) && TextUtils.isEmpty(screenType)) {
                        itemView.messageView.setVisibility(View.INVISIBLE);
                        itemView.messageView.setText("");
                    } else {
                        StringBuilder builder = new StringBuilder();
                        if (!TextUtils.isEmpty(screenType)) {
                            builder.append(screenType);
                        }
                        if (!TextUtils.isEmpty(cinemaLang)) {
                            builder.append(cinemaLang);
                        }
                        itemView.messageView.setVisibility(View.VISIBLE);
                        itemView.messageView.setText(builder.toString());
                    }
                } else { // 隐藏相关的影院信息视图
                    // Without usable cinema info, the name and time views are only hidden and
                    // their old text is kept; only the message text is cleared.
                    itemView.cinemaNameView.setVisibility(View.INVISIBLE);
                    itemView.cinemaTimeView.setVisibility(View.INVISIBLE);
                    itemView.messageView.setVisibility(View.INVISIBLE);
                    itemView.messageView.setText("");
                }

                // 显示电影图片
                String picture = entity.getPicture();
                if (!TextUtils.isEmpty(picture)) {
                    // A non-empty URL goes to CC.bind with groupbuy_icon_null as the fallback
                    // drawable, the same image set directly when there is no URL.
                    CC.bind(itemView.pictureView, picture, null, R.drawable.groupbuy_icon_null);
                } else {
                    itemView.pictureView.setImageResource(R.drawable.groupbuy_icon_null);
                }

                // 根据按钮类型更新行动按钮
                if (cinemaInfo != null && !TextUtils.isEmpty(cinemaInfo.cinemaId)) {
                    // The button is shown before buttonType is checked; any value other than "0",
                    // "1" or "2", including null, hides it again.
                    itemView.actionButton.setVisibility(View.VISIBLE);
                    if ("0".equals(cinemaInfo.buttonType)) {
                        itemView.actionButton.setText(R.string.cinema_detail);
                        itemView.actionButton.setBackgroundResource(R.drawable.btn_yellow);
                        // Each binding installs a new listener built around this cinemaInfo,
                        // replacing the one from any earlier binding of the reused card.
                        itemView.actionButton.setOnClickListener(itemView.new CinemaDetailClickListener(cinemaInfo));
                    } else if ("2".equals(cinemaInfo.buttonType)) {
                        itemView.actionButton.setText(R.string.movie_groupbuy);
                        itemView.actionButton.setBackgroundResource(R.drawable.btn_red);
                        itemView.actionButton.setOnClickListener(itemView.new GroupBuyClickListener(cinemaInfo));
                    } else if ("1".equals(cinemaInfo.buttonType)) {
                        itemView.actionButton.setText(R.string.quick_choose_chair);
                        itemView.actionButton.setBackgroundResource(R.drawable.btn_yellow);
                        itemView.actionButton.setOnClickListener(itemView.new ChooseSeatClickListener(cinemaInfo));
                    } else {
                        itemView.actionButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    itemView.actionButton.setVisibility(View.INVISIBLE);
                }
            } else { // 异常情况
                // A null entry hides every text view and the button without clearing their text,
                // and shows the placeholder picture.
                itemView.pictureView.setImageResource(R.drawable.groupbuy_icon_null);
                itemView.nameView.setVisibility(View.INVISIBLE);
                itemView.scoreView.setVisibility(View.INVISIBLE);
                itemView.cinemaNameView.setVisibility(View.INVISIBLE);
                itemView.cinemaTimeView.setVisibility(View.INVISIBLE);
                itemView.messageView.setVisibility(View.INVISIBLE);
                itemView.actionButton.setVisibility(View.INVISIBLE);
            }

            // The card is inserted at index 0 and returned as the page key checked by
            // isViewFromObject.
            container.addView(itemView, 0);
            return itemView;
        }

    }
}
