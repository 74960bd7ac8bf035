/*
 * Runs a taxi-hailing screen over the map: it searches vacant taxis around the latest position,
 * lets the user order at once, by appointment, by a home or company shortcut or by a recorded
 * voice clip, and then follows the order through waiting, driver assigned and payment. A shared
 * TaxiModel holds the flow's state, and its status (0 vacant, 1 waiting, 2 driving, as updateState
 * notes) picks which layout is visible, what refreshOverlay draws and whether the map's taxi
 * button is enabled. Requests go out through CC.get or TaxiRequests, and the inner callback
 * classes change the model before calling refreshView, updateState or the layout helpers. Two
 * CountDownTimers poll the server: one for order status while waiting, one for the driver position
 * once a driver accepts. Voice ordering runs from the GestureView callbacks through startRecord
 * and sendRecord to showVoiceConfirmDialog and orderByVoice.
 */
package com.autonavi.map.taxi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.impl.ui.ToastUtil;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.share.ShareCallback;
import com.autonavi.common.share.ShareController;
import com.autonavi.common.refactshare.ShareType;
import com.autonavi.common.util.DeviceInfo;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.util.FontSizeUtils;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.life.hotel.TaxiCancelRequestCallback;
import com.autonavi.map.route.RouteType;
import com.autonavi.map.search.fragment.SearchCallbackFragment;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.favorites.FavoritePOI;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.TaxiOverlayItem;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.net.manager.impl.ReverseGeocodeManager;
import com.autonavi.minimap.util.banner.DBanner;
import com.autonavi.minimap.widget.ConfirmDlg;
import com.autonavi.minimap.widget.MultiDirectionSlidingDrawer;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.widget.TextProgressBar;
import com.autonavi.server.aos.request.TaxiCancelOrderParam;
import com.autonavi.server.aos.request.TaxiListParam;
import com.autonavi.server.aos.request.TaxiPayParam;
import com.autonavi.server.aos.request.TaxiPositionParam;
import com.autonavi.server.aos.response.AosTaxiAddCommentParser;
import com.autonavi.server.aos.response.AosTaxiOrderParser;
import com.autonavi.server.aos.response.AosTaxiOrderStatusParser;
import com.autonavi.server.aos.response.AosTaxiPayResponser;
import com.autonavi.server.aos.response.AosTaxiPositionResponser;
import com.autonavi.server.aos.response.ReverseGeocodeResponser;
import com.autonavi.server.data.Taxi;
import com.autonavi.server.data.Vacant;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialogBuilder;
import unnamed.AudioFocusHelper;
import unnamed.BannerItem;
import unnamed.BannerManager;
import unnamed.CommentScoreListener;
import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.CinemaListHost;
import unnamed.PayHelper;
import unnamed.PayResult;
import unnamed.StoragePathHelper;
import unnamed.TaxiCancelResponser;
import unnamed.TaxiCaller;
import unnamed.TaxiCommentDialog;
import unnamed.TaxiListResponser;
import unnamed.TaxiModel;
import unnamed.TaxiOnkeyOrderDialog;
import unnamed.TaxiRequests;
import unnamed.TaxiAudioPlayDialog;
import unnamed.TaxiProgressDialog;
import unnamed.VoiceRecorder;
import unnamed.VoiceHelpPopup;

