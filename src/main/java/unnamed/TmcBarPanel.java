/*
 * Drives the traffic-condition bar and its position cursor during navigation. bind must run first:
 * it looks up the views, fixes the bar height in pixels and installs a listener that places the
 * bottom distance tag. setTotalLength then gives the route length. After that, showItems hands
 * segment data to the bar, and updateCursor maps the travelled distance to a vertical offset
 * shared by the cursor view and the bar. Both drawing calls do nothing while the length or height
 * is 0, and reset returns the panel to that state.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ViewHelper;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.car.navi.AutoNaviFragment;
import com.autonavi.minimap.route.car.navi.naviwidget.TmcBarView;
import com.autonavi.tbt.TmcBarItem;

/**
 * 长条路况
 */
public final class TmcBarPanel {

    private TmcBarView tmcBarView;
    private ImageView  cursorView;

    private View tmcBarViewLayout;
    private View tmcBarContainer;
    private View baseView;
    private int barHeight;
    /**
     * Last cursor position in pixels; showItems passes it to the bar so redrawn segments line up
     * with the cursor.
     */
    private float cursorOffset;

    TextView bottomTagView;
    Animation fadeAnimation;

    private int totalLength;
    private boolean tmcShown = false;

    // 是否当前显示
    public boolean naviVisible = false;
    private View tmcBarLoc;

    /**
     * 绑定布局，获取资源
     *
     * @param parent 上级布局
     * */
    public void bind(View parent) {
        fadeAnimation = AnimationUtils.loadAnimation(parent.getContext(), R.anim.alpha_in);

        tmcBarViewLayout = parent.findViewById(R.id.tmc_bar_view_layout);
        tmcBarContainer = parent.findViewById(R.id.tmc_bar_container);
        baseView = parent.findViewById(R.id.baseView);

        tmcBarLoc = parent.findViewById(R.id.tmc_bar_loc);

        cursorView = (ImageView) parent.findViewById(R.id.navi_tmc_cursor);
        // Fixed 157dp bar height; setTotalLength only measures the view when this is 0.
        barHeight = ResUtil.dipToPixel(CC.getApplication(), 157);

        tmcBarView = (TmcBarView) parent.findViewById(R.id.tmc_bar_view);
        bottomTagView = (TextView) parent.findViewById(R.id.tmc_bottom_tag);

        tmcBarView.bottomTagHeight = parent.getResources().getDimensionPixelSize(R.dimen.route_17dp);
        tmcBarView.bottomTagListener = new TmcBarView.OnBottomTagListener() {
            @Override
            public void onShowBottomTag(TmcBarView.BottomTag bottom) {
                if (bottom != null) {
                    // A tag with distance 0 or less is ignored, and the previous tag stays on
                    // screen.
                    if (bottom.distance > 0) {
                        bottomTagView.setText(MapUtil.getLengDesc(bottom.distance));
                        bottomTagView.setBackgroundResource(bottom.backgroundRes);
                        bottomTagView.setTextColor(bottom.textColor);
                        bottomTagView.setVisibility(View.VISIBLE);
                        final float old = ViewHelper.getTranslationY(bottomTagView);
                        ViewHelper.setTranslationY(bottomTagView, bottom.positionY);
                        // The fade-in plays only when the tag moves, so repeated calls at the same
                        // position don't restart it.
                        if (old != bottom.positionY) {
                            bottomTagView.startAnimation(fadeAnimation);
                        }
                    }
                }
            }

            @Override
            public void onHideBottomTag() {
                bottomTagView.setVisibility(View.GONE);
            }
        };
    }

    /**
     * @param length 设置整条路况的长度
     */
    public void setTotalLength(int length) {
        totalLength = length;
        // The measured height is used only when the fixed height is still 0.
        if (barHeight == 0 && tmcBarView != null) {
            barHeight = tmcBarView.getMeasuredHeight();
        }
    }

    /**
     * 显示分段
     *
     * @param items TmcBar的分段
     */
    public void showItems(TmcBarItem[] items) {
        if (totalLength != 0 && barHeight != 0 && items != null && tmcBarView != null) {
            if (!naviVisible && AutoNaviFragment.getInstance() == null) {
                // 如果当前不属于导航界面则不显示路况信息
                return;
            }
            tmcShown = true;
            tmcBarView.setItems(items, totalLength);
            tmcBarView.cursorOffset = cursorOffset;
            tmcBarView.invalidate();
        }
    }

    /**
     * @param dis 当前cursor的位置
     */
    public void updateCursor(int dis) {
        if (barHeight != 0 && totalLength != 0 && cursorView != null) {
            // A distance of 0 leaves the cursor at its last offset.
            if (dis == 0) {
                return;
            }
            if (!naviVisible && AutoNaviFragment.getInstance() == null) {
                // 如果当前不属于导航界面则不显示路况信息
                return;
            }
            // The offset is the travelled share of the route scaled to the bar: dis 5000 of 20000
            // on a 471px bar gives 117.75px. The 1d factor forces floating-point division; integer
            // division would give 0 for any dis below totalLength.
            cursorOffset = (float) (dis * 1d / totalLength * barHeight);
            ViewHelper.setTranslationY(cursorView, cursorOffset);
            cursorView.invalidate();
            tmcBarView.cursorOffset = cursorOffset;
            tmcBarView.invalidate();
        }
    }

    /**
     * 重置
     *
     */
    public void reset() {
        // With totalLength at 0, showItems and updateCursor do nothing until setTotalLength is
        // called again.
        tmcShown = false;
        totalLength = 0;
    }

    /**
     * 是否可见
     *
     * @return 返回是否可见, true就是可见
     */
    public boolean isTmcVisible() {
        // True only after showItems has drawn segments and while a length is set.
        return totalLength > 0 && tmcShown;
    }
}
