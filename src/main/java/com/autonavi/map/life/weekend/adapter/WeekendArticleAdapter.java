/*
 * Binds a list of weekend article records to reusable list-row views and passes a tap on a row's
 * favourite area to an outside listener. getView inflates a row only once and keeps its child
 * views in an ArticleViewHolder stored as the row's tag. On each call it refills the holder from
 * the record: it starts the cover load through CC.bind with a DrawWeekendCoverImage callback, then
 * sets the hot and new marks, title, author, place, distance, tags and like state. The callback
 * and setProgressPercent move a progress bar until the image arrives or fails. Cover height comes
 * from a static screen width that each constructor call sets, so every adapter and holder shares
 * it.
 */
package com.autonavi.map.life.weekend.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.life.weekend.info.WeekendArticleItem;
import com.autonavi.minimap.custom.R;

import java.util.List;

import unnamed.DistanceFormatter;
import unnamed.OnItemClickListener;
import unnamed.ScreenSizeHelper;

/**
 * 周末文章adapter
 */
public final class WeekendArticleAdapter extends BaseAdapter{
	/**
	 * The constructor stores the caller's list itself, so later changes to that list change the
	 * rows. A null list gives zero rows.
	 */
	public List<WeekendArticleItem> items; // 数据列表
	private Context context;
	/**
	 * Static, so every constructor call overwrites it and every holder reads the latest value. It
	 * is set in the constructor, before any holder exists, and used as the row width for the cover
	 * height.
	 */
	private static int screenWidth = 0;
    /**
     * Receives the row position when the favourite area is tapped. If it is left null, taps do
     * nothing.
     */
    public OnItemClickListener itemClickListener;
    
