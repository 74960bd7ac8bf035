/*
 * Fills and positions the views of a navigation overlay under rootLayout from the latest
 * DGNaviInfo: road names, distance to the next maneuver, the maneuver icon, speed mode, zoom
 * buttons, the lane view and a junction enlargement. applyOrientationLayout binds the portrait or
 * landscape view groups into fields, then updateLayoutPadding positions them and updateNaviInfo
 * fills them. rootLayout, the screen size, listeners, panelUpdater and cameraController are
 * dereferenced without null checks, so they must be set before initView. Scene, pause, speed and
 * preview-check state is cached in fields so that setSceneState can reapply it to views that were
 * just rebound.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ViewHelper;
import com.autonavi.map.core.MapContainer;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.ScaleLineView;
import com.autonavi.minimap.route.car.navi.naviwidget.DriveWayLinear;
import com.autonavi.minimap.route.car.navi.naviwidget.NaviRoadEnlargeView;
import com.autonavi.plugin.PluginManager;
import com.autonavi.tbt.DGNaviInfo;
import com.sydedex.minimap.map.gmap.GLMapView;

public final class NaviOverlayController2 {
	/**
	 * Both constants are pixel values converted once, when the class loads, from 13 dp and 18 dp,
	 * so the application must already exist at that point.
	 */
	public static final int TINY_MARGIN_DP = ResUtil.dipToPixel(CC.getApplication(), 13);
	public static final int SMALL_MARGIN_DP = ResUtil.dipToPixel(CC.getApplication(), 18);
	public int footerHeight;
	public boolean isDisplayed;
	public DGNaviInfo naviInfo;
	public int screenWidth;
	public int screenHeight;
	public LayoutInflater layoutInflater;
	public RelativeLayout rootLayout;
	private FrameLayout scaleViewContainer;
	private CheckBox portPreviewCheckBox;
	public CheckBox extraCheckBox;
	private View zoomInButton;
	private View zoomOutButton;
	public ImageView mapLayersButton;
	private View closeButton;
	private View speedClickFrame;
	public LinearLayout speedPanel;
	private ImageView continueNaviButton;
	private TextView speedModeView;
	public DriveWayLinear driveWayView;
	private TextView nextRoadSignDistanceView;
	private TextView currentRoadNameView;
	private TextView nextRoadNameView;
	private ImageView roadSignView;
	private RelativeLayout middleContainer;
	private LinearLayout cameraContainer;
	public TmcBarPanel laneInfoProvider;
	public FrameLayout enlargeContainer;
	public NaviRoadEnlargeView enlargeView;
	/**
	 * Both icon fields stay 0 until applyOrientationLayout picks the portrait or landscape
	 * drawables; setPauseState shows startIconRes while paused.
	 */
	private int pauseIconRes;
	private int startIconRes;
	/**
	 * Starts at -1, which matches neither case in setSceneState, so initView's replay before any
	 * scene is set only reapplies the cached pause, speed and preview state.
	 */
	private int sceneState;
	/**
	 * With the initial -1, setSpeedLevel falls through to the middle speed text and drawable.
	 */
	private int speedLevel;
	private boolean isPaused;
	public int viewMode;
	public GLMapView.MapViewMode mapViewMode;
	public MapContainer mapContainer;
	public boolean isLandscapeLocked;
	private boolean portPreviewChecked;
	/**
	 * Landscape left offset, in dp, shared by the close button, the scale container padding and
	 * the lane view while no enlargement is shown.
	 */
	private int leftMarginDp;
	/**
	 * Width and height, in dp, of the maneuver icon; the portrait branch resets it to 80 and the
	 * landscape branch keeps the current value.
	 */
	private int roadSignSizeDp;
	/**
	 * Set by setCameraEnabled; updateNaviInfo uses it to show or hide cameraContainer on its next
	 * call.
	 */
	private boolean cameraVisible;
	public RouteBoardUpdater panelUpdater;
	public CameraInfoPanel cameraController;
	public CompoundButton.OnCheckedChangeListener checkedChangeListener;
	public View.OnClickListener clickListener;

	public Runnable pendingTask;

	public NaviOverlayController2() {
		this.isLandscapeLocked = false;
		this.pauseIconRes = 0;
		this.startIconRes = 0;
		this.sceneState = -1;
		this.speedLevel = -1;
		this.portPreviewChecked = false;
		this.isPaused = false;
		this.leftMarginDp = 180;
		this.roadSignSizeDp = 80;
		this.cameraVisible = false;
	}

	/**
	 * Landscape (orientation 2) scales the speed panel to 1.1 with a 5 dp top margin; any other
	 * value scales it to 1.3 with 135 dp.
	 */
	public final void applyLayoutScale(int orientation) {
		if (this.speedPanel == null) {
			return;
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.speedPanel.getLayoutParams();
		int marginDp;
		if (orientation == 2) {
			marginDp = 5;
			ViewHelper.setScaleX(this.speedPanel, (float) 1.1);
			ViewHelper.setScaleY(this.speedPanel, (float) 1.1);
		} else {
			marginDp = 135;
			ViewHelper.setScaleX(this.speedPanel, (float) 1.3);
			ViewHelper.setScaleY(this.speedPanel, (float) 1.3);
		}
		layoutParams.topMargin = ResUtil.dipToPixel(CC.getApplication(), marginDp);
		this.speedPanel.setLayoutParams(layoutParams);
	}

	/**
	 * These views exist in rootLayout in both orientations, so they are looked up after the
	 * orientation-specific binding on every layout pass.
	 */
	private void findMapViews() {
		if (this.rootLayout == null) {
			return;
		}
		this.scaleViewContainer = (FrameLayout) this.rootLayout.findViewById(R.id.autonavi_scale_view);
		this.driveWayView = (DriveWayLinear) this.rootLayout.findViewById(R.id.road_signs);
		this.enlargeContainer = (FrameLayout) this.rootLayout.findViewById(R.id.road_load_enlarge);
		this.mapLayersButton = (ImageView) this.rootLayout.findViewById(R.id.btn_maplayers);
	}

	/**
	 * Shows the given middle container (0 is VISIBLE) and rebinds the camera and zoom fields to
	 * it; a null root keeps the earlier references.
	 */
	private void bindCameraViews(View root) {
		if (root == null) {
			return;
		}
		root.setVisibility(0);
		this.cameraContainer = (LinearLayout) root.findViewById(R.id.camera_container);
		this.portPreviewCheckBox = (CheckBox) root.findViewById(R.id.autonavi_port_preview);
		this.zoomInButton = root.findViewById(R.id.navigation_zoom_in);
		this.zoomOutButton = root.findViewById(R.id.navigation_zoom_out);
	}

	/**
	 * Road-sign fields are rebound to whichever title view is passed in; updateEnlargeView points
	 * them at the inflated landscape enlarge title.
	 */
	private void bindRoadSignViews(View root) {
		if (root == null) {
			return;
		}
		root.setVisibility(0);
		this.nextRoadSignDistanceView = (TextView) root.findViewById(R.id.autonavi_nextRoadSignDisText);
		this.currentRoadNameView = (TextView) root.findViewById(R.id.autonavi_currentRoadNameText);
		this.nextRoadNameView = (TextView) root.findViewById(R.id.autonavi_nextRoadNameText);
		this.roadSignView = (ImageView) root.findViewById(R.id.autonavi_roadsign);
	}

	private void bindSpeedViews(View root) {
		if (root == null) {
			return;
		}
		root.setVisibility(0);
		this.continueNaviButton = (ImageView) root.findViewById(R.id.autonavi_continue_navi);
		this.speedModeView = (TextView) root.findViewById(R.id.autonavi_speed_mode);
		this.closeButton = root.findViewById(R.id.autonavi_close);
		this.speedClickFrame = root.findViewById(R.id.autonavi_speed_click_frame);
	}

	/**
	 * Case 201 shows the map controls, hides the speed panel, drops the enlargement, resets the
	 * lane view and hides the camera container; case 202 hides the zoom controls.
	 */
	public final void setSceneState(int state) {
		this.sceneState = state;
		switch (state) {
			case 201:
				this.zoomInButton.setVisibility(0);
				this.zoomOutButton.setVisibility(0);
				if (this.extraCheckBox != null) {
					this.extraCheckBox.setVisibility(0);
				}
				this.mapLayersButton.setVisibility(0);
				this.portPreviewCheckBox.setVisibility(0);
				if (this.speedPanel != null) {
					this.speedPanel.setVisibility(8);
				}
				// This rebinds every orientation view through applyOrientationLayout, so
				// rootLayout must be set.
				this.resetEnlargeView();
				this.driveWayView.reset();
				this.hideCameraContainer();
				break;
			case 202:
				this.hideZoomControls();
				break;
			default:
				break;
		}
		// Reapplies the cached values to the possibly rebound views; a cached true preview state
		// re-checks the box that hideZoomControls unchecked.
		this.setPauseState(this.isPaused);
		this.setSpeedLevel(this.speedLevel);
		this.setPortPreviewChecked(this.portPreviewChecked);
	}

	/**
	 * Sets the controls to GONE (8). Unchecking the box goes through setChecked, which fires
	 * checkedChangeListener when the state changes, but it leaves portPreviewChecked unchanged.
	 */
	private void hideZoomControls() {
		this.zoomInButton.setVisibility(8);
		this.zoomOutButton.setVisibility(8);
		if (this.extraCheckBox != null) {
			this.extraCheckBox.setVisibility(8);
		}
		this.mapLayersButton.setVisibility(8);
		this.portPreviewCheckBox.setVisibility(8);
		this.portPreviewCheckBox.setChecked(false);
	}

	/**
	 * 101 picks the low text and drawable, 103 the high one; any other value, including -1, keeps
	 * the middle pair.
	 */
	public final void setSpeedLevel(int level) {
		this.speedLevel = level;
		int sim_navi_speed_m = R.string.sim_navi_speed_m;
		int simnavi_speed_middle = R.drawable.simnavi_speed_middle;
		if (level == 101) {
			sim_navi_speed_m = R.string.sim_navi_speed_l;
			simnavi_speed_middle = R.drawable.simnavi_speed_low;
		} else if (level == 103) {
			sim_navi_speed_m = R.string.sim_navi_speed_h;
			simnavi_speed_middle = R.drawable.simnavi_speed_high;
		}
		this.speedModeView.setText(sim_navi_speed_m);
		Drawable drawable1 = CC.getApplication().getResources().getDrawable(simnavi_speed_middle);
		this.speedModeView.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
	}

	/**
	 * The map container owns one ScaleLineView; a view can have only one parent, so it is detached
	 * from its current parent before it is added here. Hiding just empties the container and
	 * leaves the scale view detached.
	 */
	public final void setScaleViewVisible(boolean visible) {
		if (visible) {
			if (this.mapContainer != null) {
				ScaleLineView scaleLineView = this.mapContainer.getScaleLineView();
				if (scaleLineView != null) {
					ViewGroup parent = (ViewGroup) scaleLineView.getParent();
					if (parent != null) {
						parent.removeView(scaleLineView);
					}
					this.scaleViewContainer.removeAllViews();
					this.scaleViewContainer.addView(scaleLineView);
				}
			}
		} else if (this.scaleViewContainer != null) {
			this.scaleViewContainer.removeAllViews();
		}
	}

	/**
	 * Builds the current-road line as the "from" prefix, then the road name (or the no-name text
	 * when empty), then the arrive suffix for icons 10 and 15 or the enter suffix for any other
	 * icon.
	 */
	public final void updateNaviInfo(DGNaviInfo naviInfo) {
		String distance;
		String format;
		if (naviInfo == null) {
			return;
		}

		this.naviInfo = naviInfo;
		if (this.currentRoadNameView != null) {
			TextView view = this.currentRoadNameView;
			StringBuffer buffer = new StringBuffer();
			buffer.append(CC.getApplication().getString(R.string.autonavi_utils_from_with_space));
			buffer.append(TextUtils.isEmpty(naviInfo.m_CurRoadName) ? CC.getApplication().getString(R.string.route_foot_navi_no_name_road) : naviInfo.m_CurRoadName);
			if (naviInfo.m_Icon == 10 || naviInfo.m_Icon == 15) {
				buffer.append(CC.getApplication().getString(R.string.autonavi_utils_arrvie_with_space_ahead));
			} else {
				buffer.append(CC.getApplication().getString(R.string.autonavi_utils_enter_with_space_ahead));
			}

			view.setText(buffer.toString());
		}

		if (this.nextRoadNameView != null) {
			this.nextRoadNameView.setText(naviInfo.m_NextRoadName);
		}

		this.setRoadSignIcon(this.roadSignView, naviInfo.m_Icon);
		// A negative distance leaves the old text. Otherwise, 10 or less shows a fixed short text
		// and anything larger shows the formatted distance plus a suffix; for example, 10 gives
		// the fixed text and 11 gives the formatted 11.
		if (naviInfo.m_SegRemainDis >= 0) {
			distance = RouteFormatUtil.formatDistanceText(naviInfo.m_SegRemainDis);
			format = distance;
			int remainDistance = naviInfo.m_SegRemainDis;
			if (this.nextRoadSignDistanceView != null) {
				if (remainDistance <= 10) {
					this.nextRoadSignDistanceView.setText("\u73b0\u5728");
				} else {
					this.nextRoadSignDistanceView.setText(format + "\u540e");
				}
			}
		}

		if (naviInfo != null) {
			// When the preview box is absent or unchecked and no enlargement is shown, the camera
			// container follows cameraVisible and the route board is refreshed. In every other
			// case the camera container is hidden.
			if (this.portPreviewCheckBox == null || !this.portPreviewCheckBox.isChecked()) {
				if (!this.isEnlargeShown()) {
					Logs.e("threeD", "showCameraContainer");
					if (this.cameraContainer != null) {
						if (this.cameraVisible) {
							this.cameraContainer.setVisibility(0);
						} else {
							this.cameraContainer.setVisibility(8);
						}
					}

					this.panelUpdater.updateRouteBoard();
					return;
				}
			}

			this.hideCameraContainer();
		}
	}

	public final void hideCameraContainer() {
		Logs.e("threeD", this.getClass().getSimpleName() + " hideCameraContainer");
		if (this.cameraContainer == null) {
			return;
		}
		this.cameraContainer.setVisibility(8);
	}

	/**
	 * Top margin: in portrait with an enlargement it is nonzero only if enlargeContainer holds
	 * small_screen_ly; then it is the orientation margin plus 4/11 of screenHeight (1920 gives
	 * 7680/11 = 698 px). In all other cases it is the orientation margin alone.
	 */
	public final void updateRoadWayLayout() {
		boolean hasSmallScreen = false;
		boolean enlarge = this.isEnlargeShown();
		boolean landscape = this.isLandscape();
		int marginTop = 0;
		if (enlarge && !landscape) {
			if (this.enlargeContainer != null && this.enlargeContainer.findViewById(R.id.small_screen_ly) != null) {
				hasSmallScreen = true;
			}

			if (hasSmallScreen) {
				marginTop = ResUtil.dipToPixel(CC.getApplication(), this.getRoadSignMarginDp()) + this.screenHeight * 4 / 11;
			}
		} else {
			marginTop = ResUtil.dipToPixel(CC.getApplication(), this.getRoadSignMarginDp());
		}

		int marginStart = 0;
		// Start margin: landscape with an enlargement uses screenWidth / 11 * 6 (1920 / 11 = 174,
		// then 1044 px), landscape without one uses leftMarginDp in pixels, and portrait uses 0.
		if (landscape) {
			if (enlarge) {
				marginStart = this.screenWidth / 11 * 6;
			} else {
				marginStart = ResUtil.dipToPixel(CC.getApplication(), this.leftMarginDp);
			}
		}

		this.driveWayView.updateLayout(enlarge, landscape, this.screenWidth, marginTop, marginStart);
		this.driveWayView.invalidate();
	}

	/**
	 * Returns 12 dp in landscape and 122 dp otherwise; unlike isLandscape, it has no guard for a
	 * null rootLayout.
	 */
	private int getRoadSignMarginDp() {
		int orientation = this.rootLayout.getResources().getConfiguration().orientation;
		return orientation == 2 ? 12 : 122;
	}

	public final boolean isLandscape() {
		if (this.rootLayout == null) {
			return false;
		}
		return this.rootLayout.getResources().getConfiguration().orientation == 2;
	}

	/**
	 * Rebuilds the title views shown with the junction enlargement for the given orientation.
	 */
	public final void updateEnlargeView(int orientation) {
		// Keeps the child at index 0 and removes the later ones from last to first, so titles
		// inflated by earlier calls don't pile up; with 3 children it removes index 2, then index
		// 1.
		for (int index = this.enlargeContainer.getChildCount() - 1; index > 0; --index) {
			this.enlargeContainer.removeViewAt(index);
		}

		View layoutRoot;
		RelativeLayout.LayoutParams layoutParams;
		if (orientation == 2) {
			Logs.e("simtest", "updateEnlargeTitleView: landscape");
			// inflate with a parent attaches the layout and returns that parent, so layoutRoot is
			// enlargeContainer itself and its width becomes 6/11 of screenWidth.
			layoutRoot = LayoutInflater.from(CC.getApplication()).inflate(R.layout.simnavi_land_enlarge_layout, this.enlargeContainer);
			layoutParams = (RelativeLayout.LayoutParams) layoutRoot.getLayoutParams();
			layoutParams.width = this.screenWidth / 11 * 6;
			layoutRoot.setLayoutParams(layoutParams);
			// With cached info, the road-sign fields are pointed at the newly inflated title,
			// refilled, and the layout recomputed; the portrait branch instead fills its views
			// directly.
			if (this.naviInfo != null) {
				this.bindRoadSignViews(layoutRoot);
				this.updateNaviInfo(this.naviInfo);
				this.updateLayoutPadding(this.rootLayout.getResources().getConfiguration().orientation);
				return;
			}
		} else {
			Logs.e("simtest", "updateEnlargeTitleView: bShowSmallEnlarge");
			layoutRoot = LayoutInflater.from(CC.getApplication()).inflate(R.layout.navigation_intersection_view_small, this.enlargeContainer);
			if (this.naviInfo != null) {
				this.setRoadSignIcon((ImageView) layoutRoot.findViewById(R.id.small_roadsign), this.naviInfo.m_Icon);
				TextView textView = (TextView) layoutRoot.findViewById(R.id.small_distance_tv);
				int remainDistance = this.naviInfo.m_SegRemainDis;
				String distance = RouteFormatUtil.formatDistanceText(remainDistance);
				if (remainDistance <= 10) {
					textView.setText("\u73b0\u5728");
				} else {
					textView.setText(distance + "\u540e");
				}

				textView = (TextView) layoutRoot.findViewById(R.id.small_next_road_name);
				if (textView != null) {
					textView.setText(this.naviInfo.m_NextRoadName);
				}
			}

			// The container is widened to the full screen width only when its width differs, which
			// avoids a needless setLayoutParams.
			layoutParams = (RelativeLayout.LayoutParams) this.enlargeContainer.getLayoutParams();
			if (layoutParams.width != this.screenWidth) {
				layoutParams.width = this.screenWidth;
				this.enlargeContainer.setLayoutParams(layoutParams);
			}

			// The regular portrait title is hidden while this small enlarge title is shown.
			this.rootLayout.findViewById(R.id.port_title).setVisibility(8);
		}
	}

	/**
	 * The 50 dp value is passed as pixels. postInvalidate, unlike invalidate, may be called off
	 * the UI thread.
	 */
	public final void showEnlargeView() {
		this.enlargeView.updateLayout(this.isLandscape(), this.screenWidth, this.screenHeight, ResUtil.dipToPixel(CC.getApplication(), 50));
		this.enlargeView.setVisibility(0);
		this.enlargeView.postInvalidate();
	}

	/**
	 * Releasing and nulling enlargeView makes isEnlargeShown return false, so the
	 * applyOrientationLayout call below skips rebuilding the enlargement.
	 */
	public final void resetEnlargeView() {
		if (this.enlargeView != null) {
			this.enlargeView.release();
			this.enlargeView = null;
		}

		if (this.enlargeContainer != null) {
			this.enlargeContainer.removeAllViews();
		}

		int orientation = this.rootLayout.getResources().getConfiguration().orientation;
		this.applyOrientationLayout(orientation);
		// The lane view is laid out again only while it is VISIBLE.
		if (this.driveWayView != null && this.driveWayView.getVisibility() == 0) {
			this.updateRoadWayLayout();
		}
	}

	/**
	 * A null view or icon 0 or 1 returns early and keeps the previous image. Otherwise the icon is
	 * drawn as a square of roadSignSizeDp converted to pixels, using the title background color.
	 */
	private void setRoadSignIcon(ImageView imageView, int iconId) {
		if (imageView == null || iconId == 0 || iconId == 1) {
			return;
		} else {
			int sizePx = ResUtil.dipToPixel(CC.getApplication(), this.roadSignSizeDp);
			RouteFormatUtil.loadManeuverIcon(imageView, sizePx, sizePx, PluginManager.getApplication().getResources().getColor(R.color.car_navigation_info_title_bg), 65280, "sou", iconId);
			return;
		}
	}

	/**
	 * Counts as shown only while the view exists and is VISIBLE; a hidden but still held view
	 * returns false.
	 */
	public final boolean isEnlargeShown() {
		return this.enlargeView != null && this.enlargeView.getVisibility() == 0;
	}

	public final boolean isZoomInButtonVisible() {
		return this.zoomInButton != null && this.zoomInButton.getVisibility() == 0;
	}

	/**
	 * Enables the zoom buttons according to the current zoom level.
	 */
	public final void updateZoomButtons() {
		// The zoom-in button is disabled at the maximum level and zoom-out at the minimum; with a
		// maximum of 20 and level 20, only zoom-out stays enabled.
		int zoomLevel = this.mapContainer.getMapView().getZoomLevel();
		this.zoomInButton.setEnabled(zoomLevel < this.mapContainer.getMapView().getMaxZoomLevel());
		this.zoomOutButton.setEnabled(zoomLevel > this.mapContainer.getMapView().getMinZoomLevel());
	}

	/**
	 * The value is cached so that setSceneState can reapply it; setChecked fires
	 * checkedChangeListener when the state actually changes.
	 */
	public final void setPortPreviewChecked(boolean checked) {
		this.portPreviewChecked = checked;
		this.portPreviewCheckBox.setChecked(checked);
	}

	public final void setPauseState(boolean paused) {
		this.isPaused = paused;
		int resId;
		if (paused) {
			resId = this.startIconRes;
		} else {
			resId = this.pauseIconRes;
		}
		this.continueNaviButton.setImageResource(resId);
	}

	/**
	 * In landscape, the close button's left margin and the scale container's left padding take the
	 * same start offset as the lane view. In portrait the padding is 0 and the close button's
	 * margins are left as they are.
	 */
	public final void updateLayoutPadding(int orientation) {
		int leftPadding = 0;
		if (orientation == 2) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.closeButton.getLayoutParams();
			int marginStart;
			if (isEnlargeShown()) {
				marginStart = this.screenWidth / 11 * 6;
			} else {
				marginStart = ResUtil.dipToPixel(rootLayout.getContext(), this.leftMarginDp);
			}

			layoutParams.setMargins(marginStart, 0, 0, 0);
			this.closeButton.setLayoutParams(layoutParams);
			leftPadding = marginStart;
		}

		this.scaleViewContainer.setPadding(leftPadding, 0, 0, 0);
		// cameraContainer is rebound on each orientation pass, so it is handed to cameraController
		// again here.
		this.cameraController.setContainer(this.cameraContainer);
		this.updateRoadWayLayout();
		this.applyLayoutScale(orientation);
	}

	/**
	 * Orientation 1 is portrait and any other value is treated as landscape. The other
	 * orientation's groups are hidden before the visible ones are bound, and binding must come
	 * before updateLayoutPadding and updateNaviInfo, which use the bound fields.
	 */
	private void applyOrientationLayout(int orientation) {
		if (orientation == 1) {
			this.pauseIconRes = R.drawable.simnavi_pause;
			this.startIconRes = R.drawable.simnavi_start;
			this.rootLayout.findViewById(R.id.autonavi_land_footer).setVisibility(8);
			this.rootLayout.findViewById(R.id.autonavi_land_title).setVisibility(8);
			this.rootLayout.findViewById(R.id.autonavi_land_middle_container).setVisibility(8);
			this.middleContainer = (RelativeLayout) this.rootLayout.findViewById(R.id.autonavi_middle_container);
			this.bindCameraViews(this.middleContainer);
			this.bindRoadSignViews(this.rootLayout.findViewById(R.id.port_title));
			this.bindSpeedViews(this.rootLayout.findViewById(R.id.autonavi_port_footer));
			this.findMapViews();
			this.roadSignSizeDp = 80;
		} else {
			this.pauseIconRes = R.drawable.autonavi_simulator_land_pause;
			this.startIconRes = R.drawable.autonavi_simulator_land_start;
			this.rootLayout.findViewById(R.id.autonavi_port_footer).setVisibility(8);
			this.rootLayout.findViewById(R.id.port_title).setVisibility(8);
			this.rootLayout.findViewById(R.id.autonavi_middle_container).setVisibility(8);
			this.middleContainer = (RelativeLayout) this.rootLayout.findViewById(R.id.autonavi_land_middle_container);
			this.bindCameraViews(this.middleContainer);
			this.bindRoadSignViews(this.rootLayout.findViewById(R.id.autonavi_land_title));
			this.bindSpeedViews(this.rootLayout.findViewById(R.id.autonavi_land_footer));
			this.findMapViews();
		}

		// A visible enlargement is rebuilt for the new orientation and laid out again.
		if (this.isEnlargeShown()) {
			this.updateEnlargeView(orientation);
			this.showEnlargeView();
		}

		this.updateLayoutPadding(orientation);
		this.updateNaviInfo(this.naviInfo);
	}

	/**
	 * The listener fields must be set before this call. The current reference is installed on each
	 * view, so assigning clickListener later does not reach the views.
	 */
	public final void initView(int orientation) {
		this.applyOrientationLayout(orientation);

		this.portPreviewCheckBox.setOnCheckedChangeListener(this.checkedChangeListener);

		View.OnClickListener listener = this.clickListener;
		this.mapLayersButton.setOnClickListener(listener);
		this.zoomOutButton.setOnClickListener(listener);
		this.zoomInButton.setOnClickListener(listener);
		this.closeButton.setOnClickListener(listener);
		this.speedClickFrame.setOnClickListener(listener);
		this.continueNaviButton.setOnClickListener(listener);
		this.setSceneState(this.sceneState);
	}

	/**
	 * Only stores the flag and copies it into the camera controller; the container's visibility
	 * changes on the next updateNaviInfo. The scale view is cleared and the zoom controls are
	 * hidden whether the flag is true or false.
	 */
	public final void setCameraEnabled(boolean enabled) {
		this.cameraVisible = enabled;
		if (this.cameraController != null) {
			this.cameraController.keepViews = enabled;
		}

		this.setScaleViewVisible(false);
		this.hideZoomControls();
	}
}
