/*
 * Holds the dialogs and fragments that a navigation session opens, and tears them down together.
 * Most fields are public and assigned from outside this class. dismissAll finishes each non-null
 * one and clears its field, and resetCountdown stops the continue-navigation timer.
 * showExitConfirm chooses between an error-report exit dialog and a plain confirm dialog. Each
 * exit path in both dialogs either asks where to return through showBackSchemeDialog or posts
 * message 13 to the caller's handler. Labels come from the owning fragment's strings through
 * getLabel.
 */
package unnamed;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.util.LogUtil;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.basemap.errorback.inter.IReportErrorManager;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.car.navi.AutoNaviFragment;
import com.autonavi.minimap.route.car.navi.navidata.NavigationDataResult;
import com.autonavi.minimap.route.car.navi.navidialog.AutoNaviExitDialog;
import com.autonavi.minimap.route.car.navi.tools.AutoNaviEngine;
import com.autonavi.minimap.widget.ConfirmDlg;
import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * <BR>
 * 导航大部份对话框和Fragment管理 保存在这个类里，在合适的情况下销毁它们
 */
public final class NaviExitManager {
	
	/**
	 * The owning navigation fragment; most methods and the listener classes dereference it, and
	 * the error-report handler may replace it with AutoNaviFragment.getInstance() when it is null.
	 */
	public AutoNaviFragment autoNaviFragment;
	/**
	 * Source of the error-report check in showExitConfirm; when it is null, the plain confirm
	 * dialog is always used.
	 */
	public IReportErrorManager errorManager;
    
	public NaviExitManager(AutoNaviFragment autoNaviFragment, IReportErrorManager errorManager) {
		this.autoNaviFragment = autoNaviFragment;
		this.errorManager = errorManager;
	}
	
	/**
	 * Returns the localized string for a resource id, or an empty string when no fragment is set,
	 * so labels built then come out blank.
	 */
	public final String getLabel(int id) {
		return this.autoNaviFragment != null ? this.autoNaviFragment.getString(id) : "";
	}
	
	public NodeFragment returnFragment;
	
	public NodeFragment searchFragment;

	public JamMenuDialog jamMenuDialog = null;
	
	public NodeFragment routeFragment;
	
	public NodeFragment pendingFragment = null;
	public NodeFragment gpsFragment = null;// gps状态fragment
	public ProgressDlg progressDlg;
	/**
	 * resetCountdown cancels this timer and sets the field to null, so a new instance is needed
	 * for the next countdown.
	 */
	public ContinueCountdown countdown;// 继续导航计时器

	/**
	 * Cleared by the declaration click handler when it runs on an active fragment, and in
	 * dismissAll it is dismissed and cleared only while still showing.
	 */
	public ConfirmDlg confirmDialog = null;// 确认dialog

	public NodeFragment naviFragment = null;
	public NodeFragment guideFragment = null;
	public NodeFragment poiFragment = null;
	public NodeFragment spareFragment = null;
	public NodeFragment extraFragment;

	/**
	 * Created on the first error-report exit and reused afterwards, so its message handler keeps
	 * the naviId and handlers captured by that first call.
	 */
	private AutoNaviExitDialog exitDialog;// 有错误上报记录时的退出dialog
	/**
	 * Set by the plain confirm branch of showExitConfirm and finished in dismissAll.
	 */
	private NodeFragment exitAlertFragment; // 退出确认弹框
	
	/**
	 * Text for the continue button; the countdown rewrites it on every tick even when no TextView
	 * is attached, so it can be read later.
	 */
	public String countdownLabel = "";

	/**
	 * 销毁gps弹出框
	 */
	public final void finishGpsFragment() {
		// The field is cleared after finishing, so repeated calls and dismissAll do not finish the
		// same fragment twice.
		if (gpsFragment != null) {
			gpsFragment.finishFragment();
			gpsFragment = null;
		}
	}