	public WeekendArticleAdapter(Context context, List<WeekendArticleItem> items) {
		this.context = context;
		this.items = items;
		// Takes the shorter screen side as the width, which is the portrait width whatever the
		// current orientation. When both sides are equal, either branch gives the same value.
		if (ScreenSizeHelper.get(CC.getApplication()).getLongSide() > ScreenSizeHelper.get(CC.getApplication()).getShortSide()) {
			screenWidth = ScreenSizeHelper.get(CC.getApplication()).getShortSide();
		} else {
			screenWidth = ScreenSizeHelper.get(CC.getApplication()).getLongSide();
		}
	}
	@Override
	public int getCount() {
		return items != null && items.size() > 0 ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end returns null instead of throwing.
		return items != null && items.size() > position ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String trueText = "true";
		final String authorPrefix = "By ";
		final String distanceLabel = "距离";
		final String multiPlaceLabel = "多地点";

		// 从缓存中取出viewholder
		ArticleViewHolder viewHolder = null;
		// A convertView handed back by the list already carries its holder as its tag, so only new
		// rows pay for inflating and findViewById.
		if (null == convertView) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.weekend_happy_article_item, null);
			viewHolder = new ArticleViewHolder(convertView, this);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ArticleViewHolder) convertView.getTag();
		}
		// The position is refreshed on every bind, so a click on a recycled row reports the row
		// now shown, not the one the holder was made for.
		viewHolder.position = position;
		// 获取要显示的数据
		if (null != items && items.size() > position) {
			final WeekendArticleItem vo = items.get(position);
			if (null != vo) {
				// 封面图片、进度
				setProgressPercent(viewHolder, 0);
				viewHolder.coverProgressLayout.setVisibility(View.VISIBLE);
				viewHolder.coverImage.setVisibility(View.GONE);
				viewHolder.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
				// Passes the cover URL, a failure drawable and a callback tied to this holder. The
				// callback's methods then switch the row between the progress bar and the image.
				CC.bind((viewHolder.coverImage),
						vo.getCoverImage(), null, R.drawable.weekend_big_picture_failure, new DrawWeekendCoverImage(viewHolder));
				// 标签，热门、最新
				if (!TextUtils.isEmpty(vo.getIsHot()) && vo.getIsHot().equalsIgnoreCase(trueText)) {
					viewHolder.hotTag.setVisibility(View.VISIBLE);
				} else {
					viewHolder.hotTag.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(vo.getIsNew()) && vo.getIsNew().equalsIgnoreCase(trueText)) {
					viewHolder.newTag.setVisibility(View.VISIBLE);
				} else {
					viewHolder.newTag.setVisibility(View.GONE);
				}
				// 标题
				viewHolder.titleView.setText(vo.getTitle());
				// 作者
				if (!TextUtils.isEmpty(vo.getSource())) {
					// The source gets a fixed prefix, so source "Foo" shows as "By Foo".
					viewHolder.authorLayout.setVisibility(View.VISIBLE);
					viewHolder.authorView.setText(authorPrefix + vo.getSource());
				} else {
					viewHolder.authorLayout.setVisibility(View.GONE);
				}
				// 地址描述
				Boolean isDescriptionVisible = false;
				// An empty poi id shows the fixed multi-place label and, below, hides address and
				// distance. A non-empty id hides the label and lets address and distance decide.
				if (TextUtils.isEmpty(vo.getPoiId())) {
					viewHolder.descriptionView.setVisibility(View.VISIBLE);
					viewHolder.descriptionView.setText(multiPlaceLabel);
					isDescriptionVisible = true;
				} else {
					viewHolder.descriptionView.setVisibility(View.GONE);
					isDescriptionVisible = false;
				}
				// 地址、距离
				if (isDescriptionVisible) {
					viewHolder.addressView.setVisibility(View.GONE);
					viewHolder.distanceView.setVisibility(View.GONE);
					isDescriptionVisible = true;
				} else {
					if (!TextUtils.isEmpty(vo.getAddress())) {
						viewHolder.addressView.setVisibility(View.VISIBLE);
						viewHolder.addressView.setText(vo.getAddress());
						isDescriptionVisible = true;
					} else {
						viewHolder.addressView.setVisibility(View.GONE);
					}
					// Only digit strings are shown, so "-5" or "1.2" hides the distance. The text
					// is the label followed by DistanceFormatter's output.
					if (!TextUtils.isEmpty(vo.getDistance()) && TextUtils.isDigitsOnly(vo.getDistance())) {
						try {
							// A digit string too long for an int passes isDigitsOnly but throws
							// here. The catch only logs it and leaves the distance view unchanged.
							int distanceNum = Integer.parseInt(vo.getDistance());
							viewHolder.distanceView.setVisibility(View.VISIBLE);
							viewHolder.distanceView.setText(distanceLabel + DistanceFormatter.format(distanceNum));
							isDescriptionVisible = true;
						} catch (NumberFormatException e) {
							CatchExceptionUtil.normalPrintStackTrace(e);
						}
					} else {
						viewHolder.distanceView.setVisibility(View.GONE);
					}
				}
				// 标签
				boolean isTagVisible = false;
				if (!TextUtils.isEmpty(vo.getTags())) {
					viewHolder.tagView.setVisibility(View.VISIBLE);
					viewHolder.tagView.setText(vo.getTags());
					isTagVisible = true;
				} else {
					viewHolder.tagView.setVisibility(View.GONE);
					isTagVisible = false;
				}

				// The outer place line shows when either part shows, and the divider only when
				// both do. For example, address plus tags shows the divider, while tags alone show
				// the line without it.
				if (isDescriptionVisible || isTagVisible) {
					viewHolder.descriptionLayout.setVisibility(View.VISIBLE);
				} else {
					viewHolder.descriptionLayout.setVisibility(View.GONE);
				}
				
				if (isDescriptionVisible && isTagVisible) {
					viewHolder.divider.setVisibility(View.VISIBLE);
				} else {
					viewHolder.divider.setVisibility(View.GONE);
				}
				// 点赞
				if (vo.isLike()) {
					viewHolder.likeView.setVisibility(View.VISIBLE);
					viewHolder.dislikeView.setVisibility(View.GONE);
				} else {
					viewHolder.likeView.setVisibility(View.GONE);
					viewHolder.dislikeView.setVisibility(View.VISIBLE);
				}
				// Counts under 1000 are shown as they are. Larger counts are shown in whole
				// thousands, truncated, with "k": 1999 gives "1k" and 12500 gives "12k". An empty
				// or non-digit value leaves the text empty.
				viewHolder.likeTimesView.setText("");
				if (!TextUtils.isEmpty(vo.getLikeTimes()) && TextUtils.isDigitsOnly(vo.getLikeTimes())) {
					try {
						// An oversized digit string throws here, and the cleared text above stays
						// empty.
						int likeTimesNum = Integer.parseInt(vo.getLikeTimes());
						String likeTimesStr = "";
						if (likeTimesNum < 0) {
							likeTimesStr = "0";
						} else if (likeTimesNum < 1000) {
							likeTimesStr = String.valueOf(likeTimesNum);
						} else {
							likeTimesStr = String.valueOf(likeTimesNum / 1000) + "k";
						}
						viewHolder.likeTimesView.setText(likeTimesStr);
					} catch (NumberFormatException e) {
						CatchExceptionUtil.normalPrintStackTrace(e);
					}
				}
			}
		}
		
		// When the record is null or out of range, the row's views keep whatever they showed
		// before.
		return convertView;
	}
	
	/**
	 * Callback created for each bind and tied to one holder. On success and on error it hides the
	 * bar and shows the image view. A loaded image uses FIT_XY to fill the cover area, and the
	 * failure drawable uses CENTER, which does not scale it.
	 */
	class DrawWeekendCoverImage implements Callback<Drawable>, Callback.ProgressCallback {
		private ArticleViewHolder mHolder = null;
		public DrawWeekendCoverImage(ArticleViewHolder holder) {
			this.mHolder = holder;
		}
		@Override
		public void callback(Drawable drawable) {
			mHolder.coverProgressLayout.setVisibility(View.GONE);
			mHolder.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
			mHolder.coverImage.setVisibility(View.VISIBLE);
		}

		@Override
		public void error(Throwable ex, boolean isOnCallback) {
			mHolder.coverProgressLayout.setVisibility(View.GONE);
			mHolder.coverImage.setScaleType(ImageView.ScaleType.CENTER);
			mHolder.coverImage.setVisibility(View.VISIBLE);
		}

		@Override
		public String getSavePath() {
			return null;
		}

		@Override
		public void onCancelled() {
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onLoading(long total, long current) {
			// A total of 0 or less is skipped, which avoids dividing by zero. Multiplying before
			// dividing keeps the percentage exact, for example current 300 of total 1200 gives 25.
			if (total > 0) {
				int percent = (int) (current * 100 / total);
				setProgressPercent(mHolder, percent);
			}
		}
	};
	
	/**
	 * Clamps progress to 0..100 and scales the bar from its parent's measured width. Example: width
	 * 400 and progress 25 give 100 px. Before layout, getWidth() is 0, so the bar gets width 0.
	 */
	private static void setProgressPercent(ArticleViewHolder viewHolder, int progress) {
		if (progress < 0) {
			progress = 0;
		} else if (progress >100) {
			progress = 100;
		}
		int width = (int) (((View) viewHolder.coverProgress.getParent()).getWidth() * (progress / 100.0));
		// Assumes the bar sits in a RelativeLayout. The same params object gets the new width and
		// is set back so the layout applies it.
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) viewHolder.coverProgress.getLayoutParams();
		params.width = width;
		viewHolder.coverProgress.setLayoutParams(params);
		// postInvalidate queues a redraw and, unlike invalidate, may be called from any thread.
		viewHolder.coverProgress.postInvalidate();
	}
	
	/**
	 * Looks up each child view once per inflated row, sizes the cover area, places the favourite
	 * area over the cover's bottom edge and handles taps on that area.
	 */
	final class ArticleViewHolder implements View.OnClickListener {
		public ImageView coverImage;
		public View coverProgressLayout;
		public ImageView coverProgress;
		public View hotTag;
		public View newTag;
		public TextView titleView;
		public View authorLayout;
		public TextView authorView;
		
		public View descriptionLayout;
		public TextView addressView;
		public TextView distanceView;
		public TextView descriptionView;
		public View divider;
		public TextView tagView;
		
		public View favouriteLayout;
		public View dislikeView;
		public View likeView;
		public TextView likeTimesView;
		
		/**
		 * Written by getView on every bind and read by onClick.
		 */
		int position;
		private WeekendArticleAdapter adapter;
		private View imageLayout;
		/**
		 * Cover width divided by cover height.
		 */
		private final double ratio = 2.26d;
		/**
		 * How far, in dp, the favourite area sits above the cover's bottom edge.
		 */
		private final int marginDp = 30;

		public ArticleViewHolder(View view, WeekendArticleAdapter adapter) {
			this.adapter = adapter;
			coverImage = (ImageView)view.findViewById(R.id.weekend_happy_photo);
			coverProgressLayout = view.findViewById(R.id.weekend_happy_photo_progress_layout);
			coverProgress = (ImageView)view.findViewById(R.id.weekend_happy_photo_progress);
			hotTag = view.findViewById(R.id.weekend_happy_hot);
			newTag = view.findViewById(R.id.weekend_happy_new);
			
			titleView = (TextView)view.findViewById(R.id.weekend_happy_article_title);
			authorLayout = view.findViewById(R.id.weekend_happy_author_layout);
			authorView = (TextView)view.findViewById(R.id.weekend_happy_article_author);
			
			descriptionLayout = view.findViewById(R.id.weekend_happy_description_layout);
			addressView = (TextView)view.findViewById(R.id.weekend_happy_article_address);
			distanceView = (TextView)view.findViewById(R.id.weekend_happy_article_distance);
			descriptionView = (TextView)view.findViewById(R.id.weekend_happy_article_description);
			divider = view.findViewById(R.id.weekend_happy_article_divider);
			tagView = (TextView)view.findViewById(R.id.weekend_happy_article_tag);
			
			favouriteLayout = view.findViewById(R.id.weekend_happy_favourite_layout);
			dislikeView = view.findViewById(R.id.weekend_happy_dislike);
			likeView = view.findViewById(R.id.weekend_happy_like);
			likeTimesView = (TextView)view.findViewById(R.id.happy_weekend_like_times);
			imageLayout = (View)view.findViewById(R.id.weekend_happy_item_image_ll);
            // For example, a width of 1080 gives 1080 / 2.26 = 477.8, truncated to 477 px. The new
            // params replace the layout's own, so the cover fills the parent's width.
            final int height = (int) (screenWidth / ratio);
            imageLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    height));
            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
			RelativeLayout.LayoutParams favouriteLayoutParams =
			        (RelativeLayout.LayoutParams) favouriteLayout.getLayoutParams();
			// The top margin is the cover height minus 30 dp in pixels. For example, a 477 px
			// cover on a density-3 screen gives 477 - 90 = 387, so the area overlaps the cover's
			// last 30 dp.
			favouriteLayoutParams.topMargin = imageLayoutParams.height - ResUtil.dipToPixel(CC.getApplication(), marginDp);
			favouriteLayout.setLayoutParams(favouriteLayoutParams);
			// The holder itself is the listener, so onClick can reach this row's current position
			// and adapter.
			favouriteLayout.setOnClickListener(this);
		}

		@Override
		public final void onClick(View v) {
			// Compares by identity, so only the favourite area of this holder triggers the
			// listener.
			if(v == this.favouriteLayout){
				if(null != this.adapter.itemClickListener){
					this.adapter.itemClickListener.onItemClick(this.position);
				}
			}
		}
	}
}
