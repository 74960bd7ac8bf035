/*
 * Builds one congestion-board marker from a text label, background, optional icon and text colour,
 * and adds it to the owning CongestionBoard's overlay at a given point. The constructor only
 * stores values. run() does all the work: it inflates the board layout from the board's map view
 * context, fills it in, measures it to find a horizontal anchor, converts it to a bitmap and hands
 * that bitmap to OverlayMarker. When the text is empty or no usable bitmap is produced, run() adds
 * nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.OverlayMarker;

public final class BoardMarkerRunnable implements Runnable {

    /**
     * 拥堵板文字
     */
    final String text;
    /**
     * 设置GLOverlay对齐方式
     */
    final int alignMode;
    /**
     * 设置GLOverlay背景
     */
    final int backgroundRes;
    /**
     * 文字颜色
     */
    final int textColorRes;
    /**
     * 拥堵事件图标
     */
    final int iconRes;
    /**
     * 拥堵板位置
     */
    final GeoPoint point;

	/**
	 * Owner of the marker: its mapView supplies the context for inflation and resources, and its
	 * overlay receives the finished marker, so both must be set before run() is called.
	 */
	final CongestionBoard board;

    /**
	 * 生成拥堵板标记并添加到覆盖物上
     */
    public BoardMarkerRunnable(CongestionBoard board, String text, int backgroundRes, int alignMode, int iconRes, int textColorRes, GeoPoint point) {
        this.board = board;
        this.text = text;
        this.backgroundRes = backgroundRes;
        this.alignMode = alignMode;
        this.iconRes = iconRes;
        this.textColorRes = textColorRes;
        this.point = point;
    }

    @Override
	public final void run() {
        AMarker marker = null;
        // Alignment codes compared with alignMode below: 1 puts the anchor 12 dp in from the right
        // edge, 2 puts it 12 dp in from the left edge, and any other value leaves the anchor at 0.
        int anchorRightMode = 1;
        int anchorLeftMode = 2;
        CongestionBoard congestionBoard = this.board;
        String boardText = this.text;
        int background = this.backgroundRes;
        int align = this.alignMode;
        int icon = this.iconRes;
        int textColor = this.textColorRes;
        // Null or empty text skips building the view, so marker stays null and the final check
        // adds nothing.
        if (!TextUtils.isEmpty(boardText)) {

	            View boardView = View.inflate(congestionBoard.mapView.getContext(), R.layout.congestion_board_layout, null);

	            ImageView iconView = (ImageView) boardView
	                    .findViewById(R.id.conges_event_icon);
	            TextView textView = (TextView) boardView
	                    .findViewById(R.id.conges_time);
	            boardView.setBackgroundResource(background);
	            int measuredWidth;
	            Drawable iconDrawable;
	            LinearLayout.LayoutParams layoutParams;
	            // -1 is the value CongestionBoard.getCongestionIcon returns when an event has no
	            // icon; the icon is hidden and the text margin zeroed so the text is not pushed
	            // right by a missing image.
	            if (icon == -1) {
	                iconView.setVisibility(View.GONE);
	                layoutParams = (LinearLayout.LayoutParams)textView.getLayoutParams();
	                layoutParams.setMargins(0, 0, 0, 0);
	            } else {
	                iconView.setVisibility(View.VISIBLE);
					iconDrawable = congestionBoard.mapView.getContext().getResources()
							.getDrawable(icon);
					iconView.setImageDrawable(iconDrawable);
					layoutParams = (LinearLayout.LayoutParams)textView.getLayoutParams();
					// With an icon shown, the text is set 5 dp to the right of it.
					layoutParams.setMargins(ResUtil.dipToPixel(congestionBoard.mapView.getContext(), 5), 0, 0, 0);
	            }
				textView.setLayoutParams(layoutParams);
				textView.setText(boardText);
	            textView.setTextColor(congestionBoard.mapView.getContext().getResources().getColor(textColor));
	            // A measure spec of 0 is UNSPECIFIED mode, so the view reports its natural width,
	            // which the anchor fraction below depends on.
	            boardView.measure(0, 0);
	            measuredWidth = boardView.getMeasuredWidth();
	            float anchorX = 0.0F;
	            if (align == anchorRightMode) {
	            	// Anchor as a fraction of the board width: with a 200 px wide board and 12 dp
	            	// = 24 px, right alignment gives (200 - 24) / 200 = 0.88, and left alignment
	            	// (next branch) gives 24 / 200 = 0.12.
	            	anchorX = (measuredWidth - ResUtil.dipToPixel(congestionBoard.mapView.getContext(), 12)) / (measuredWidth * 1.0F);
	            } else if (align == anchorLeftMode) {
	                anchorX = ResUtil.dipToPixel(congestionBoard.mapView.getContext(), 12) / (measuredWidth * 1.0F);
	            }
	            Bitmap bitmap = OverlayMarker.convertViewToBitmap(boardView);
	            // A marker is only created from a live bitmap, and the bitmap is recycled straight
	            // after the creation call returns.
	            if ((bitmap != null) && (!bitmap.isRecycled())) {
					marker = OverlayMarker.createRouteBoardMarker(congestionBoard.mapView,
	                    15050, 9, anchorX, 1.0F, bitmap);
	                bitmap.recycle();
	            }

        }
        // Only a created marker is registered, keyed by the stored point.
        if (marker != null) {
			congestionBoard.overlay.addCongestionItem(this.point, marker);
        }
    }
}
