/*
 * Drives a list of RoadEnlargeInfo rows of three view types: 0 is a category header, 1 is a
 * search-result header, and 2 (also the default) is a city download row. setListData supplies the
 * rows, and getView inflates or reuses a view per type, keeping a view holder in the view's tag.
 * City rows are filled by bindItemView, which shows sizes, status icons, the progress bar and the
 * operator button. For rows that are not lost, it also hands the holder to the
 * RoadEnlargeDownloader set through setLoader. Every operator button uses this adapter as its
 * click listener and carries its row's RoadEnlargeInfo as its tag, so onClick can pass the click
 * to the listener.
 */
package com.autonavi.minimap.offline.roadenlarge.view.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.common.view.widget.AutoScaleTextView;
import com.autonavi.minimap.offline.roadenlarge.controller.RE3DCityController;
import com.autonavi.minimap.offline.roadenlarge.controller.RoadEnlargeDownloader;
import com.autonavi.minimap.offline.roadenlarge.model.RoadEnlargeInfo;
import com.autonavi.minimap.offline.util.OfflineUtil;
import com.autonavi.plugin.PluginManager;

import java.util.ArrayList;

public class RoadEnlargeListAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "RoadEnlargeListAdapter";

    /**
     * Read while the adapter is constructed, so CC.getApplication() must already return the
     * application when an instance is created.
     */
    private Context mContext = CC.getApplication().getApplicationContext();
    private final LayoutInflater mLayoutInflater = (LayoutInflater) mContext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    private ArrayList<RoadEnlargeInfo> mListData;
    private RoadEnlargementHandlerListener mListener;
    private boolean mIsScrolling;
    private RoadEnlargeDownloader mLoader;

    public RoadEnlargeListAdapter(RoadEnlargementHandlerListener listener) {
        super();
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public RoadEnlargeInfo getItem(int position) {
        // With a list present, a position outside its range throws from ArrayList.get.
        return mListData == null ? null : mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The ListView recycles views per type and requires each itemType to be 0, 1 or 2. Any
        // other value breaks recycling.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list reports type 2, but getCount is 0 then, so no row is requested.
        return mListData == null ? 2 : mListData.get(position).itemType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        RoadEnlargeInfo info = getItem(position);
        // Recycled views arrive only for the same type, so the tag cast in each branch matches the
        // holder that branch created.
        switch (type) {
        case 0:
            CategoryViewHolder categoryHolder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.offline_category_list_item, parent, false);
                categoryHolder = new CategoryViewHolder();
                categoryHolder.titleView = (TextView) convertView.findViewById(R.id.category_title);
                categoryHolder.buttonView = (TextView) convertView.findViewById(R.id.category_button);
                // Category headers in this list never show their button.
                categoryHolder.buttonView.setVisibility(View.GONE);
                convertView.setTag(categoryHolder);
            } else {
                categoryHolder = (CategoryViewHolder) convertView.getTag();
            }

            if (info != null) {
                categoryHolder.titleView.setText(info.name);
            }
            break;
        case 1:
            CategoryViewHolder searchResultHolder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.offline_search_category_list_item, parent, false);
                searchResultHolder = new CategoryViewHolder();
                searchResultHolder.titleView = (TextView) convertView.findViewById(R.id.category_title);
                convertView.setTag(searchResultHolder);
            } else {
                searchResultHolder = (CategoryViewHolder) convertView.getTag();
            }

            if (info != null) {
                searchResultHolder.titleView.setText(info.name);
            }
            break;
        case 2:
        default:
            RoadEnlargeViewHolder holder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.offline_roadenlarge_list_item, parent, false);
                holder = new RoadEnlargeViewHolder();
                holder.mCityNameView = (TextView) convertView.findViewById(R.id.city_name);
                holder.mCurrentCityFlag = (TextView) convertView.findViewById(R.id.current_city_flag);
                holder.mSightView = (TextView) convertView.findViewById(R.id.city_real_scene);
                holder.mDimensionView = (TextView) convertView.findViewById(R.id.city_navi_3d);
                holder.mDimensionNewFlag = (ImageView) convertView.findViewById(R.id.city_navi_newflg);

                holder.mDownloadOperatorView = (TextView) convertView.findViewById(R.id.download_operator);
                // One listener, the adapter itself, serves every row's button. The row is
                // identified through the tag set in bindItemView.
                holder.mDownloadOperatorView.setOnClickListener(this);

                holder.mProgressContainer = convertView.findViewById(R.id.layout_progress);
                holder.mProgressText = (AutoScaleTextView) convertView.findViewById(R.id.progress_text);
                holder.mProgressBar = convertView.findViewById(R.id.progress_bar);
                convertView.setTag(holder);
            } else {
                holder = (RoadEnlargeViewHolder) convertView.getTag();
            }

            bindItemView(holder, info, position);
            break;
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The listener's return value is not used, and nothing else happens on click.
        if (mListener != null && mListener.onClickButton(v)) return;
    }

    public void setScrolling(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

    public void setListData(ArrayList<RoadEnlargeInfo> listData) {
        mListData = listData;
    }

    public ArrayList<RoadEnlargeInfo> getListData() {
        return mListData;
    }

    static final class CategoryViewHolder {

        /**分类*/
        public TextView titleView;

        /**按钮*/
        public TextView buttonView;

    }

    private void bindItemView(RoadEnlargeViewHolder holder, RoadEnlargeInfo item, int position) {
        int widthPixels = 0;
        // The width is read on every bind. If the resources are unavailable it stays 0, and the
        // progress bar then gets width 0.
        Context appContext = PluginManager.getApplication().getApplicationContext();
        if (appContext != null && appContext.getResources() != null) {
            DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
            widthPixels = dm.widthPixels;
        }                        
        holder.mLayoutWidth = widthPixels;
        if (item != null) {
            holder.setCity(item);
            holder.mCityNameView.setText(item.name);
            // Lost rows show placeholder text and a disabled button with no progress, and they are
            // not bound to the downloader.
            if (item.isLoss) {
                holder.mCurrentCityFlag.setVisibility(RE3DCityController.isCurrentCityOrProvince(item.adCode)
                        ? View.VISIBLE : View.GONE);
                holder.mSightView.setText("路口大图制作中，推荐下载基础放大图");
                holder.mSightView.setCompoundDrawables(null, null, null, null);
                holder.mDimensionView.setVisibility(View.GONE);
                holder.mDimensionNewFlag.setVisibility(View.GONE);
                holder.mDownloadOperatorView.setText("敬请期待");
                holder.mDownloadOperatorView.setTextColor(RoadEnlargeViewHolder.BUTTON_ENABLE_COLOR);
                holder.mDownloadOperatorView.setBackgroundResource(0);
                holder.mDownloadOperatorView.setEnabled(false);
                holder.mProgressContainer.setVisibility(View.GONE);
            } else {
                if (RE3DCityController.isCurrentCityOrProvince(item.adCode)) {
                    holder.mCurrentCityFlag.setVisibility(View.VISIBLE);
                } else {
                    holder.mCurrentCityFlag.setVisibility(View.GONE);
                }
                // The total sizes are unboxed Longs, so a null size throws here.
                holder.mSightView.setText(OfflineUtil.getOfflineString(R.string.offline_roadenlarge_real_scene_size,
                        Formatter.formatShortFileSize(mContext, item.roadEnlarge.sightTotalSize)));
                RoadEnlargeViewHolder.updateDrawableView(holder.mSightView,
                        item.roadEnlarge.sightDownloadStatus);
                
                // A dimension total of 0 hides the dimension label and its flag. equals on a null
                // Long throws NullPointerException.
                if (item.roadEnlarge.dimensionTotalSize.equals(0l)) {
                    holder.mDimensionView.setVisibility(View.GONE);
                    holder.mDimensionNewFlag.setVisibility(View.GONE);
                } else {
                    holder.mDimensionView.setVisibility(View.VISIBLE);
                    holder.mDimensionView
                            .setText(OfflineUtil.getOfflineString(
                                    R.string.offline_roadenlarge_navi_3d_size,
                                    Formatter.formatShortFileSize(mContext, item.roadEnlarge.dimensionTotalSize)));
                    RoadEnlargeViewHolder.updateDrawableView(holder.mDimensionView,
                            item.roadEnlarge.dimensionDownloadStatus);
                    holder.mDimensionNewFlag.setVisibility(View.VISIBLE);
                }

                refreshProgressView(holder, item);                    

                // A recycled view may come from a disabled lost row, so the button is re-enabled
                // explicitly.
                holder.mDownloadOperatorView.setEnabled(true);
                /**刷新按钮*/
                RoadEnlargeViewHolder.updateOperatorView(holder.mDownloadOperatorView,
                		item.roadEnlarge.status);
                                                        
            }
            holder.mDownloadOperatorView.setTag(item); /** 用来实现列表中按钮点击对应的城市 */

            // The downloader is keyed by adCode and skipped for headers, lost rows, or when no
            // loader is set.
            if (mLoader != null && item.itemType == 2 && !item.isLoss) {
                mLoader.bindDataView(item.adCode, holder);
            }
        }
    }
    
    private void refreshProgressView(RoadEnlargeViewHolder holder, RoadEnlargeInfo item) {
        // The listed status codes always hide the progress area. Any other status shows it only
        // when progress is above 0.
        switch (item.roadEnlarge.status) {
        case 0:
        case 4:
        case 5:
        case 7:
        case 8:
        case 9:
        case 64:
            holder.mProgressContainer.setVisibility(View.GONE);
            break;
        default:
            // Progress is a percentage and is capped at 100 before use.
            double progress = item.getDownloadedProgress();
            if (progress == 0) {
                holder.mProgressContainer.setVisibility(View.GONE);
            } else {
                if (progress >= 100) {
                    progress = 100;
                }
                // For example, width 1080 and progress 25.5 give (int) 275.4, so the bar is 275
                // pixels wide.
                int finishWidth = (int) (holder.mLayoutWidth * progress / 100);
                ViewGroup.LayoutParams layoutParams = holder.mProgressBar.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = finishWidth;
                    holder.mProgressBar.setLayoutParams(layoutParams);
                }
                String progressStr = RoadEnlargeViewHolder.formatStr(progress) + "%";
                holder.mProgressText.setText(progressStr);
                layoutParams = holder.mProgressText.getLayoutParams();
                if (layoutParams != null) {
                    Paint paint = new Paint();
                    paint.setTextSize(holder.mProgressText.getTextSize());
                    int textWidth = (int) paint.measureText("10.1%");
                    // The label is never narrower than the measured width of "10.1%" plus 5
                    // pixels, so the text fits even when the bar is very short.
                    layoutParams.width = Math.max(finishWidth, textWidth + 5);
                    holder.mProgressText.setLayoutParams(layoutParams);
                }
                holder.mProgressContainer.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    /** 设置加载器 */
    public void setLoader(final RoadEnlargeDownloader loader) {
        // Passing null stops new rows from being bound to a downloader.
        this.mLoader = loader;
    }
}