	/**
	 * 退出导航的确认弹框，有错误上报记录时显示AutoNaviExitDialog
	 */
	public final void showExitConfirm(
			final String confirmLabel,
			final String cancelLabel,
			final String naviId,
			final Handler exitDialogHandler) {
		
		// Nothing is shown before the fragment is attached to an activity, nor below without a map
		// view or an exit handler.
		if (this.autoNaviFragment == null || this.autoNaviFragment.getActivity() == null) {
			return;
		}
		
		final FragmentActivity activity = this.autoNaviFragment.getActivity();
		final GLMapView mapView = this.autoNaviFragment.mapView;
		final NaviRequestHandler requestHandler = this.autoNaviFragment.requestHandler;
		final NavigationDataResult navigationDataResult = this.autoNaviFragment.navigationDataResult;
		
		if (mapView == null || exitDialogHandler == null) {
			return;
		}
		
		// An error recorded for this naviId routes the exit through AutoNaviExitDialog instead of
		// the plain alert.
		if (this.errorManager != null && this.errorManager.hasError(naviId)) {
			// 错误上报功能
			if (this.exitDialog == null) {
				this.exitDialog = new AutoNaviExitDialog(this.autoNaviFragment, new Handler() {
					@Override
					public final void handleMessage(Message msg) {
						// Message 1 opens the error-report list for the naviId; message 2 performs
						// the normal exit; any other code is ignored.
						switch (msg.what) {
						case 1:
							// 启动错误反馈列表
							Intent intent = new Intent();
							intent.setAction("plugin.mine.ReportErrorListFragment");
							intent.setPackage("com.autonavi.mine");
							NodeFragmentBundle bundle = new NodeFragmentBundle(intent);
							bundle.putString("ReportErrorListFragment.naviId", naviId);
							// Falls back to the global instance when the field is null, and the
							// result is written back to the field.
							if (autoNaviFragment == null) {
								autoNaviFragment = AutoNaviFragment.getInstance();
							}
							if (autoNaviFragment != null) {
								autoNaviFragment.startFragmentForResult(bundle, 4096);
							} else {
								CC.startFragment(bundle);
							}

							break;

						case 2:
							// The quit POI is recorded at the car position only once navigation is
							// ready, the same as in the plain confirm path below.
							if (requestHandler.isNaviReady()) {
								POI exitPoi = POIFactory.createPOI(
										getLabel(R.string.autonavi_dlg_mid_exit_name), AutoNaviEngine.getInstance().getCarPosition());
								navigationDataResult.setQuitPOI(exitPoi);
							}
							BackSchemeParam schemeParam = requestHandler.backSchemeParam;
							if (schemeParam != null && schemeParam.enabled) {
								showBackSchemeDialog(exitDialogHandler);
							} else {
								exitDialogHandler.sendEmptyMessage(13);
							}
							
							break;

						default:
							break;
						}
					}
				}, this.errorManager);
			}
			// The cached dialog is shown only when it is not already showing, so repeated exit
			// requests do not reopen it.
			if (!this.exitDialog.isShowing()) {
				this.exitDialog.show();
			}
		} else {
			this.exitAlertFragment = CC.startAlertDialogFragment(new NodeAlertDialogFragment.Builder(activity)
                    .setTitle(R.string.autonavi_dlg_confirm_exit_navi)
                    .setPositiveButton(confirmLabel, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                        @Override
                        public final void onClick(NodeAlertDialogFragment dialog) {
                            // Labels are compared by text: passing the retry string as
                            // confirmLabel makes this button reroute with routeMode 32 instead of
                            // exiting.
                            if (confirmLabel.equals(getLabel(R.string.autonavi_dlg_route_retry))) { // 重算路线
                                requestHandler.routeMode = 32;
                                autoNaviFragment.rerouteFlag = false;
                                autoNaviFragment.retryRoute();
                            } else {
                                // 正常的退出导航流程
                                if (requestHandler.isNaviReady()) {
                                    POI exitPoi = POIFactory.createPOI(getLabel(R.string.autonavi_dlg_mid_exit_name), AutoNaviEngine.getInstance().getCarPosition());
                                    navigationDataResult.setQuitPOI(exitPoi);
                                }
                                BackSchemeParam schemeParam = requestHandler.backSchemeParam;
                                if (schemeParam != null && schemeParam.enabled) {
                                    showBackSchemeDialog(exitDialogHandler);
                                } else {
                                    // Message 13 goes to the caller's handler in every exit path
                                    // that skips the back-scheme dialog.
                                    exitDialogHandler.sendEmptyMessage(13);

                                    // 到达终点之前主动退出导航
                                    if (navigationDataResult != null && navigationDataResult.getShareToPOI() != null) {
                                        GeoPoint geoPoint = navigationDataResult.getShareToPOI().getPoint();
                                        if (geoPoint != null) {
                                            int remainDistance = (int)MapUtil.getDistance(CC.getLatestPosition(), geoPoint);
                                            LogUtil.actionLogV2("P00028", "B014",
                                                    LogUtil.createQuitMannerJSONObj(
                                                            LogUtil.getRemainDistanceType(remainDistance), "initiative exit"));
                                        }
                                    }

                                }
                            }
                        }
                    })
                    .setNegativeButton(cancelLabel, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                        @Override
                        public final void onClick(NodeAlertDialogFragment nodeFragment) {
                            // The cancel button acts only when its label equals the
                            // exit-navigation string; with any other label, the press does nothing
                            // here.
                            if (cancelLabel.equals(getLabel(R.string.autonavi_dlg_exit_navi))) {
                                // 退出导航
                                BackSchemeParam schemeParam = requestHandler.backSchemeParam;
                                if (schemeParam != null && schemeParam.enabled) {
                                    showBackSchemeDialog(exitDialogHandler);
                                } else {
                                    exitDialogHandler.sendEmptyMessage(13);
                                }

                            }
                        }
                    })
			);
		}
		
	}

	/**
	 * 询问返回schemeParam指定的应用还是留在当前应用
	 */
	private void showBackSchemeDialog(final Handler exitDialogHandler) {
		// Reads the back-scheme parameters again and returns without showing anything when they
		// are missing or disabled.
		final BackSchemeParam schemeParam = this.autoNaviFragment.requestHandler.backSchemeParam;
		if (schemeParam != null && schemeParam.enabled) {
			NodeAlertDialogFragment.Builder builder = new NodeAlertDialogFragment.Builder(this.autoNaviFragment.getActivity());
			// Going back finishes the dialog and launches the scheme's intent when one is created,
			// without posting message 13.
			builder.setNegativeButton(CC.getApplication().getString(R.string.back_to,
					schemeParam.destName),
					new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
						@Override
						public final void onClick(NodeAlertDialogFragment nodeFragment) {
							nodeFragment.finishFragment();
							Intent intent = schemeParam.createIntent();
							if (intent != null) {
								try {
									autoNaviFragment.getActivity().startActivity(intent);
								} catch (Exception e) {

								}
							}
							// Both buttons disable the scheme, so later exits do not offer the
							// back-scheme dialog again.
							schemeParam.enabled = false;
						}
					});
			builder.setPositiveButton(getLabel(R.string.stay_at_amap),
					new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
						@Override
						public final void onClick(NodeAlertDialogFragment nodeFragment) {
							// Staying posts the exit message first, then opens the default map
							// fragment from this dialog.
							exitDialogHandler.sendEmptyMessage(13);
							schemeParam.enabled = false;
							NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.minimap.DefaultFragment", "com.autonavi.minimap.custom");
							nodeFragment.startFragment(bundle);
						}
					});
			builder.setTitle(getLabel(R.string.be_sure_where_to_back));
			CC.startAlertDialogFragment(builder);
		}
	}

	/**
	 * Thirty-second timer ticking once a second that updates the continue-navigation label and,
	 * when it finishes, requests the route again.
	 */
	public final class ContinueCountdown extends CountDownTimer {
		public TextView label;

		public ContinueCountdown() {
			super(30000L, 1000L);
		}

		@Override
		public final void onFinish() {
			countdownLabel = getLabel(R.string.autonavi_dlg_continue_navi);
			if (this.label != null) {
				this.label.setText(countdownLabel);
			}
			
			// When the countdown runs out, userContinued is cleared and the route to requestPoi is
			// requested again, provided a request handler exists.
			if (autoNaviFragment != null && autoNaviFragment.requestHandler != null) {
				// 继续导航 重新请求
				autoNaviFragment.userContinued = false;
				autoNaviFragment.requestRoute(autoNaviFragment.requestHandler.requestPoi, true);
			}
		}

		@Override
		public final void onTick(long millisUntilFinished) {
			// Remaining seconds are truncated: for example, 29500 ms left shows 29, followed by
			// the count-down unit string inside parentheses.
			countdownLabel = getLabel(R.string.autonavi_dlg_request_again_for_countdown) + "("
					+ millisUntilFinished / 1000L
					+ getLabel(R.string.autonavi_dlg_count_down_unit) + ")";
			if (this.label != null) {
				this.label.setText(countdownLabel);
			}
		}
	}

	/**
	 * 重置进行中的请求
	 */
	public final void resetCountdown() {
		// The plain continue label is restored even when no timer is running.
		countdownLabel = getLabel(R.string.autonavi_dlg_continue_navi);
		if (countdown != null) {
			countdown.cancel();
			countdown = null;
		}
	}

	/**
	 * 重置进行中的请求及时结束正在显示的dialog
	 */
	public final void resetAndDismiss() {
		resetCountdown();
		dismissAll();
	}

	/**
	 * 结束正在显示的dialog
	 */
	public final void dismissAll() {
		finishGpsFragment();
		
		if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
			this.confirmDialog.dismiss();
			this.confirmDialog = null;
		}
		
		if (this.returnFragment != null) {
			// This fragment is closed with a back press rather than finishFragment.
			this.returnFragment.onBackPressed();
			this.returnFragment = null;
		}
		
		if (this.searchFragment != null) {
			this.searchFragment.finishFragment();
			this.searchFragment = null;
		}

		if (this.jamMenuDialog != null) {
			this.jamMenuDialog.dismissDialog();
			this.jamMenuDialog = null;
		}

		if (this.routeFragment != null) {
			this.routeFragment.finishFragment();
			this.routeFragment = null;
		}

		if (this.naviFragment != null) {
			this.naviFragment.finishFragment();
			this.naviFragment = null;
			
			// Closing naviFragment also notifies the global navigation fragment, but only when
			// that fragment is active.
			AutoNaviFragment naviFragment = AutoNaviFragment.getInstance();
			if (naviFragment != null && naviFragment.isActive()) {
				naviFragment.onNaviFragmentFinished();
			}
		}
		
		if (this.exitAlertFragment != null) {
			this.exitAlertFragment.finishFragment();
			this.exitAlertFragment = null;
		}
		if (this.pendingFragment != null) {
			this.pendingFragment.finishFragment();
			this.pendingFragment = null;
		}
		
		if (this.poiFragment != null) {
			this.poiFragment.finishFragment();
			this.poiFragment = null;
		}
		
		if (this.guideFragment != null) {
			this.guideFragment.finishFragment();
			this.guideFragment = null;
		}
	}
	
	/**
	 * 关闭引导页
	 */
	public final void finishGuideFragment() {
		// Unlike dismissAll, this keeps the guideFragment reference, so hasVisibleFragment relies
		// on isActive to stop counting it.
		if (guideFragment != null && guideFragment.isActive()) {
			guideFragment.finishFragment();
		}
	}
	
	/**
	 * 是否拥有任意可见的导航界面
	 */
	public final boolean hasVisibleFragment() {
		// Only the jam menu, route, navi and guide views are checked, with the guide tested by
		// isActive rather than isVisible; the pending, POI, GPS and other fragments never count.
		if ((jamMenuDialog != null && jamMenuDialog.isDialogShowing())
				|| (routeFragment != null && routeFragment.isVisible())
				|| (naviFragment != null && naviFragment.isVisible())
				|| (guideFragment != null && guideFragment.isActive())) {
			return true;
		}
		return false;
	}
}