public class TaxiMapFragment extends MapInteractiveFragment implements
		android.view.View.OnClickListener, CinemaListHost.NaviEventListener, PayHelper.PayResultListener
		 {
	/**
	 * Assigned in onCreate from TaxiCaller; showPayLayout writes the "taxi_youhui" flag back into
	 * it.
	 */
	public SharedPreferences prefs;//偏好设置
	/**
	 * 打车主页主图层overlay
	 */
	private BasePointOverlay pointOverlay;
	/**
	 * 打车活动主体model
	 */
	private TaxiModel taxiModel;
	MultiDirectionSlidingDrawer drawer;// 底部抽屉
	/**
	 * 当前位置详细信息
	 */
	LinearLayout nearInfoLayout;
	private TextView addrText;//地址栏
	private View handle;//抽屉把手
	private TextView taxiCountText;// 周边出租车数量
	private TextView waitingText;// 等待司机接单提示
	DBanner banner;// 优惠引导
	/**
	 * 空车布局
	 */
	private RelativeLayout vacantLayout;
	private View boardTimeButton;//预约上车按钮
	private View taxiButton;//立即打车按钮
	/**
	 * 等待布局
	 */
	private RelativeLayout waitingLayout;
	private Button canOrderButton;
	private TextProgressBar loopProgress;// 等待进度条
	/**
	 * 司机布局
	 */
	private RelativeLayout driverLayout;
	private TextView driverName;
	private TextView driverAddr;
	private TextView callDriverText;//拨打司机按钮
	/**
	 * 支付布局
	 */
	private LinearLayout payLayout;
	EditText feeEdit;
	Button payButton;// 支付按钮
	/**
	 * 分享布局
	 */
	private LinearLayout sharePanel;
	private TextView discountText;// 已优惠文字
	private TextView payFeeText;// 支付费用文字
	/**
	 * 主标题栏
	 */
	private TextView titleText;// 标题
	private ImageButton backButton;//返回按钮
	private Button settingButton;//设置按钮
	GestureView soundButton;// 录音按钮
	ProgressDlg progressDlg;//通用模态对话框
	private ConfirmDlg confirmDlg;// 普通弹出提示框
	TaxiProgressDialog voiceDialog;// 录音弹出框
	TaxiAudioPlayDialog voiceConfirmDialog;//录音确定
	VoiceRecorder recorder = null;// 录音器
	private TaxiOnkeyOrderDialog orderConfirmDialog;// 叫车确认框

	/**
	 * Set from the "schume" argument; when true, parseArguments hides the drawer at once.
	 */
	boolean schumeMode=false;//是否是scheme进入
	/**
	 * Stamped on ACTION_DOWN of the sound button and compared against a 3000 ms minimum both on
	 * ACTION_UP and in onRecordEnd.
	 */
	long lastPressTime = 0;// 最后一次按下时间
	/**
	 * Set to 161 for the home shortcut or 162 for the company shortcut in onClick.
	 */
	private int poiIconType=161;// 当前选中（期望）类型--默认为家
	/**
	 * One shared instance that the touch listener puts back on soundButton at every press and
	 * release.
	 */
	final RecordGestureListener recordListener = new RecordGestureListener();// 手势录入
	/**
	 * Non-reloading callback shared by all waitingTimer polls, so a "still waiting" answer during
	 * normal polling never resets the model status.
	 */
	OrderStatusCallBack orderStatusCallBack = new OrderStatusCallBack(false);
	/**
	 * Runs for 15 minutes and ticks every 20 s, so about 45 position requests per start. Each tick
	 * dereferences taxiModel.taxi, so a driver must be set whenever this timer runs; it is started
	 * when an order is accepted or the overlay is refreshed in status 2.
	 */
	private final CountDownTimer orderTimer = new CountDownTimer(15 * 60 * 1000, 20000) {//15分钟周期允许计时
		public void onTick(long millisUntilFinished) {
			String license = taxiModel.taxi.license;
			String source = taxiModel.taxi.source;
			TaxiPositionCallBack callback = new TaxiPositionCallBack();
			TaxiPositionParam param = new TaxiPositionParam();
			param.id = license;
			param.src = source;
			param.type = "0";
			CC.get(new AosTaxiPositionResponser.TaxiPositionCallback(callback), param);
		}
		public void onFinish() {
		}
	};
	/**
	 * 100 s wait for a driver with one tick per second; each tick shows the remaining seconds on
	 * loopProgress and polls order status every fifth second.
	 */
	private final CountDownTimer waitingTimer=new CountDownTimer(100000, 1000) {
		// Handle of the latest status poll, kept so the next poll can cancel it and at most one
		// request stays in flight.
		private Callback.Cancelable request = null;
		/**
		 * 每隔5秒轮询一次
		 */
		public void onTick(long millisUntilFinished) {
			// The cast applies before the division, so the remaining milliseconds become whole
			// seconds, e.g. 95999 gives 95 and 94000 gives 94.
			int i = (int) millisUntilFinished/1000;
			loopProgress.setProgress(i);
			// Only seconds divisible by 5 poll, so 95 triggers a request and 94 does not; the
			// earlier request is cancelled first.
			if(i%5==0){
				if (request != null) {
					request.cancel();
				}
				request = TaxiRequests.getOrderStatus(
						taxiModel.orderId,
						orderStatusCallBack);	
			}
		}
		// Reached after 100 s without acceptance; the reset is delayed a further 5 s through a
		// Handler on the current thread's looper, then the screen returns to the vacant state.
		public void onFinish() {
			//结束等待请求
			new android.os.Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Status 0 and a zero waitStartTime let updateState start a fresh 100 s wait
					// the next time an order enters status 1.
					taxiModel.status = 0;
					titleText.setText("出租车"); 
					Toast.makeText(getContext(), "重叫吧，一定会有应答的！", Toast.LENGTH_SHORT).show();
					loopProgress.setProgress(1);//进度重置为1
					taxiModel.waitStartTime = 0;//叫车计时器重置为0
					vacantLayout.setVisibility(View.VISIBLE);
					waitingLayout.setVisibility(View.GONE);
					driverLayout.setVisibility(View.GONE);
					
					// A one-tap order dialog still open from orderToPoi is closed so it cannot
					// fire after the wait has ended.
					if(orderConfirmDialog!=null&&orderConfirmDialog.isShowing()){
						orderConfirmDialog.dismiss();
					}
					updateTaxiButton();
				}
			}, 5000);
		}
	};
	/**
	 * Mirrors the last gesture state from onStateChange: 4 shows recording views, 0 means the
	 * finger slid to cancel and the file was deleted, and onRecordEnd sends nothing while it is 0.
	 */
	private int recordState = 4;// 录音手势状态
	/**
	 * Declaration dialog handler used by the appointment button. Cancel drops the dialog; confirm
	 * records agreement, then opens verification when no mobile is stored or TaxiOrderFragment
	 * directly, without the checkCanOrder test that toOrderPage applies.
	 */
	public View.OnClickListener confirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.cancel) {
				confirmDlg.dismiss();
				confirmDlg = null;

			} else if (id == R.id.confirm) {
				TaxiCaller.agreeDeclare();
				// An empty stored mobile number means the phone has not been verified yet.
				if (TaxiCaller.getMobile().equals("")) {
					// 没有验证过，先去验证
					NodeFragmentBundle bd = new NodeFragmentBundle();
					bd.putObject("taxiModel", taxiModel );
					startFragment(TaxiVerifyCodeFragment.class, bd);
				} else {
					// 已经验证过，去叫车
					// 开始跳转到填充页面
					NodeFragmentBundle bd = new NodeFragmentBundle();
					bd.putObject("taxiModel", taxiModel );
					startFragment(TaxiOrderFragment.class, bd);
				}
			}
		}
	};
	/**
	 * One instance serves every nearby search; its errorCode survives between searches so
	 * checkCanOrder can refuse orders after a city-not-supported (15) answer.
	 */
	private final ListCallback nearbyCallback = new ListCallback();
	/**
	 * Shared reverse-geocode callback that fills taxiModel.startAddress, which the one-tap order
	 * in orderToPoi needs before it can submit.
	 */
	private final ReverseGeoListener reverseGeoListener = new ReverseGeoListener();
	
	/**
	 * Creates a fresh model and the point overlay, then moves a mobile number stored under
	 * "taxi_mobile" into TaxiCaller.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taxiModel= new TaxiModel();
		prefs = TaxiCaller.getPreferences();
		// 初始化图层 地图视角自由
		pointOverlay = (BasePointOverlay) getOverlayHolder().getPointTool()
						.create();
		pointOverlay.setMoveToFocus(false);
		String mobile = TaxiCaller.getPreferences().getString("taxi_mobile", "");
		if(!TextUtils.isEmpty(mobile)){
			TaxiCaller.setMobile(mobile);
		}
		// The key is removed even when it was empty, so the migration happens at most once and
		// later creations read an empty value and skip setMobile.
		TaxiCaller.getPreferences().edit().remove("taxi_mobile").commit();
		
	}
	
	@Override
	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.taxi_fragment, null);
	}
	
	@Override
	protected void onNewNodeFragmentBundle(NodeFragmentBundle arguments) {
		super.onNewNodeFragmentBundle(arguments);
		parseArguments(arguments);
		updateState();
	}
	
	/**
	 * Binds views and listeners and then calls refreshView, which parses arguments and runs
	 * updateState; every view field must therefore be bound before that last step.
	 */
	@Override
	public void onViewCreated(android.view.View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		view.findViewById(R.id.title_btn_right).setVisibility(android.view.View.GONE);
		feeEdit = (EditText) view.findViewById(R.id.edtFee);
		// Shows the soft keyboard when the fee field gains focus and hides it from the field's
		// window when focus leaves.
		feeEdit.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(android.view.View v, boolean hasFocus) {
				if (hasFocus) {
					((android.view.inputmethod.InputMethodManager) getContext()
							.getSystemService(
									android.content.Context.INPUT_METHOD_SERVICE))
							.showSoftInput(feeEdit, 0);
				} else {
					((android.view.inputmethod.InputMethodManager) getContext()
							.getSystemService(
									android.content.Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(
									feeEdit.getApplicationWindowToken(), 0);
				}
			}
		});
		banner = (DBanner) view.findViewById(R.id.banner);
		payFeeText = (TextView) view.findViewById(R.id.txtPayFee);
		discountText = (TextView) view.findViewById(R.id.txtYouHui);// 已优惠
		payLayout = (LinearLayout) view.findViewById(R.id.linearlayoutPay);
		sharePanel = (LinearLayout) view.findViewById(R.id.linearlayoutShare);

		sharePanel.findViewById(R.id.btnShare).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(android.view.View v) {
						openShare();
					}
				});
		drawer = (MultiDirectionSlidingDrawer) view.findViewById(R.id.drawer);
		handle = view.findViewById(R.id.imghandle);
		handle.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(android.view.View v) {
				// The handle toggles the drawer with an animation in both directions.
				if (drawer.isOpened()) {
					drawer.animateClose();
				} else {
					drawer.animateOpen();
				}
			}
		});
		drawer.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
			}
		});
		drawer.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
			}
		});

		nearInfoLayout = (LinearLayout) view.findViewById(R.id.linearLayoutNearInfo);
		// 底部录音按钮
		soundButton = (GestureView) view.findViewById(R.id.btn_sound);
		soundButton.setOnClickListener(this);
		soundButton.recordListener = recordListener;
		// Handles raw press and release on the sound button and returns false on every path,
		// including after a caught exception.
		soundButton.touchListener = new GestureView.OnTouchEventListener() {
			@Override
			public boolean onTouch(android.view.MotionEvent event) {
				try {
					
					if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
						// 恢复录音手势监听
						soundButton.recordListener = recordListener;
						lastPressTime = System.currentTimeMillis();
					}
					if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
						// On release the recorder is stopped only while a recording dialog exists;
						// dismissVoiceDialog nulls that field when a gesture ends.
						if (voiceDialog != null) {
							if (recorder != null) {
								recorder.stopRecording();
							}
						}
						// 恢复录音手势监听
						soundButton.recordListener = recordListener;
						long nowTime = System.currentTimeMillis();
						long duration = nowTime - lastPressTime;
						// A press of 2500 ms shows the "too short" tip; 3000 ms or more shows
						// nothing here.
						if (duration < 3000) {
							CC.showLongTips("说话时间太短\n请长按语音按钮叫车");
						}
					}
				} catch (Exception e) {
					CatchExceptionUtil.normalPrintStackTrace(e);
				}
				return false;
			}
		};
		backButton = (ImageButton) view.findViewById(R.id.title_btn_left);
		backButton.setOnClickListener(this);
		view.findViewById(R.id.btnShare).setOnClickListener(this);
		view.findViewById(R.id.txt_comment).setOnClickListener(this);
		settingButton = (Button) view.findViewById(R.id.doconfirmmappoint);
		settingButton.setVisibility(android.view.View.VISIBLE);
		settingButton.setText("设置");
		settingButton.setOnClickListener(this);// 查看订单
		payButton = (Button) view.findViewById(R.id.btnPay);
		payButton.setOnClickListener(this);
		FontSizeUtils.scaleFontSize(getContext(), payButton);
		// Keeps the pay button enabled only while the fee field has text; onClick still checks the
		// amount itself.
		feeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					payButton.setEnabled(false);
				} else {
					payButton.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		canOrderButton = (Button) view.findViewById(R.id.btnCanOrderTaxi);
		canOrderButton.setOnClickListener(this);
		waitingText = (TextView) view.findViewById(R.id.text_waiting);
		titleText = (TextView) view.findViewById(R.id.title_text_name);
		titleText.setText("出租车");
		vacantLayout = (RelativeLayout) view.findViewById(R.id.vacant_layout);
		taxiCountText = (TextView) view.findViewById(R.id.txtTaxiCount);// 周边出租车数量
		addrText = (TextView) view.findViewById(R.id.txtAddr);// 当前位置
		taxiCountText.setOnClickListener(this);// 搜索周边车
		boardTimeButton = vacantLayout.findViewById(R.id.btn_boardtime);
		boardTimeButton.setOnClickListener(this);// 预约上车按钮
		taxiButton = vacantLayout.findViewById(R.id.btn_taxi);
		taxiButton.setOnClickListener(this);// 立即上车按钮
		
		waitingLayout = (RelativeLayout) view.findViewById(R.id.waiting_layout);
		loopProgress = (TextProgressBar) waitingLayout.findViewById(R.id.loop_bg);
		driverLayout = (RelativeLayout) view.findViewById(R.id.driver_layout);
		driverName = (TextView) driverLayout.findViewById(R.id.text_name);// 司机姓名
		driverAddr = (TextView) driverLayout.findViewById(R.id.text_addr);// 司机位置
		callDriverText = (TextView) driverLayout.findViewById(R.id.btn_call);// 拨打司机按钮
		callDriverText.setOnClickListener(this);// 拨打司机按钮
		// refreshView needs drawer, sharePanel, settingButton and the banner, all bound above.
		refreshView();
		getMapCustomizeManager().disableView(209);
	}
	@Override
	public void onStart() {
		super.onStart();
		//屏幕方向
		Activity activity = getActivity();
		if(activity!=null){
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		//屏幕方向
		Activity activity = getActivity();
		if(activity!=null){
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
	
	
	/**
	 * Only OK results are handled: 1001 and 1002 come from selectPoi for home and company, 1003
	 * from order history, and 1004 from phone verification started by orderByVoice.
	 */
	@Override
	public void onFragmentResult(
			Class<? extends NodeFragment> fragmentClassName, int requestCode,
			ResultType resultType, NodeFragmentBundle resultData) {
		super.onFragmentResult(fragmentClassName, requestCode, resultType, resultData);
		if(resultType == ResultType.OK){
			switch (requestCode) {
			case 1001:
			case 1002: {
				POI poi = (POI) resultData.getObject("result_poi");
				if(poi != null){
					CC.showLongTips("设置成功");
					// onClick requests 1001 for the home button and 1002 for the company button,
					// so the code decides which slot is saved.
					if (requestCode == 1001) {
						DeviceUtils.saveHomePoi(poi);
					} else {
						DeviceUtils.saveCompanyPoi(poi);
					}
				}
				break;
			}
			case 1003://查看订单回调
			{
				
				String orderId=resultData.getString("orderId");
				// An empty orderId means nothing was chosen in the history, and the current state
				// is kept.
				if(!TextUtils.isEmpty(orderId)){
					Taxi selectTaxi=(Taxi) resultData.getSerializable("selectTaxi");
					taxiModel.status=2;
					taxiModel.taxi=selectTaxi;
					taxiModel.orderId = orderId;
					showDriverLayout();
					showPayLayout();
				}
				break;
			}
			case 1004://点击录音时未验证手机返回结果
			{
				// recorder is null when no clip was ever recorded, so there is nothing to resume.
				if(recorder!=null){
					orderByVoice(recorder);
				}
				break;
			}
			}
		}
	}

	/**
	 * Builds at most one confirmation dialog at a time; a second call while it is showing does
	 * nothing, which matters because startRecord's completion path calls this both directly and
	 * through sendRecord. Commit sets orderType to 0 and orders directly when the declaration is
	 * agreed, otherwise it shows the declaration first.
	 */
	private void showVoiceConfirmDialog(final VoiceRecorder recorder) {
		if (voiceConfirmDialog != null && voiceConfirmDialog.isShowing()) {
		} else {
			voiceConfirmDialog =new TaxiAudioPlayDialog(getActivity());
			voiceConfirmDialog.commitListener = new TaxiAudioPlayDialog.OnCommitListener() {
				@Override
				public void onCommit() {
					boolean isLogin = TaxiCaller.isDeclareAgreed();
					taxiModel.orderType = 0;//即时用车
	
					if (isLogin) {
						orderByVoice(recorder);
					} else {
						View.OnClickListener confirmClickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int id = v.getId();
								if (id == R.id.cancel) {
									confirmDlg.dismiss();
									confirmDlg = null;
								} else if (id == R.id.confirm) {
									voiceConfirmDialog.dismiss();
									TaxiCaller.agreeDeclare();
									orderByVoice(recorder);
								}
							}
						};
						confirmDlg = new ConfirmDlg(getActivity(), confirmClickListener, R.layout.taxi_declare);
						confirmDlg.show();
					}
	
				}
			};
			voiceConfirmDialog.show();
			// The player and duration are set after show; the label shows recorder.progress
			// followed by a seconds mark.
			voiceConfirmDialog.audioPlayer = recorder;
			voiceConfirmDialog.timeText.setText(recorder.progress+"”");
		}
	}

	/**
	 * Needs voiceConfirmDialog to be non-null, because it is dismissed first; both callers, the
	 * dialog's commit and the 1004 result, come after that dialog was built.
	 */
	private void orderByVoice(final VoiceRecorder recorder) {
		voiceConfirmDialog.dismiss();
		// Without a verified mobile, verification starts with request code 1004 and
		// VERIFYED_TO_VOICE, so onFragmentResult calls back in here once it succeeds.
		if (TaxiCaller.getMobile().equals("")) {
			// 没有验证过，先去验证
			NodeFragmentBundle bd = new NodeFragmentBundle();
			bd.putBoolean("VERIFYED_TO_VOICE", true);
			bd.putObject("taxiModel", taxiModel );
			startFragmentForResult(TaxiVerifyCodeFragment.class, bd,
					1004);
			if (voiceConfirmDialog != null) {
				voiceConfirmDialog.dismiss();
			}
		} else {
			// A null from the argument-taking getLatestPosition is treated as having no location
			// fix, and no order is sent.
			if(CC.getLatestPosition(5) == null){
				CC.showLongTips("定位失败，请稍后再试!");
			}else{
				//默认使用当前位置叫车
				GeoPoint startPoint=CC.getLatestPosition();
				String mobile = TaxiCaller.getMobile();				
				File audio = new File(recorder.filePath);
				// A missing clip file is sent as a null attachment rather than failing the order.
				if(!audio.exists()){
					audio = null;
				}
				// Submits with empty start and destination names and the current position;
				// TaxiOrderCallBack handles the answer, and cancelling the progress dialog cancels
				// the request.
				showProgress(TaxiRequests.submitOrder("", "", startPoint,mobile,  "", "", "0", "", audio,
						new TaxiOrderCallBack()), "订单提交中...");
			}
		}
	}

	/**
	 * Converts a dp height to pixels through screen density, e.g. 315 at density 2.0 gives 630 px,
	 * and replaces the drawer's layout params.
	 */
	private void setDrawerHeight(int height) {
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (DeviceInfo.getInstance(getContext()).getScreenDensity() * height));
		drawer.setLayoutParams(lps);
	}

	/**
	 * Brings the screen in line with the model: it syncs the near-info panel with the drawer,
	 * closes the drawer while the share panel shows, requests banners, shows the voice help once,
	 * then parses arguments again and runs updateState.
	 */
	private void refreshView() {
		if (drawer.getVisibility() == android.view.View.VISIBLE) {
			nearInfoLayout.setVisibility(android.view.View.GONE);
		} else {
			nearInfoLayout.setVisibility(android.view.View.VISIBLE);
		}
		if (sharePanel.getVisibility() == android.view.View.VISIBLE) {
			closeDrawer();
		}
		if(settingButton == null){
			settingButton = (Button) getView().findViewById(R.id.doconfirmmappoint);
		}
		settingButton.setText("设置");
		// UI changes are wrapped in runOnUiThread so they happen on the UI thread whichever thread
		// delivers the banner list.
		BannerManager.getInstance().requestBanners("5",
				new BannerManager.BannerCallback() {
					@Override
					public void onBannersLoaded(final LinkedList<BannerItem> dbanner, long delaytime) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// No banners hides the banner and uses a 220 dp drawer; otherwise
								// the drawer grows to 315 dp and the banner rotates with a 2000
								// interval.
								if (dbanner == null || dbanner.size() == 0) {
									banner.setVisibility(android.view.View.GONE);
									setDrawerHeight(220);

								} else {
									setDrawerHeight(315);
									banner.setVisibility(android.view.View.VISIBLE);
									banner.setData(dbanner, 2000);
								}
							}
						});

					}
				});
		

		// 如果第一次进来弹出语音大字提示
		android.view.View mapView = getView().findViewById(R.id.mapBottomInteractiveView);
		// The flag defaults to true and is written false right after the popup shows, so it
		// appears once per preferences store.
		boolean voiceHelpFlag = DeviceUtils.getPreferences().getBoolean("taxi_voicehelp", true);
		if (voiceHelpFlag) {
			new VoiceHelpPopup();
			Context context = MapApplication.getContext();
			LayoutInflater inflater = LayoutInflater.from(context);
			android.view.View layout = inflater.inflate(R.layout.taxi_voicehelp_popupwindow, null);
			PopupWindow menuWindow = new PopupWindow(layout, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			menuWindow.setBackgroundDrawable(new BitmapDrawable());
			menuWindow.setOutsideTouchable(true);
			menuWindow.setFocusable(true);
			menuWindow.showAtLocation(mapView, android.view.Gravity.BOTTOM, 0,
					(int) (50 * context.getResources().getDisplayMetrics().density));

			DeviceUtils.getPreferences().edit().putBoolean("taxi_voicehelp", false)
					.commit();
		}
		// The node arguments are parsed again on every refresh, so any "taximodel" entry in them
		// is reassigned to taxiModel before updateState runs.
		NodeFragmentBundle arguments = getNodeFragmentArguments();
		parseArguments(arguments);
		updateState();
	}
	/**
	 * 获取参数
	 * */
	private void parseArguments(NodeFragmentBundle arguments){
		// Null arguments leave everything unchanged; a "schume" entry is read only when present,
		// and a "taximodel" entry replaces the whole model.
		if(arguments!=null){
			if (arguments.containsKey("schume")) {
				schumeMode=arguments.getBoolean("schume",false);
				if(schumeMode){
					closeDrawer();
				}
			}
			if (arguments.containsKey("taximodel")) {
				taxiModel=(TaxiModel) arguments.get("taximodel");
			}
		}
	}
	/**
	 * Shows the layout for the current status and then centres and zooms the map. Status 0 clears
	 * the wait start and searches taxis; status 1 starts or resumes the wait; status 2 stops the
	 * wait timer and shows driver and pay panels.
	 */
	private void updateState(){
		updateTaxiButton();
		switch (taxiModel.status) {//0 空车状态 1 等待状态 2 行车状态
		case 0:
			taxiModel.waitStartTime = 0; // 重置为0
			vacantLayout.setVisibility(android.view.View.VISIBLE);
			waitingLayout.setVisibility(android.view.View.GONE);
			driverLayout.setVisibility(android.view.View.GONE);
			titleText.setText("出租车");
			searchNearbyTaxi();
			break;
		case 1:
			vacantLayout.setVisibility(android.view.View.GONE);
			waitingLayout.setVisibility(android.view.View.VISIBLE);
			driverLayout.setVisibility(android.view.View.GONE);
			titleText.setText("等待司机接单");
			// A zero start time means a new wait: it is stamped, the 100 s timer restarts and
			// pollCount resets.
			if (taxiModel.waitStartTime == 0) {
				taxiModel.waitStartTime = System.currentTimeMillis();
				waitingTimer.cancel();
				waitingTimer.start();// 开始等待倒计时
				taxiModel.pollCount = 0;
			}else if(System.currentTimeMillis()-taxiModel.waitStartTime>100*1000 &&
					System.currentTimeMillis()-taxiModel.waitStartTime<=300*1000){
				// Coming back 150 s after the wait began sends one reloading status query, whose
				// callback drops the model to status 0 if no driver accepted; at 50 s the running
				// timer is left alone, and after 300 s nothing is sent.
				TaxiRequests.getOrderStatus(taxiModel.orderId,
						new OrderStatusCallBack(true));
			}
			// The vacant list is refilled while waiting only if it is empty, keeping markers on
			// the map.
			if (taxiModel.vacantList == null || taxiModel.vacantList.size() == 0) {
				searchNearbyTaxi();
			}
			waitingText.setText("请耐心等待");
			break;
		case 2:
			waitingTimer.cancel();
			showDriverLayout();
			showPayLayout();
			break;
		}
		// Only an empty mobile is filled, and only from a logged-in account that has a bound
		// mobile number.
		if (TextUtils.isEmpty(TaxiCaller.getMobile())) {
			// 填充手机号码
			String phoneNumber = CC.getAccount().getBindingMobile();
			if (CC.getAccount().isLogin()
					&& !TextUtils.isEmpty(phoneNumber)) {
				TaxiCaller.setMobile(phoneNumber);
			}
		}
		getMapView().beginMapAnimation();
		GeoPoint currentPoint = null;
		// Without an overlay item only the zoom to 16 is applied; the centre stays where it is.
		if (pointOverlay.getItem() != null) {
			currentPoint = pointOverlay.getItem().getPoint();
			if (taxiModel.status == 2
					&& pointOverlay.getItem() != null) {
				TaxiOverlayItem driverItem = (TaxiOverlayItem) pointOverlay
						.getItem();
				/**
				 * 设置地图视野中心点
				 */
				GeoPoint selfPoint = CC.getLatestPosition(5) != null ? CC.getLatestPosition() : currentPoint;
				currentPoint = new GeoPoint(
						(selfPoint.x + driverItem.getPoint().x) / 2,
						(selfPoint.y + driverItem.getPoint().y) / 2);
				getMapContainer().getGpsController().unLockGpsButton();
			}
			getMapView().addMapDstCenter(currentPoint);
		}
		getMapView().addMapDstZoomer(16F);
		getMapView().commitMapAnimation();
	}

	/**
	 * Redraws markers only when the zoom crosses 14 for the icon now shown: below 14 an icon of 72
	 * or 60 is stale, at 14 or above a 520 icon is stale. Only item 0 is checked because
	 * refreshOverlay gives every marker the same icon.
	 */
	@Override
	public boolean onMapLevelChange(boolean level) {
		// 检查pointOverlay是否为null
		if (pointOverlay == null || pointOverlay.getSize() == 0) {
			return super.onMapLevelChange(level);
		}
		int zoomLevel = getMapView().getZoomLevel();
		// 获取对应图标
		TaxiOverlayItem driverItem = (TaxiOverlayItem) pointOverlay
				.getItem(0);
		if ((zoomLevel < 14 && (driverItem.getMarker().getMarkerID() == 72 || driverItem
				.getMarker().getMarkerID() == 60))
				|| (zoomLevel >= 14 && driverItem.getMarker().getMarkerID() == 520)) {
			refreshOverlay();
		}
		return super.onMapLevelChange(level);
	}

	

	/**
	 * 司机布局
	 * */
	private void showDriverLayout() {

		// Needs taxiModel.taxi to be set. Shows driver name and licence and clears the vacant list
		// so later overlay refreshes draw no vacant taxis over the driver.
		taxiModel.waitStartTime = 0; // 重置为0
		vacantLayout.setVisibility(android.view.View.GONE);
		waitingLayout.setVisibility(android.view.View.GONE);
		driverLayout.setVisibility(android.view.View.VISIBLE);

		driverName.setText(taxiModel.taxi.driver + " "
				+ taxiModel.taxi.license);
		String source = taxiModel.taxi.source;
		String company = taxiModel.taxi.company;
		// If either part is empty they are simply joined; if both exist and differ the result is
		// company, a space, then source, e.g. "A" and "B" give "A B"; equal values show once.
		if (source == null || source.length() == 0 || company == null
				|| company.length() == 0) {
			source = source + company;
		} else {
			if (!company.equals(source)) {
				source = company + " " + source;
			}
		}

		driverAddr.setText(source);
		if (taxiModel.vacantList != null) {
			taxiModel.vacantList.clear();
		}
		taxiModel.showDriverOnMap(getMapView(), pointOverlay);
	}

	/**
	 * Resetting the label to the settings text also switches settingButton back from exiting an
	 * order to opening order history.
	 */
	private void closeDrawer() {
		drawer.setVisibility(View.GONE);
		nearInfoLayout.setVisibility(View.VISIBLE);
		titleText.setText("出租车");
		settingButton.setText("设置");
	}

	
	/**
	 * Clears the fee and opens the share sheet. On a chosen entry it reads the taxi's response
	 * time before the last seconds character: "15秒" gives index 2, parses 15 and uses the
	 * middle-speed image; 10 or less is fast, over 20 slow.
	 */
	final void openShare() {
		feeEdit.setText("");// 重置
		ShareType type = new ShareType();
		type.setVisibleEntries(5, 3, 4);

		CC.Ext.openShare(type, new ShareCallback() {
			@Override
			public void onShareEntryChoose(int entry) {
				ShareController controller = CC.Ext.getShareController();
				try {
					if (taxiModel.taxi != null
							&& !TextUtils.isEmpty(taxiModel.taxi.time)) {
						// Without the seconds character the index is -1 and only an error is
						// logged; a non-numeric prefix is caught below.
						int index = taxiModel.taxi.time.lastIndexOf("秒");
						if (index >= 0 && index <= taxiModel.taxi.time.length()) {
							int i = Integer.parseInt(taxiModel.taxi.time.substring(0, index));
							if (i <= 10) {
								controller.shareTaxi(
										entry,
										i,
										taxiModel.orderCount,
										loadAsset("taxi_empty_bg.jpg"),
										loadAsset("taxi_speed_heigh.png"));

							} else if (i <= 20) {
								controller.shareTaxi(
										entry,
										i,
										taxiModel.orderCount,
										loadAsset("taxi_empty_bg.jpg"),
										loadAsset("taxi_speed_middle.png"));

							} else if (i > 20) {
								controller.shareTaxi(
										entry,
										i,
										taxiModel.orderCount,
										loadAsset("taxi_empty_bg.jpg"),
										loadAsset("taxi_speed_slow.png"));

							}
						} else {
							Logger.e(
									"Error",
									"java.lang.RuntimeException: java.lang.StringIndexOutOfBoundsException");
						}
					}
				} catch (Exception e) {
					CatchExceptionUtil.normalPrintStackTrace(e);
				}
			}
		});
	}

	/**
	 * refreshOverlay runs on each resume, which also restarts the position timer when a driver is
	 * assigned; a pending declaration dialog is shown again if still not agreed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 每次进入页面需要把地图图层配置重置
		refreshOverlay();
		boolean isLogin = TaxiCaller.isDeclareAgreed();

		if (confirmDlg != null) {

			if (!isLogin) {
				confirmDlg.show();
			}
		}
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Hides, but keeps, a pending declaration dialog so onResume can show it again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		boolean isLogin = TaxiCaller.isDeclareAgreed();

		if (confirmDlg != null) {
			if (!isLogin) {
				confirmDlg.dismiss();
			}
		}
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	
	/**
	 * 以家或公司为目的地一键叫车
	 * @param poi
	 */
	private void orderToPoi(final POI poi) {
		// One-tap order to a saved home or company POI. It starts reverse geocoding if the start
		// address is still unknown and shows a confirmation dialog whose timeout submits the
		// order.
		boolean canOrder = checkCanOrder();
		
		if(canOrder){
			final GeoPoint startPoint=CC.getLatestPosition();
			if(TextUtils.isEmpty(taxiModel.startAddress)){
				ReverseGeocodeManager.getReverseGeocodeResult(startPoint,reverseGeoListener);
			}
			orderConfirmDialog =new TaxiOnkeyOrderDialog(getActivity(), poi);
			orderConfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					
				}
			});
			// On timeout the checks run again with a fresh position; with no start address yet the
			// user is asked to retry and nothing is submitted.
			orderConfirmDialog.timeoutListener = new TaxiOnkeyOrderDialog.OnTimeoutListener() {

				@Override
				public void onTimeout() {
					if(checkCanOrder()){
						if(TextUtils.isEmpty(taxiModel.startAddress)) {
							CC.showLongTips("正在获取起始点名称，请稍候再试");
						} else {
							GeoPoint startPoint = CC.getLatestPosition();
							String mobile = TaxiCaller.getMobile();
							// The favourite's custom name is the destination text, falling back to
							// its plain name when empty.
							FavoritePOI fPoi = poi.as(FavoritePOI.class);
							String customName = fPoi.getCustomName();
							if(TextUtils.isEmpty(customName))customName = fPoi.getName();
							Callback.Cancelable request = TaxiRequests.submitOrder(
									taxiModel.startAddress, customName, startPoint, mobile,  "", "", 
									"0","", null, new CallBackOnKeyOrder(poi));
							showProgress(request, "订单提交中...");
						}
					}
				}
			};
			orderConfirmDialog.show();
		}
	}
	/**
	 * 
	 * @param isWhiteList 是否以家或公司为目的地
	 * 
	 */
	private void callTaxi(boolean isWhiteList,POI poi) {

		// isWhiteList selects the home or company shortcut, otherwise the order page. Declaration
		// and mobile verification are checked first; after confirming the declaration the same
		// routing repeats, except a verified non-shortcut order opens TaxiOrderFragment without
		// checkCanOrder.
		boolean logined = TaxiCaller.isDeclareAgreed();
		JSONObject logParams = new JSONObject();
		try {
			logParams.put("叫车类型", "即时叫车");
		} catch (JSONException e1) {
			CatchExceptionUtil.normalPrintStackTrace(e1);
		}
		taxiModel.orderType = 0;// 即时叫车

		if (logined) {// 已同意声明

			if (TaxiCaller.getMobile().equals("")) {
				// 没有验证过，先去验证
				NodeFragmentBundle bd = new NodeFragmentBundle();
				bd.putBoolean("VERIFYED_TO_VOICE", true);
				bd.putObject("taxiModel", taxiModel );
				
				startFragment(TaxiVerifyCodeFragment.class, bd);
			} else {
				if (isWhiteList) {
					orderToPoi(poi);
				} else {
					//跳转到订单页面
					toOrderPage();
				}
			}
		} else {
			View.OnClickListener confirmClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = v.getId();
					if (id == R.id.cancel) {
						confirmDlg.dismiss();
						confirmDlg = null;
					} else if (id == R.id.confirm) {
						TaxiCaller.agreeDeclare();
						if (TaxiCaller.getMobile().equals("")) {
							// 没有验证过，先去验证
							if(isWhiteList){
								NodeFragmentBundle bd = new NodeFragmentBundle();
								bd.putBoolean("VERIFYED_TO_VOICE", true);
								bd.putObject("taxiModel", taxiModel );
								startFragment(TaxiVerifyCodeFragment.class, bd);
							}else{
								NodeFragmentBundle bd = new NodeFragmentBundle();
								bd.putObject("taxiModel", taxiModel );
								startFragment(TaxiVerifyCodeFragment.class, bd);
							}
						} else {
							// 已经验证过，去叫车
							if(isWhiteList){
								orderToPoi(poi);
							}else{
								NodeFragmentBundle bd = new NodeFragmentBundle();
								bd.putObject("taxiModel", taxiModel );
								startFragment(TaxiOrderFragment.class, bd);
							}
						}
					}
				}
			};
			confirmDlg = new ConfirmDlg(getActivity(), confirmClickListener,R.layout.taxi_declare);
			confirmDlg.show();
		}
	}

	/**按钮监听*/
	@Override
	public void onClick(View view) {
		// Views are matched either by identity against stored fields or by id; the last branch
		// handles the home and company shortcut buttons.
		if (view == backButton) {
			if (drawer != null) {
				drawer.setVisibility(View.GONE);
			}
			if(taxiModel!=null){
				taxiModel.destName = "";
				taxiModel.destDesc = "";
				taxiModel.taxiType = -1;
				taxiModel.remark = "";
				taxiModel.orderCount=0;
			}
			finishFragment();
		}else if(view.getId() == R.id.btnShare) {// 分享车信息
			openShare();
		}else if(view.getId() == R.id.txt_comment) {// 评价
			final TaxiCommentDialog commentCenterDialog = new TaxiCommentDialog();
			commentCenterDialog.show(getActivity(), new CommentScoreListener() {
				@Override
				public void onScore(int score) {
					
					Callback.Cancelable request = TaxiRequests.addComment(taxiModel.orderId, String.valueOf(score), new AddCommentCallBack());
					showProgress(request, "正在提交评价,请稍候...");
				}
			});
		}
		else if (view == taxiCountText) {
			searchNearbyTaxi();
		}else if (view == soundButton) {// 语音录入
		} else if (view == settingButton) {// 查看订单 或 退出叫车
			
				// The label decides the action: showPayLayout sets the exit-order text, and any
				// other label opens order history with request code 1003.
				String btnText = settingButton.getText().toString();
				if (btnText
						.equals(getString(R.string.taxi_exitorder))) {// 退出订单
					// Exiting drops the driver, stops both timers and sets status 0; refreshView
					// then runs updateState, which shows the vacant layout and searches again.
					taxiModel.taxi = null;
					closeDrawer();
					orderTimer.cancel();
					waitingTimer.cancel();// 停止等待倒计时
					taxiModel.status = 0;
					refreshView();// 返回发单界面
				} else {
					// 查看订单
					startFragmentForResult(TaxiOrderHistoryFragment.class, 1003);
				}
		} else if (view == taxiButton) {// 即时上车
			JSONObject logParams = new JSONObject();
			try {
				logParams.put("叫车类型", "即时叫车");
			} catch (JSONException e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
			callTaxi(false,null);
		} else if (view == boardTimeButton) {// 预约上车
			boolean logined = TaxiCaller.isDeclareAgreed(); // 判断是否已同意声明
			JSONObject logParams = new JSONObject();
			try {
				logParams.put("叫车类型", "预约叫车");
			} catch (JSONException e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
			taxiModel.orderType = 1;// 预约叫车
			if (logined) {// 已同意声明
				if (TaxiCaller.getMobile().equals("")) {
					// 没有验证过，先去验证
					NodeFragmentBundle bd = new NodeFragmentBundle();
					bd.putObject("taxiModel", taxiModel );
					
					
					startFragment(TaxiVerifyCodeFragment.class, bd);
				} else {
					// 已经验证过，去叫车
					toOrderPage();
				}
			} else {
				// Any earlier declaration dialog is dismissed and replaced, so confirmDlg holds
				// only one.
				if (confirmDlg != null) {
					confirmDlg.dismiss();
					confirmDlg = null;
				}
				confirmDlg = new ConfirmDlg(getActivity(),
						confirmClickListener, R.layout.taxi_declare);
				confirmDlg.show();
			}
		} else if (view == callDriverText) {
			AudioFocusHelper.call(getContext(),
					taxiModel.taxi.contact);
		} else if (view == canOrderButton) {
			// Asks before cancelling: the positive "keep waiting" button does nothing, the
			// negative one sends a cancel for the current orderId handled by CancelTaxiOrder.
			AlertDialog.Builder builder = new AlertDialogBuilder(getActivity());
			builder.setTitle("您确定取消本次叫车吗?");
			builder.setMessage("如果有响应将无法取消");
	
			builder.setPositiveButton("继续等待", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
				}
			});
			builder.setNegativeButton("取消叫车", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String orderId = taxiModel.orderId;
					CancelTaxiOrder cancelCallback = new CancelTaxiOrder();
					TaxiCancelOrderParam param = new TaxiCancelOrderParam();
					param.order = orderId;
					CC.get(new TaxiCancelRequestCallback(new TaxiCancelResponser(), cancelCallback), param);
				}
			});
	
			builder.show();
		}else if(view.getId() == R.id.btnPay){// 支付
			String text = feeEdit.getText().toString();
			
			//判断输入金额是否为空
			if(TextUtils.isEmpty(text)){
				// An empty fee, a fee that does not parse, or one under 0.01 is rejected with a
				// tip; e.g. "0.005" is refused and "12.5" passes.
				CC.showLongTips("请输入打车金额");
			}else {
				try {
					double d = Double.valueOf(text);
					if(d<0.01){
						CC.showLongTips("请输大于0.01元的金额");
						return;
					}
				} catch (Exception e) {
					CC.showLongTips("请输入打车金额");
					return;
				}
				String orderId = taxiModel.orderId;//获取order ID
				TaxiPayCallBack callback = new TaxiPayCallBack();
				TaxiPayParam param = new TaxiPayParam();
				param.order = orderId;
				// The fee is sent as the typed text, not the parsed number.
				param.fee = text;
				Callback.Cancelable task = CC.get(new AosTaxiPayResponser.TaxiPayCallback(callback), param);
				showProgress(task, "正在提交支付...");
			}
		} else{// 选择预设位置
				if (view.getId() == R.id.taxi_suspend_btn_home
						|| view.getId() == R.id.taxi_suspend_btn_company) {
					view.getTag();
					POI tag = null;
					if(view.getId() == R.id.taxi_suspend_btn_home){
						poiIconType = 161;//home
						tag = DeviceUtils.getHomePoi();
					}else{
						poiIconType = 162;//company
						tag = DeviceUtils.getCompanyPoi();
					}
					// A saved POI orders at once through the shortcut; otherwise the overlay is
					// cleared and a POI picker opens, whose result onFragmentResult saves, so the
					// user must tap again to order.
					if(tag!=null){
						tag.setIconId(view.getId());
						callTaxi(true,tag);
					}else{
						pointOverlay.clear();
						if(view.getId() == R.id.taxi_suspend_btn_home){
							selectPoi(1001,
									getString(R.string.act_fromto_home_input_hint));
						}else{
							selectPoi(1002,
									getString(R.string.act_fromto_company_input_hint));
						}
					}
				}
		}
	}
	/**
	 * 跳转起点POI选择页面
	 * @param requestCodePOI
	 *            回调code type:int
	 * */
	private void selectPoi(int requestCodePOI,
			String hint) {
		// Opens SearchCallbackFragment for a car-route POI search with the given hint;
		// onFragmentResult reads the chosen POI from "result_poi".
		NodeFragmentBundle nodeFragmentArguments = new NodeFragmentBundle();
		com.autonavi.map.search.SelectPoiFromMapBean selectPoiFromMapBean = new com.autonavi.map.search.SelectPoiFromMapBean(
				null, null, null);
		nodeFragmentArguments.putInt("search_for", 2);
		nodeFragmentArguments.putObject("route_type", RouteType.CAR);
		nodeFragmentArguments.putString("hint", hint);
		nodeFragmentArguments.putString("keyword", null);
		nodeFragmentArguments.putBoolean("isHideMyPosition", false);
		nodeFragmentArguments.putObject("SelectPoiFromMapBean",
				selectPoiFromMapBean);
		startFragmentForResult(SearchCallbackFragment.class,
				nodeFragmentArguments, requestCodePOI);
	}

	/**
	 * Returns null when the asset cannot be opened or decoded; IO errors are only logged.
	 */
	private android.graphics.Bitmap loadAsset(String fileName) {
		AssetManager asset_manager = getResources().getAssets();
		Bitmap img = null;
		try {
			InputStream inputStream = asset_manager.open(fileName);
			img = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
		return img;
	}

	/**返回键*/
	@Override
	public ON_BACK_TYPE onBackPressed() {
		// Clears the same order draft fields as the back button and then lets the base class
		// decide how back is handled.
		if (drawer != null) {
			drawer.setVisibility(View.GONE);
		}
		if(taxiModel!=null){
			taxiModel.destName = "";
			taxiModel.destDesc = "";
			taxiModel.taxiType = -1;
			taxiModel.remark = "";
			taxiModel.orderCount=0;
		}
		return super.onBackPressed();
	}

	/**判断当前城市是否支持以及定位是否可以获取*/
	private boolean checkCanOrder() {
		// Shows a toast and returns false when the last nearby search said the city is unsupported
		// or there is no location fix; otherwise returns true.
		boolean canOrder = true;
		if (nearbyCallback.errorCode == 15) {
			Toast.makeText(getContext(), "您所在城市当前不支持，敬请期待", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		if(CC.getLatestPosition(5) == null){
			Toast.makeText(getContext(), "等待定位...", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return canOrder;
	}
	
	/**查询周边出租车*/
	private void searchNearbyTaxi() {
		// Searches within 1000 of the current position; the point is converted from level-20 pixel
		// coordinates to longitude and latitude.
		boolean gpsStatus = checkCanOrder();
		if (gpsStatus
				&& CC.getLatestPosition(5) != null) {
			GeoPoint currentPoint = CC.getLatestPosition();

			// flag 1 asks for all taxis while no type is known (taxiType -1); once a type has been
			// adopted the flag becomes 0.
			int typeId = 1;
			if (taxiModel.taxiType != -1) {
				typeId = 0;
			}
			taxiCountText.setText("正在搜索...");

			ListCallback callback = nearbyCallback;
			TaxiListParam param = new TaxiListParam();
			if(currentPoint != null){
				DPoint dPoint = VirtualEarthProjection.PixelsToLatLong(currentPoint.x, currentPoint.y, 20);
				param.longitude = String.valueOf(dPoint.x);
				param.latitude = String.valueOf(dPoint.y);
			}
			param.dist = 1000;
			param.flag = typeId;
			TaxiListCallback taxiListCallback = new TaxiListCallback<>(callback);
			taxiListCallback.setLoadingMessage("正在查询周边出租车,请稍候...");
			CC.get(taxiListCallback, param);

			// Geocoding runs alongside the taxi search so the address label and startAddress are
			// filled.
			ReverseGeocodeManager.getReverseGeocodeResult(currentPoint,
					reverseGeoListener);
		}
	}
	
	
	/**
	 * Closes any showing progress dialog before opening a new one, so dismissProgress only ever
	 * closes the latest; backing out cancels the given request.
	 */
	private void showProgress(Callback.Cancelable cancelable,String msg) {
		if(progressDlg != null && progressDlg.isShowing()){
			progressDlg.dismiss();
		}
		progressDlg = new ProgressDlg(getActivity(), msg, "");
		progressDlg.setCancelable(true);
		progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if(cancelable!=null){
					cancelable.cancel();
				}
			}
		});
		progressDlg.show();
	}
	
	/**跳转填写订单页面*/
	private void toOrderPage(){
		// Opens the order form only when checkCanOrder passes.
		boolean gpsStatus = checkCanOrder();
		if(gpsStatus){
			NodeFragmentBundle bd = new NodeFragmentBundle();
			bd.putObject("taxiModel", taxiModel );
			startFragment(TaxiOrderFragment.class, bd);
		}
	}

	/**设置相应图层*/
	private void refreshOverlay() {
		// In status 0 or 1 with vacant taxis, clears the overlay and adds one marker per taxi at
		// its position and angle. An empty list leaves the overlay as it is; status 2 restarts the
		// position timer instead.
		switch (taxiModel.status) {
		case 0:
		case 1:
			if (taxiModel.vacantList != null && taxiModel.vacantList.size() != 0) {
				int zoomLevel = getMapView().getZoomLevel();
				pointOverlay.clear();
				int iconType = 60;
				// At zoom 13 every taxi uses icon 520 whatever its type; at 14 or above taxiType 1
				// selects 72 and any other 60.
				if (zoomLevel < 14) {
					iconType = 520;
				} else {
					if (taxiModel.taxiType != 1) {
						iconType = 60;
					} else {
						iconType = 72;
					}
				}

				for (Vacant vacant : taxiModel.vacantList) {
					TaxiOverlayItem driverItem = new TaxiOverlayItem(
							new GeoPoint(vacant.x,
									vacant.y), vacant.angle,
							OverlayMarker.createIconMarker(getMapView(), iconType));
					pointOverlay.addItem(driverItem);
				}
			}
			break;
		case 2:
			// Cancelling before start keeps a single countdown running instead of two overlapping
			// ones.
			orderTimer.cancel();
			orderTimer.start();
			break;
		}
	}
	/**出租车按钮配置*/
	private void updateTaxiButton() {
		// The map's taxi button is enabled, and its clicks routed to this fragment's onClick, only
		// in status 0.
		if (taxiModel.status==0) {
			getMapCustomizeManager().enableView(32);
			getMapContainer().setTaxiBtnOnClickListener(this);
			
		} else {
			getMapCustomizeManager().disableView(32);
		}
	}
	/**开启计费页面*/
	private void showPayLayout() {
		// Needs taxiModel.taxi, since it calls showDriverLayout first. Opens the drawer on the pay
		// panel, resets the "taxi_youhui" flag, sets title and exit label on the UI thread, and
		// ends in status 2.
		showDriverLayout();
		drawer.setVisibility(android.view.View.VISIBLE);
		if (!drawer.isOpened()) {
			drawer.animateOpen();
		}
		payLayout.setVisibility(android.view.View.VISIBLE);
		sharePanel.setVisibility(android.view.View.GONE);
		nearInfoLayout.setVisibility(android.view.View.GONE);
		discountText.setVisibility(android.view.View.INVISIBLE);
		prefs.edit().putBoolean("taxi_youhui", false)
				.commit();
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getMapCustomizeManager().disableView(32);//关闭出租车图标
				titleText.setText("未支付订单"); 
				settingButton.setText(getResources().getString(R.string.taxi_exitorder));
				updateTaxiButton();
			}
		});
		
		feeEdit.setText("");// 重置
		settingButton.setText(getString(R.string.taxi_exitorder));
		taxiModel.status = 2;
	}

	/**停止等待倒计时并关闭叫车确认框*/
	private void stopWaiting() {
		// Stops the wait countdown and closes a one-tap order dialog that may still be showing.
		waitingTimer.cancel();
		if(orderConfirmDialog!=null&&orderConfirmDialog.isShowing()){
			orderConfirmDialog.dismiss();
		}
	}

	/**开始录音*/
	private void startRecord() {
		// Needs voiceDialog, which onRecordStart creates just before calling. The completion
		// listener is set first, then, if external storage is mounted, the old clip is deleted,
		// parent folders created, a fresh VoiceRecorder built and MediaRecorder configured and
		// started; failures are logged and the recorder is not marked as recording.
		String sdCardStatus = Environment.getExternalStorageState();
		voiceDialog.completeListener = new TaxiProgressDialog.OnProgressCompleteListener() {
			@Override
			public void onComplete() {
				// 12 matches the 12000 ms cap below, so a clip that ran to the limit shows 12
				// seconds in the confirmation dialog.
				recorder.progress = 12;
				voiceDialog.dismiss();
				sendRecord();
				showVoiceConfirmDialog(recorder);
			}
		};
		if (!sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
			// 如果SD卡不存在，函数返回。
			CC.showLongTips(getResources().getString(
					R.string.publish_sd_notexist));
		} else {
			new StoragePathHelper(getContext());
			String TaxiAudioDir = FileUtil
					.getFilesDir().getAbsolutePath()
					+ "/taxi/taxi_audio.amr";
			File mOutFile = new File(TaxiAudioDir);
			if (mOutFile.exists()) {
				mOutFile.delete();
			} else {
				if (!mOutFile.getParentFile().exists()) {
					mOutFile.getParentFile().mkdirs();
				}
			}
			recorder = new VoiceRecorder(mOutFile.getPath(),
					voiceDialog);
			VoiceRecorder voiceRecorder = recorder;
			if (voiceRecorder.recording) {
				Logger.debug("Warning", "It may be Recording or stoping Recording");
			} else {
				try {
					voiceRecorder.recorder = new MediaRecorder();
					voiceRecorder.recorder.setOnErrorListener(voiceRecorder);
					voiceRecorder.recorder.setAudioSource(1);
					voiceRecorder.recorder.setOutputFormat(3);
					if (new File(voiceRecorder.filePath).exists()) {
						new File(voiceRecorder.filePath).delete();
					}
					voiceRecorder.recorder.setOutputFile(voiceRecorder.filePath);
					voiceRecorder.recorder.setAudioEncodingBitRate(16);
					voiceRecorder.recorder.setAudioEncoder(1);
					// Caps each clip at 12 seconds.
					voiceRecorder.recorder.setMaxDuration(12000);
					try {
						voiceRecorder.recorder.prepare();
						voiceRecorder.recorder.start();
						voiceRecorder.recording = true;
						voiceRecorder.pollAmplitude();
					} catch (IOException e) {
						CatchExceptionUtil.normalPrintStackTrace(e);
					}
				} catch (Exception e) {
					CatchExceptionUtil.normalPrintStackTrace(e);
				}
			}
		}
	}

	/**关闭录音弹出框*/
	private void dismissVoiceDialog() {
		if (voiceDialog != null) {
			if(voiceDialog.isShowing()){
				voiceDialog.dismiss();
			}
			// Nulling the field also stops the touch listener's release handling from stopping the
			// recorder again.
			voiceDialog = null;
		}
	}

	/**录音文件有效时弹出录音确定框*/
	private void sendRecord() {
		// A clip file that is missing or empty is reported as a possible missing record
		// permission; otherwise recording stops and the confirmation dialog opens.
		new StoragePathHelper(getContext());
		String TaxiAudioDir = FileUtil
				.getFilesDir().getAbsolutePath()
				+ "/taxi/taxi_audio.amr";
		File mOutFile = new File(TaxiAudioDir);
		if (mOutFile.exists() && mOutFile.length() != 0) {
			if (recorder != null) {
				recorder.stopRecording();
				showVoiceConfirmDialog(recorder);
			}
		} else {
			ToastUtil.shortTips("您好像没有录音权限，请确认是否打开");
		}
	}

	private void dismissProgress() {
		if(progressDlg != null){
			progressDlg.dismiss();
		}
	}
	
	/**
	 * errorCode 1 with non-zero coordinates moves the driver marker; 6 stops the position timer;
	 * errors are ignored and the next tick tries again.
	 */
	class TaxiPositionCallBack implements Callback<AosTaxiPositionResponser> {
		public void callback(AosTaxiPositionResponser bean) {
			if (bean.errorCode == 1) {
				Point point = bean.point;
				if(point.x != 0 && point.y != 0 && taxiModel.taxi != null){
					taxiModel.taxi.point = new GeoPoint(point.x,
							point.y);
					taxiModel.showDriverOnMap(getMapView(), pointOverlay);
				}
			} else if (bean.errorCode == 6) {// 司机不存在--停止计时
				
				orderTimer.cancel();
			}

		}

		public void error(Throwable ex, boolean isOnCallback) {
		}
	}
	/**
	 * On errorCode 1 the screen returns to the vacant layout with status 0 and the wait stops; any
	 * other code shows a failure tip, and network errors are ignored.
	 */
	public class CancelTaxiOrder implements Callback<TaxiCancelResponser>{

		public void callback(
				TaxiCancelResponser taxiCancelOrderParser) {
			if(taxiCancelOrderParser.errorCode == 1){
				vacantLayout.setVisibility(View.VISIBLE);
				waitingLayout.setVisibility(View.GONE);
				driverLayout.setVisibility(View.GONE);
				waitingTimer.cancel();// 停止等待倒计时
				taxiModel.waitStartTime = 0; // 重置为0
				taxiModel.status = 0;
				stopWaiting();
				CC.showLongTips("订单取消成功");
				titleText.setText("出租车");
				updateTaxiButton();
			}else{
				CC.showLongTips("订单取消失败");
			}
			
		}

		public void error(Throwable ex, boolean isOnCallback) {
			
		}
		
	}
	/**
	 * A successful comment also stops the driver position polling.
	 */
	class AddCommentCallBack implements Callback<AosTaxiAddCommentParser>{

		public void callback(
				AosTaxiAddCommentParser bean) {
			dismissProgress();
			if (bean.errorCode == 1) {
				orderTimer.cancel();// 停止周期访问
				CC.showLongTips("提交成功");
			}else{
				CC.showLongTips(bean.errorMessage);
			}
			
		}

		public void error(Throwable ex, boolean isOnCallback) {
			dismissProgress();
			CC.showLongTips("提交评价失败");
		}
		
	}
	
	/**
	 * Success counts the order, which openShare later passes on, sets status 1 and the order id,
	 * and refreshView then starts the wait. Code 133 sends the user to phone verification; other
	 * codes toast the server message.
	 */
	class CallBackOnKeyOrder implements Callback<AosTaxiOrderParser>{
		public CallBackOnKeyOrder(POI poi) {
		}

		@Override
		public void callback(AosTaxiOrderParser bean) {
			dismissProgress();
			if (bean.errorCode == 1) {
				taxiModel.orderCount++;
				taxiModel.status = 1;
				taxiModel.orderId = bean.getOrder();
				CC.showLongTips("提交成功");
				refreshView();
			} else if (bean.errorCode == 133) {
				Toast.makeText(getContext(), "该手机号码未验证", Toast.LENGTH_SHORT)
						.show();
				NodeFragmentBundle bd = new NodeFragmentBundle();
				bd.putObject("taxiModel", taxiModel );
				
				startFragment(TaxiVerifyCodeFragment.class, bd);
			} else {
				Toast.makeText(getContext(),
						"" + bean.errorMessage, Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void error(Throwable ex, boolean isOnCallback) {
			dismissProgress();
			// isOnCallback errors skip the network tip.
			if (!isOnCallback) {
				CC.showLongTips(getString(R.string.network_error_message));
			}
		}
	}
	/**
	 * Same handling as the one-tap callback, but it also closes the voice confirmation dialog and
	 * updates the taxi button on success.
	 */
	class TaxiOrderCallBack implements Callback<AosTaxiOrderParser>{
		@Override
		public void callback(AosTaxiOrderParser bean) {
			dismissProgress();
			if (bean.errorCode == 1) {
				if(voiceConfirmDialog!=null){
					voiceConfirmDialog.dismiss();// 先关闭征询框
				}
				taxiModel.orderCount++;
				taxiModel.status = 1;
				taxiModel.orderId = bean.getOrder();
				refreshView();
				updateTaxiButton();
				CC.showLongTips("提交成功");
			} else if (bean.errorCode == 133) {
				Toast.makeText(getContext(), "该手机号码未验证", Toast.LENGTH_SHORT)
						.show();
				// 没有验证过，先去验证
				NodeFragmentBundle bd = new NodeFragmentBundle();
				bd.putObject("taxiModel", taxiModel );
				
				startFragment(TaxiVerifyCodeFragment.class, bd);
			} else {
				Toast.makeText(getContext(),
						"" + bean.errorMessage, Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void error(Throwable ex, boolean isOnCallback) {
			dismissProgress();
			if (!isOnCallback) {
				CC.showLongTips(getString(R.string.network_error_message));
			}
		}
	}
	class TaxiPayCallBack implements Callback<AosTaxiPayResponser>{

		@Override
		public void callback(AosTaxiPayResponser bean) {
			dismissProgress();
			
			if (bean.errorCode == 1) {
				// PayHelper reports back through onPayResult.
				PayHelper payHelper = new PayHelper(getActivity(), TaxiMapFragment.this);
				payHelper.pay(bean.payInfo);
			} else {
				CC.showLongTips(bean.errorMessage);
			}
		}

		public void error(Throwable ex, boolean isOnCallback) {
			dismissProgress();
			if (!isOnCallback) {
				CC.showLongTips(getString(R.string.network_error_message));
			}
		}
	}
	/**
	 * mReload is true only for the one-off query that updateState sends when returning mid-wait;
	 * then a still-waiting or failed answer drops the model to status 0.
	 */
	class OrderStatusCallBack implements Callback<AosTaxiOrderStatusParser>{
		private boolean mReload = false;

		public OrderStatusCallBack(boolean mReload) {
			this.mReload = mReload;
		}
		@SuppressLint("NewApi")
		@Override
		public void callback(AosTaxiOrderStatusParser bean) {
			if(bean.errorCode == 1){
				if(bean.status==0){//订单等待中
					if(mReload){
						taxiModel.status = 0;//重置为0状态
					}
					int count = bean.driverCount;
					waitingText.setText("请耐心等待");
				}else if(bean.status==1){//订单已接单
					Toast.makeText(getContext(), "有司机成功响应", 0).show();
					Vibrator mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
					// Vibrates for one second only on API 11 or later and only if the device has a
					// vibrator.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && mVibrator.hasVibrator()) {
						mVibrator.vibrate(1000);
					}
					stopWaiting();
						taxiModel.status = 2;
						taxiModel.taxi = bean.taxi;
						taxiModel.remark = "";
						orderTimer.cancel();// 停止周期访问
						orderTimer.start();// 开始周期访问
						Time time = new Time();
						time.setToNow();									
						taxiModel.taxi.date=time.format("%m月%d日 %H:%M");
						// Keeps at most 30 local history entries: with 30 stored the last is
						// removed, then the new one is inserted at the front, leaving 30.
						if(taxiModel.orderHistory.mOrderList.size()>=30){//本地订单历史表最多30记录
							taxiModel.orderHistory.mOrderList.remove(taxiModel.orderHistory.mOrderList.size()-1);
						}
						taxiModel.taxi.orderType=taxiModel.orderType;
						taxiModel.taxi.orderId=taxiModel.orderId;
						taxiModel.orderHistory.mOrderList.add(0, taxiModel.taxi);
						taxiModel.orderHistory.save(getContext());
						// refreshView runs updateState for status 2, which already shows the pay
						// layout; the pflag check below keeps it for 1 or hides the drawer
						// otherwise.
						refreshView();
						nearInfoLayout.setVisibility(android.view.View.GONE);
						if(taxiModel.taxi.pflag == 1){
							showPayLayout();
						}else{
							drawer.setVisibility(android.view.View.GONE);
						}
						
						// 标题
						titleText.setText("恭喜！有司机接单");
						// 调整视框
						zoomToDriver();
						updateTaxiButton();
					
				}
			}else{
				if(mReload){
					taxiModel.status = 0;//重置为0状态
				}
			}
			// Reset after every successful response, whatever the status.
			taxiModel.queryingStatus = false;
		}
		
		public void error(Throwable ex, boolean isOnCallback) {
		}
	}
	class ListCallback implements Callback<TaxiListResponser>{
		/**
		 * Last response code, kept for checkCanOrder; 0 until the first answer.
		 */
		public int errorCode = 0;
		@Override
		public void error(Throwable ex, boolean isOnCallback) {
			// 隐藏进度条
			dismissProgress();
			// isOnCallback errors return early; only an unknown host changes the count label.
			if (isOnCallback){
			   return;
			}			
			if (ex instanceof UnknownHostException) {
				taxiCountText.setText("请检查网络后重试");
				CC.showLongTips(getString(R.string.network_error_message));
			} else {
				CC.showLongTips("查询周边出租车失败，请稍后重试");
			}
		}

		@Override
		public void callback(TaxiListResponser response) {
			// 隐藏进度条
			dismissProgress();
			if (response == null) {
				taxiCountText.setText("0辆出租车");
				Toast.makeText(getContext(), "杯具了，尝试直接叫车吧",
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			errorCode = response.errorCode;
			if (response.errorCode == 1) {
				if (response.vacantList != null && response.vacantList.size() != 0) {
					// The first non-empty answer fixes the taxi type filter only while none is
					// set, -1 meaning unset.
					if (taxiModel.taxiType == -1) {
						taxiModel.taxiType = response.taxiType;
					}
					taxiModel.vacantList = response.vacantList;
					refreshOverlay();// 设置相应图层
					// The map is recentred on the GPS marker only when that overlay has an item.
					if (getMapManager().getGpsOverlay().getItem() != null) {
						getMapView().beginMapAnimation();
						getMapView().addMapDstCenter(getMapManager().getGpsOverlay().getItem().getPoint());
						getMapView().commitMapAnimation();
					}
					taxiCountText.setText((taxiModel.vacantList == null ? 0 : taxiModel.vacantList.size()) + "辆出租车");
					addrText.setText(taxiModel.startAddress);
				} else {
					if (taxiModel.vacantList != null && taxiModel.vacantList.size()>0) {
						taxiModel.vacantList.clear();
					}
					if (pointOverlay != null) {
						pointOverlay.clear();
					}
					taxiCountText.setText("0辆出租车");
					Toast.makeText(getContext(),
							"杯具了，尝试直接叫车吧", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				if (taxiModel.vacantList != null && taxiModel.vacantList.size()>0) {
					taxiModel.vacantList.clear();
				}
				// Any code other than 1 clears the vacant list; 15 marks the city as unsupported,
				// 7 is shown as zero taxis and also clears the overlay, and any other code shows
				// the network error text.
				if(response.errorCode == 15){// 当前城市不支持
					taxiCountText.setText("您所在城市当前不支持");
					Toast.makeText(getContext(),
							"您所在城市当前不支持，敬请期待", Toast.LENGTH_SHORT)
							.show();
				}else{
					try {
						if (response.errorCode == 7) {
							taxiCountText.setText("0 辆出租车");
							addrText.setText(taxiModel.startAddress);
							if (taxiModel.vacantList != null && taxiModel.vacantList.size()>0) {
								taxiModel.vacantList.clear();
							}
							if (pointOverlay != null) {
								pointOverlay.clear();
							}
							taxiCountText.setText("0辆出租车");
							Toast.makeText(getContext(),
									"杯具了，尝试直接叫车吧", Toast.LENGTH_SHORT)
									.show();
						} else {
							taxiCountText
									.setText(getResources()
											.getString(
													R.string.ic_net_error_tipinfo));
							Toast.makeText(
									getContext(),
									R.string.ic_net_error_tipinfo,
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						CatchExceptionUtil.normalPrintStackTrace(e);
					}
				}
			}	
		}
	}
	class ReverseGeoListener implements Callback<ReverseGeocodeResponser> {
		@Override
		public void callback(ReverseGeocodeResponser response) {
			// On success the area code and start address are stored; the address label is updated
			// only when the address is non-empty, and a failure shows the server's message.
			if (response.errorCode == 1) {
				taxiModel.areaCode = response.getAreaCode();
				taxiModel.startAddress = response.getShortDesc();
				if (taxiModel.startAddress == null
						|| taxiModel.startAddress
								.equals("")) {
					taxiModel.startAddress = response
							.getShortDesc();
				} else {
					addrText.setText(response.getShortDesc());
				}
			} else {
				addrText.setText(response.errorMessage);
			}
		}

		@Override
		public void error(Throwable ex, boolean isOnCallback) {
			// isOnCallback errors are ignored; only an unknown host changes the address label.
			if (isOnCallback)
				return;
			if (ex instanceof UnknownHostException) {
				addrText.setText("无法获取到该地点的描述");
			}
		}
	}
	final class RecordGestureListener implements GestureView.OnRecordGestureListener {
		
		/**
		 * 录音手势开始回调
		 * */
		@Override
		public final void onRecordStart() {
			// The dialog must exist before startRecord, which attaches its completion listener to
			// it.
			voiceDialog = new TaxiProgressDialog(getActivity());
			voiceDialog.showRecordingViews();
			voiceDialog.show();
			startRecord();
		}
		/**
		 * 录音手势状态变化回调
		 * */
		@Override
		public final void onStateChange(int what) {
			// 1 only records the state; 4 shows the slide-to-cancel tip with recording views; 0
			// stops recording, deletes the clip and shows cancel views, so a later sendRecord
			// finds no file.
			switch (what) {
			case 1:
				recordState = 1;
				break;
			case 4:
				recordState = 4;
				showTip("手指滑动，取消录音 ");
				if (voiceDialog != null) {
					voiceDialog.showRecordingViews();
				}
				break;
			case 0:
				recordState = 0;
				showTip("松开手指，取消发送");
				if (voiceDialog != null) {
					if (recorder != null) {
						recorder.stopRecording();// 停止录音
						File file = new File(recorder.filePath);
						if(file.exists()){
							file.delete();
						}
						
						voiceDialog.showCancelViews();
					}
				}
				break;
			}
		}

		private void showTip(String tip) {
			if (voiceDialog != null) {
				voiceDialog.setTipText(tip);
			}
		}

		/**
		 * 录音手势end回调
		 * */
		@Override
		public final void onRecordEnd() {
			// After a slide-to-cancel nothing is sent; otherwise a press under 3000 ms shows the
			// too-short tip and a longer one goes on to sendRecord.
			dismissVoiceDialog();
			if (recordState == 0) {

			} else {// 正常结束
				long nowTime = System.currentTimeMillis();
				long duration = nowTime - lastPressTime;
				if (duration < 3000) {
					CC.showLongTips("说话时间太短\n请长按语音按钮叫车");
				} else {
					sendRecord();
				}
			}
		}

		@Override
		public final void onRecordCancel() {
			dismissVoiceDialog();
		}
	}

	/**
	 * Only result status "9000" counts as paid: the drawer shows the 200 dp order details with the
	 * share panel, status returns to 0, polling stops and the paid fee copies the typed amount;
	 * any other status shows the memo.
	 */
	@Override
	public final void onPayResult(final PayResult result) {

		String msg = result.memo; //提示字符串   
		if("9000".equals(result.resultStatus))//结果码是9000
		{
			titleText.setText("订单详情");
			sharePanel.setVisibility(android.view.View.VISIBLE);
			payLayout.setVisibility(android.view.View.GONE);
			taxiModel.status = 0;
			setDrawerHeight(200);
			orderTimer.cancel();// 停止周期访问
			payFeeText.setText(feeEdit.getText().toString());
		}
		else
		{
			CC.showLongTips(msg);
		}
	}
	/**调整视野使当前位置和司机位置同时可见*/
	private void zoomToDriver(){
		// Returns early without a fix or a driver position. Converts the own position to level-20
		// pixels, orders each axis so min is not above max, and fits that box into the screen less
		// 120 dp wide and 100 dp high.
		try {
			if(CC.getLatestPosition(5) == null || taxiModel.taxi == null || taxiModel.taxi.point == null){
				return;
			}
			GeoPoint latestPosition = CC.getLatestPosition();
			Point self = VirtualEarthProjection.LatLongToPixels(latestPosition.getLatitude(), latestPosition.getLongitude(), 20);
			// For coordinates within ±999999999 these calls return the coordinate itself, so minX
			// starts as the own x and maxX as the driver x.
			int minX = Math.min(999999999, self.x);
			int minY = Math.min(999999999, self.y);
			int maxX = Math.max(-999999999, taxiModel.taxi.point.x);
			int maxY = Math.max(-999999999, taxiModel.taxi.point.y);
			int tempX = minX;
			int tempY = minY;
			// Swapping per axis puts min first, e.g. own x 500 and driver x 300 become 300 and
			// 500, with the centre at 400.
			if(minX > maxX){
				minX = maxX;
				maxX = tempX;
			}
			if(minY > maxY){
				minY = maxY;
				maxY = tempY;
			}
			Rect rect = new Rect();
			rect.set(minX, minY, maxX, maxY);
			int width = (int) (DeviceInfo.getInstance(getContext()).getScreenWidth() - 120*DeviceInfo.getInstance(getContext()).getScreenDensity());
            int height = (int) (DeviceInfo.getInstance(getContext()).getScreenHeight()- 100*DeviceInfo.getInstance(getContext()).getScreenDensity());
            getMapView().setMapZoom(rect.left,rect.top,rect.right,rect.bottom,width,height);
            getMapView().animateTo(new GeoPoint((minX+maxX)/2,(minY+maxY)/2));
		} catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
	}
	
	
}
