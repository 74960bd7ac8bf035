/*
 * Shows messages on the main map in one of three prompts chosen by priority (an image dialog, a
 * bottom tip bar or a bubble popup), plus a separate bubble announcing new messages, and reports
 * what the user does with them back to MessageBoxManager. fetchMessages hands MessageBoxManager a
 * MainMapUiUpdater. Its updateUI posts onto the tip layout's thread, starts or joins the offline
 * version check that toggles the bubble anchor, and refreshes the new-message list. It then shows
 * prompts or, with forceClean, hides them. The message each prompt carries travels as a view tag
 * or as the dialog's message field, which later click, dismiss, auto-hide and travel checks read.
 * Tips whose reside value is "2" get an AutoHideHandler that pauseAutoHide, resumeAutoHide and
 * cancelAutoHide control.
 */
package com.autonavi.minimap.basemap.msgbox;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.impl.RoundDrawableFactory;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.Logs;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.msgbox.AmapMessage;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.basemap.msgbox.inter.IMessageBoxManagerProxy;
import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.app.PluginDialog;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MainMapMsgListener;
import unnamed.MainMapViewHolder;
import unnamed.OfflineVersionChecker;

/**
 * 新样式消息manager
 */
public final class MainMapNewStyleMsgManager implements View.OnClickListener, MainMapMsgListener {
    /** 底部条 */
    RelativeLayout tipLayout = null;
    /** 底部条文字 */
    private TextView tipText = null;
    /** 顶部消息整体框 */
    RelativeLayout upBubbleContainer;
    /** 顶部消息文字 */
    private TextView upBubbleText;
    /** 顶部消息popup */
    PopupWindow upBubblePopup;
    /** 顶部消息箭头 */
    private ImageView upBubbleArrow;
    /** 顶部消息的view */
    private LinearLayout upBubbleView;
    /** 中心图弹窗的dialog */
    MainMapMsgDialog msgDialog = null;

    /** 顶部消息定位用的缩放按钮宽度 */
    private int bubbleZoomWidth = 0;

    /** 当前的新消息 */
    ArrayList<AmapMessage> newMessages = new ArrayList<AmapMessage>();
    /** 右下角的popup */
    PopupWindow newMsgPopup;
    /** 右下角的消息底图 */
    private LinearLayout newMsgBubbleView;
    /** 右下角的消息文字 */
    private TextView newMsgText;
    /** 右下角消息的整体框 */
    private RelativeLayout newMsgContainer;
    /** 右下角的消息箭头 */
    private ImageView newMsgArrow;
    /** 自动消失的handler */
    private Handler autoHideHandler;

    /** 缩放小部件整体宽度 */
    private int zoomInWidth;
    /** 主图相关view */
    MainMapViewHolder viewHolder;
	/**
	 * Checked through isFinishing before any popup is shown; a null activity, or an exception from
	 * the check, counts as finishing, so nothing is shown.
	 */
	Activity activity;
	
    /**
     * 构造方法
     */
    public MainMapNewStyleMsgManager(MainMapViewHolder viewHolder, Activity activity) {

        // The dialog is built from the constructor argument; the activity field itself is only
        // assigned at the end of the constructor.
        this.msgDialog = new MainMapMsgDialog(activity);

        this.viewHolder = viewHolder;

        // 底部条初始化
        this.tipLayout = viewHolder.tipLayout;
        // viewHolder and its tipLayout must be non-null here; bindViews can later swap in another
        // tip layout and looks the text view up again.
        this.tipText = (TextView) tipLayout.findViewById(R.id.msgbox_popup_tv);

        // 顶部消息条初始化
        this.upBubbleView = (LinearLayout) LayoutInflater.from(CC.getApplication().getApplicationContext()).inflate(R.layout.msgbox_bubble, null);
        // The -2 sizes are WRAP_CONTENT; the focusable flag passed here is turned off below, so
        // the popup does not take focus from the map.
        this.upBubblePopup = new PopupWindow(upBubbleView, -2, -2, true);
        this.upBubbleText = (TextView) upBubbleView.findViewById(R.id.msgbox_bubble_up_tv);
        this.upBubbleContainer = (RelativeLayout) upBubbleView.findViewById(R.id.msgbox_bubble_up_rl);
        this.upBubbleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                // The tag is set each time updateUI shows the bubble and is never cleared, so it
                // holds the last message shown; a null tag makes the tap do nothing.
                AmapMessage message = (AmapMessage) upBubbleContainer.getTag();
                if (message != null) {
                    // Marks the message and its category read before dismissing and running the
                    // action, then clears the current display bubble that updateUI may have set
                    // for sub-page messages.
                    MessageBoxManager.INSTANCE.setRead(message);
                    MessageBoxManager.INSTANCE.setSubRead(message.category);
                    upBubblePopup.dismiss();
                    MessageBoxManager.INSTANCE.executeAction(message);
                    MessageBoxManager.INSTANCE.setCurDispBubbleMsg(null);
                }
            }
        });
        this.upBubbleArrow = (ImageView) upBubbleView.findViewById(R.id.msgbox_bubble_down_iv);
        this.upBubblePopup.setFocusable(false);
        this.upBubblePopup.setTouchable(true);
        this.upBubblePopup.setOutsideTouchable(true);

        // 新消息按钮初始化
        this.newMsgBubbleView = (LinearLayout) LayoutInflater.from(CC.getApplication().getApplicationContext()).inflate(R.layout.msgbox_bubble, null);
        this.newMsgPopup = new PopupWindow(newMsgBubbleView, -2, -2, true);
        this.newMsgText = (TextView) newMsgBubbleView.findViewById(R.id.msgbox_bubble_up_tv);
        // The text is fixed; only the arrow side and the position are set when updateUI shows this
        // bubble.
        this.newMsgText.setText("您有新消息");
        this.newMsgContainer = (RelativeLayout) newMsgBubbleView.findViewById(R.id.msgbox_bubble_up_rl);
        this.newMsgContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                LogManager.actionLogV2("P00001", "B033");

                // The anchor is hidden on tap even when no new messages are pending.
                if (MainMapNewStyleMsgManager.this.viewHolder != null
                        && MainMapNewStyleMsgManager.this.viewHolder.bubbleAnchor != null) {
                    MainMapNewStyleMsgManager.this.viewHolder.bubbleAnchor.setVisibility(View.GONE);
                }
                // 更新消息标记
                if (newMessages.size() > 0) {
                    // Confirms the pending list, then empties it so a later tap or hideNewMessages
                    // finds nothing left to confirm.
                    MessageBoxManager.INSTANCE.setNewComing1_Confirmed(newMessages);
                    newMessages.clear();
                }

                if (newMsgPopup != null && newMsgPopup.isShowing()) {
                    newMsgPopup.dismiss();
                }

                // Opens the message box page from the topmost fragment; with none, the anchor and
                // the list have still been updated.
                NodeFragment lastFragment = CC.getLastFragment();
                if (lastFragment != null) {
                    lastFragment.startFragment(MessageBoxMainPage.class);
                }
            }
        });
        this.newMsgArrow = (ImageView) newMsgBubbleView.findViewById(R.id.msgbox_bubble_down_iv);
        this.newMsgPopup.setFocusable(false);
        this.newMsgPopup.setTouchable(true);
        this.newMsgPopup.setOutsideTouchable(true);
        
        this.activity = activity;
    }

    /**
     * 通知主图隐藏新消息
     */
    @Override
    public final void dismissNewMsgPopup() {
        // Only the new-message bubble closes; the pending list is kept, so a later tap on the
        // bubble still confirms it.
        if (this.newMsgPopup != null && this.newMsgPopup.isShowing()) {
            this.newMsgPopup.dismiss();
        }
    }

	@Override
	public final void fetchMessages(boolean cache) {
        // A new updater is made for each fetch; as an inner class it acts on this manager's views
        // and newMessages list when MessageBoxManager calls back.
        MainMapUiUpdater uiUpdater = new MainMapUiUpdater();
        MessageBoxManager.INSTANCE.fetchMessageFromMainMap(0, cache, uiUpdater);
	}

    @Override
    public final void bindViews(final View mapView, final RelativeLayout tipLayout, final View bubbleAnchor) {
        // Without a view holder nothing is rebound, not even this manager's own tipLayout field.
        if (viewHolder != null) {
            viewHolder.mapView = mapView;
            viewHolder.tipLayout = tipLayout;
            viewHolder.bubbleAnchor = bubbleAnchor;

            this.tipLayout = tipLayout;
            // A null tip layout is still stored, but tipText then keeps pointing at the previous
            // layout's text view.
            if (tipLayout != null) {
                this.tipText = (TextView) tipLayout.findViewById(R.id.msgbox_popup_tv);
            }
        }
    }

    @Override
    public final void dismissAll() {
        // Cancelled first so a pending tick cannot act on the tip after it is hidden here.
        cancelAutoHide();

        // 隐藏底部条
        if (this.tipLayout != null) {
            if (tipLayout.getVisibility() == View.VISIBLE) {
                AmapMessage message = (AmapMessage) tipLayout.getTag();
                // A tip with no tagged message is just hidden.
                if (message == null) {
                    tipLayout.setVisibility(View.GONE);
                } else {
                    // Only reside "2" records the message as shown on the map when the tip is
                    // hidden; "1", an empty value or any other value only hides it.
                    boolean clearBarAbandonMessage = true;

                    if (!TextUtils.isEmpty(message.reside)) {
                        if (message.reside.contentEquals("1")) {
                            clearBarAbandonMessage = true;
                        } else if (message.reside.contentEquals("2")) {
                            clearBarAbandonMessage = false;
                        }
                    }
                    if (clearBarAbandonMessage) {
                        tipLayout.setVisibility(View.GONE);
                    } else {
                        tipLayout.setVisibility(View.GONE);
                        MessageBoxManager.INSTANCE.setShowOnMap(message);
                    }
                }
            }
        }
        // 隐藏顶部消息
        if (this.upBubblePopup != null) {
            if (this.upBubblePopup.isShowing()) {
                // Only a bubble that was actually showing is marked read, using the message last
                // tagged on its container.
                this.upBubblePopup.dismiss();
                if (this.upBubbleContainer != null) {
                    AmapMessage message = (AmapMessage) upBubbleContainer.getTag();
                    if (message != null) {
                        MessageBoxManager.INSTANCE.setRead(message);
                    }
                }
            }
        }
        // 隐藏中心图
        if (this.msgDialog != null) {
            if (this.msgDialog.isShowing()) {
                this.msgDialog.dismiss();
                // The dialog's message was set in updateUI before its image loaded; closing the
                // dialog here records that message as shown on the map rather than read.
                AmapMessage message = this.msgDialog.message;
                if (message != null) {
                    MessageBoxManager.INSTANCE.setShowOnMap(message);
                }
            }
        }
    }

    @Override
    public final void dismissUpBubble() {
        // Same logic as the bubble part of dismissAll; onLayoutChanged also calls it, so a
        // rotation closes the bubble and marks it read.
        if (this.upBubblePopup != null) {
            if (this.upBubblePopup.isShowing()) {
                this.upBubblePopup.dismiss();
                if (this.upBubbleContainer != null) {
                    AmapMessage message = (AmapMessage) this.upBubbleContainer.getTag();
                    if (message != null) {
                        MessageBoxManager.INSTANCE.setRead(message);
                    }
                }
            }
        }
    }

    /** 离线地图检查更新回调 */
    public final class BubbleVisibilityCallback implements OfflineVersionChecker.VersionCheckListener {
        /**
         * A count above zero shows the bubble anchor, and zero or less hides it; the change is
         * skipped if the default page is no longer current when the post runs.
         */
        @Override
        public final void onResult(final int count) {
            // Read when the result arrives, so a view rebound through bindViews after the check
            // started is the one updated; with no anchor the result is dropped.
            final View anchor = viewHolder.bubbleAnchor;
            if (anchor != null) {
                // Posting to the anchor keeps the visibility change on the thread that owns the
                // view.
                anchor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (CC.isDefaultFragment() && anchor != null) {
                            if (count > 0) {
                                anchor.setVisibility(View.VISIBLE);
                            } else {
                                anchor.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }
    }

	@Override
	public final void hideNewMessages() {
	    // The preference write and the confirm-and-clear only happen while an anchor is bound; the
	    // popup below is dismissed either way.
	    if (viewHolder != null && viewHolder.bubbleAnchor != null) {
	        viewHolder.bubbleAnchor.setVisibility(View.GONE);
            MapSharePreference preference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
            preference.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.NewFeatureTriggerMainPage756, true);
            preference.commit();
	        // Same confirm-then-clear order as the tap on the new-message bubble.
	        if (this.newMessages.size() > 0) {
	            MessageBoxManager.INSTANCE.setNewComing1_Confirmed(newMessages);
	            for (AmapMessage msg : newMessages) {
	                new StringBuilder("confirmRedPointMsgs: ").append(msg.toJSON().toString());
	            }
	            newMessages.clear();
	        }
	    }
	
	    // Runs even without an anchor, so the new-message bubble is closed on every call.
	    if (this.newMsgPopup != null && this.newMsgPopup.isShowing()) {
	        this.newMsgPopup.dismiss();
	    }
	}

    /**
     * UI更新接口
     */
    final class MainMapUiUpdater implements IMessageBoxManagerProxy.MainMapUIUpdater {
        private MainMapUiUpdater() {
        }

        /**
         * 主图UI更新
         *
         * @param message 当前主图需要展示的消息
         * @param forceClean 是否清除当前展示的消息
         * @param ret 传给离线版本检查任务的参数
         * @param newMessages 新的红点消息
         */
        @Override
        public final void updateUI(final AmapMessage message, final boolean forceClean,
		        final int ret, final ArrayList<AmapMessage> newMessages) {
            Logs.d("Lee Test Msgbox", "updateUI 0000000000");
            if (tipLayout != null) {
                // All UI work runs inside a post on the tip layout; when tipLayout is null the
                // whole update, including the version check and the newMessages refresh, is
                // skipped.
                tipLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        Logs.d("Lee Test Msgbox", "updateUI 1111111");
						// Checked when the post runs, not when updateUI is called; off the default
						// page the update is dropped, not deferred.
						if (!CC.isDefaultFragment()) {
							return;
						}
						final OfflineVersionChecker checker = OfflineVersionChecker.getInstance();
						final BubbleVisibilityCallback callback = new BubbleVisibilityCallback();
						final int ver = ret;
						// A new VersionCheckTask with ret starts only when none exists or the last
						// one has finished; a running task just gains another listener, so it
						// keeps the ret it began with.
						if (checker.versionTask == null || checker.versionTask.getStatus() == AsyncTask.Status.FINISHED) {
							checker.versionTask = checker.new VersionCheckTask(ver);
							checker.versionTask.addListener(callback);
							checker.versionTask.execute(0);
						} else {
							checker.versionTask.addListener(callback);
						}

                        Logs.d("Lee Test Msgbox", "updateUI 22222222222222");
                        // 打印新消息
                        MainMapNewStyleMsgManager.this.newMessages.clear();
                        // The list is replaced, not appended to: it holds only the latest batch,
                        // copied into this manager's own list so later clears do not touch the
                        // caller's list.
                        MainMapNewStyleMsgManager.this.newMessages.addAll(newMessages);
                        for (AmapMessage msg : newMessages) {
                            Logs.d("Lee Test Msgbox", "updateUI newComings: " + msg.toJSON().toString());
                        }

						// 显示右下角按钮
                        if (MainMapNewStyleMsgManager.this.newMessages.size() > 0
                                && (message == null ||
                                (message != null && (message.priority <= 300 || message.priority > 500)))
                                && (upBubblePopup == null || !upBubblePopup.isShowing())) {
                            // The enclosing check shows this bubble only when new messages are
                            // pending, no top bubble is showing, and the current message is null
                            // or outside 301–500, so that message cannot become the top bubble in
                            // this run. For example, priority 400 blocks it while 200 or 600 allow
                            // it. This line further needs a popup that exists and is not already
                            // showing.
                            if ((newMsgPopup == null || !newMsgPopup.isShowing()) && newMsgPopup != null) {
                                if (viewHolder.mapView.getVisibility() == View.VISIBLE) {
                                    int bubbleMargin = CC.getApplication().getApplicationContext()
                                            .getResources().getDimensionPixelSize(R.dimen.msgbox_bubble_margin);
                                    RelativeLayout.LayoutParams arrowLayoutParams =
                                            (RelativeLayout.LayoutParams) newMsgArrow.getLayoutParams();
                                    // A rule value of -1 is RelativeLayout.TRUE and 0 removes the
                                    // rule, so the arrow sits at the bubble's right edge.
                                    arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                                    arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                                    newMsgArrow.setLayoutParams(arrowLayoutParams);
                                    newMsgContainer.setBackgroundResource(R.drawable.bubble2);
                                    newMsgArrow.setImageResource(R.drawable.bubble2_down);

                                    boolean isFinishing = true;
                                    try {
                                        if (activity != null) {
                                            isFinishing = activity.isFinishing();
                                        } else {
                                            isFinishing = true;
                                        }
                                    } catch (Throwable e) {
                                        isFinishing = true;
                                    }
                                    if (!isFinishing) {
                                        try {
                                            // The zoom-in button's width is 0 before it is laid
                                            // out, and then 100 px is used instead; the value
                                            // stays in zoomInWidth for onLayoutChanged to reuse.
                                            zoomInWidth = viewHolder.rootView.findViewById(R.id.MapZoomIn).getWidth();
                                            if (MainMapNewStyleMsgManager.this.zoomInWidth == 0) {
                                                MainMapNewStyleMsgManager.this.zoomInWidth = 100;
                                            }

                                            boolean bIsPortrait =
                                                    (CC.getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
                                            if (bIsPortrait) {
                                                // With BOTTOM|RIGHT gravity, x counts leftward from
                                                // the right edge and y upward from the bottom.
                                                // Example: zoom width 120, margin 10 and map view
                                                // height 50 give x = 134 and y = 64 in portrait, and
                                                // x = 254 in landscape, where the zoom width counts
                                                // twice.
                                                newMsgPopup.showAtLocation(viewHolder.mapView, Gravity.BOTTOM|Gravity.RIGHT,
                                                        zoomInWidth + 4 + bubbleMargin,
                                                        bubbleMargin + viewHolder.mapView.getHeight() + 4);
                                            } else {
                                                newMsgPopup.showAtLocation(viewHolder.mapView, Gravity.BOTTOM|Gravity.RIGHT,
                                                        zoomInWidth * 2 + 4 + bubbleMargin,
                                                        bubbleMargin + viewHolder.mapView.getHeight() + 4);
                                            }
                                        } catch (Throwable ex) {
                                            // 无法显示时忽略
                                        }
                                    }
                                }
                            }
                        }

                        // forceClean skips every show path and instead hides all three prompts,
                        // recording state for each.
                        if (!forceClean) {
                            if (message != null) {
                                // Priority picks the prompt: up to 100 the image dialog, 101–300
                                // the tip, 301–500 the top bubble, and above 500 nothing here.
                                // Example: 250 fails the first test and passes the second, so it
                                // becomes a tip.
                                if (message.priority <= 100) {
                                    if ((msgDialog == null || !msgDialog.isShowing()) && msgDialog != null) {
                                        // Needs a non-empty first image URL. The dialog is not
                                        // shown here but from ImageCallback once the image has
                                        // loaded, and a failed load shows nothing because error
                                        // does nothing.
                                        if (message != null && message.imgUrl != null &&
                                                message.imgUrl.length != 0 && !TextUtils.isEmpty(message.imgUrl[0])) {
                                            // Set before binding so the image callback, the
                                            // dialog's clicks and later dismissals all see this
                                            // message.
                                            msgDialog.message = message;
                                            CC.bind(msgDialog.imageView, message.imgUrl[0], null, R.drawable.ic_launcher, msgDialog.new ImageCallback(msgDialog.context));
                                        }
                                    }
                                } else if (message.priority <= 300) {
                                    // A tip already on screen is never replaced; the new message
                                    // is simply not shown.
                                    if ((tipLayout == null || tipLayout.getVisibility() != View.VISIBLE) && tipLayout != null) {
                                        showTip: {
                                            // Also requires text content, no dialog or top bubble
                                            // showing, and the default page; failing any of these,
                                            // or the travel test, leaves the tip hidden.
                                            if (tipLayout != null && tipLayout.getVisibility() != View.VISIBLE &&
                                                    message != null && !TextUtils.isEmpty(message.content) &&
                                                    (msgDialog == null || !msgDialog.isShowing()) &&
                                                    (upBubblePopup == null || !upBubblePopup.isShowing()) &&
                                                    CC.isDefaultFragment()) {

                                                // Travel tips need the map center's city name to
                                                // contain shortNameCity, e.g. center "AB" with short
                                                // name "A". An empty name on either side, or no
                                                // match, exits the labelled block without showing
                                                // the tip.
                                                if (message.category.contentEquals("travel")) {
                                                    // Uses the top fragment's map center, while
                                                    // checkTravelMessage tests the latest position
                                                    // instead.
                                                    String mapCenterCity =
                                                            CC.getLastFragment().getMapView().getMapCenter().getCity();
                                                    if (TextUtils.isEmpty(message.shortNameCity) || TextUtils.isEmpty(mapCenterCity) ||
                                                            !mapCenterCity.contains(message.shortNameCity)) {
                                                        break showTip;
                                                    }
                                                }

                                                // With shouldFormat the content is parsed as HTML;
                                                // otherwise it is shown as plain text.
                                                if (message.shouldFormat) {
                                                    tipText.setText(Html.fromHtml(message.content));
                                                } else {
                                                    tipText.setText(message.content);
                                                }
                                                // This tag is what onClick, dismissAll,
                                                // AutoHideHandler and checkTravelMessage later read
                                                // as the tip's message.
                                                tipLayout.setTag(message);
                                                tipLayout.setOnClickListener(MainMapNewStyleMsgManager.this);

                                                ImageView headerIcon = (ImageView) tipLayout.findViewById(R.id.msgbox_tip_header_icon_iv);
                                                // Set first as the default, so a message matching no
                                                // branch below keeps it.
                                                headerIcon.setImageResource(R.drawable.msgbox_huodong);

                                                boolean hasBarIcon = !TextUtils.isEmpty(message.baricon);
                                                // The named categories are tested before baricon, so
                                                // they get their bundled icon even when a bar icon
                                                // URL is present.
                                                if (message.category.contentEquals("updateOfflineMap")) {
                                                    headerIcon.setImageResource(R.drawable.msgbox_lixianditu);
                                                } else if (message.category.contentEquals("offlineDownCity")) {
                                                    headerIcon.setImageResource(R.drawable.msgbox_lixianditu);
                                                } else if (message.category.contentEquals("taobaoLogin")) {
                                                    headerIcon.setImageResource(R.drawable.msgbox_jinbi);
                                                } else if (message.category.contentEquals("travel")) {
                                                    headerIcon.setImageResource(R.drawable.msgbox_lvyou);
                                                } else if (hasBarIcon) {
                                                    // task bar icon
                                                    RoundDrawableFactory factory = new RoundDrawableFactory(14.0f);
                                                    CC.bind(headerIcon, message.baricon, factory, R.drawable.msgbox_huodong);
                                                } else if (message.type.contentEquals("type_activity")) {
                                                    headerIcon.setImageResource(R.drawable.msgbox_huodong);
                                                }

                                                // Reside "2" hides the clear button and starts
                                                // auto-hide; an empty value, "1" or any other value
                                                // keeps the button and starts no timer.
                                                boolean hasClearButton = true;
                                                if (!TextUtils.isEmpty(message.reside)) {
                                                    if (message.reside.contentEquals("1")) {
                                                        hasClearButton = true;
                                                    } else if (message.reside.contentEquals("2")) {
                                                        hasClearButton = false;
                                                    }
                                                }
                                                View clearButton = tipLayout.findViewById(R.id.msgbox_popup_clear);
                                                if (hasClearButton) {
                                                    // Tagged because onClick reads the message from the
                                                    // tapped view's tag.
                                                    clearButton.setTag(message);
                                                    clearButton.setOnClickListener(MainMapNewStyleMsgManager.this);
                                                    clearButton.setVisibility(View.VISIBLE);
                                                } else {
                                                    clearButton.setVisibility(View.GONE);
                                                }

                                                // Made visible before the timer starts, since
                                                // AutoHideHandler only hides a tip it still finds
                                                // visible.
                                                tipLayout.setVisibility(View.VISIBLE);
                                                if (!hasClearButton) {
                                                    // Replaces the field so pauseAutoHide,
                                                    // resumeAutoHide and cancelAutoHide act on this
                                                    // tip's timer; the first tick comes after 1 s.
                                                    autoHideHandler = new AutoHideHandler(MainMapNewStyleMsgManager.this, message);
                                                    autoHideHandler.sendEmptyMessageDelayed(1, 1000L);
                                                }

                                                // Exposure layout 1 is the tip; the dialog logs 0
                                                // and the top bubble logs 2.
                                                MainMapNewStyleMsgManager.logMessageExposure(message, 1);
                                            }
                                        }
                                    }
                                } else if (message.priority <= 500) {
                                    // 显示顶部消息
                                    if ((MainMapNewStyleMsgManager.this.upBubblePopup == null ||
                                            !MainMapNewStyleMsgManager.this.upBubblePopup.isShowing()) &&
                                            MainMapNewStyleMsgManager.this.upBubblePopup != null) {
                                        // As with the new-message bubble, a hidden map view or a
                                        // finishing activity leaves the bubble unshown.
                                        if (MainMapNewStyleMsgManager.this.viewHolder.mapView.getVisibility() == View.VISIBLE) {
                                            boolean isFinishing = true;
                                            try {
                                                if (activity != null) {
                                                    isFinishing = activity.isFinishing();
                                                } else {
                                                    isFinishing = true;
                                                }
                                            } catch (Throwable e) {
                                                isFinishing = true;
                                            }
                                            if (!isFinishing) {
                                                int bubbleMargin = CC.getApplication().getApplicationContext()
                                                        .getResources().getDimensionPixelSize(R.dimen.msgbox_bubble_margin);
                                                // Location picks placement: 3 and 2 anchor to the
                                                // right edge and 1 and 0 to the left, with the arrow
                                                // on the matching side. Any other value shows
                                                // nothing, though the logging and tagging below
                                                // still run.
                                                if (message.location == 3) {
                                                    // Same 100 px fallback as the new-message bubble
                                                    // when the zoom-in button is not yet laid out;
                                                    // landscape again doubles the width.
                                                    bubbleZoomWidth = viewHolder.rootView.findViewById(R.id.MapZoomIn).getWidth();
                                                    if (bubbleZoomWidth == 0) {
                                                        bubbleZoomWidth = 100;
                                                    }

                                                    // up bubble
                                                    RelativeLayout.LayoutParams arrowLayoutParams =
                                                            (RelativeLayout.LayoutParams) upBubbleArrow.getLayoutParams();
                                                    arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                                                    arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                                                    upBubbleArrow.setLayoutParams(arrowLayoutParams);
                                                    upBubbleContainer.setBackgroundResource(R.drawable.bubble2);
                                                    upBubbleArrow.setImageResource(R.drawable.bubble2_down);
                                                    upBubbleText.setText(message.title);

                                                    boolean bIsPortrait = (CC.getApplication().getResources()
                                                            .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
                                                    if (bIsPortrait) {
                                                        upBubblePopup.showAtLocation(viewHolder.mapView, Gravity.BOTTOM | Gravity.RIGHT,
                                                                bubbleZoomWidth + 4 + bubbleMargin, bubbleMargin + viewHolder.mapView.getHeight() + 4);
                                                    } else {
                                                        upBubblePopup.showAtLocation(viewHolder.mapView, Gravity.BOTTOM | Gravity.RIGHT,
                                                                bubbleZoomWidth * 2 + 4 + bubbleMargin, bubbleMargin + viewHolder.mapView.getHeight() + 4);
                                                    }
                                                } else {
                                                    if (message.location == 2) {
                                                        // up bubble
                                                        RelativeLayout.LayoutParams arrowLayoutParams =
                                                                (RelativeLayout.LayoutParams) upBubbleArrow.getLayoutParams();
                                                        arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                                                        arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                                                        upBubbleArrow.setLayoutParams(arrowLayoutParams);
                                                        upBubbleContainer.setBackgroundResource(R.drawable.bubble2);
                                                        upBubbleArrow.setImageResource(R.drawable.bubble2_down);
                                                        upBubbleText.setText(message.title);
                                                        // x is half the width minus an eighth, plus the
                                                        // margin. For example, width 800 and margin 10 give
                                                        // 400 + 10 - 100 = 310 from the right edge; location
                                                        // 1 uses the same distance from the left.
                                                        upBubblePopup.showAtLocation(viewHolder.mapView,
                                                                Gravity.BOTTOM | Gravity.RIGHT,
                                                                viewHolder.mapView.getWidth() / 2 + bubbleMargin - viewHolder.mapView.getWidth() / 8,
                                                                bubbleMargin + viewHolder.mapView.getHeight() + 4);
                                                    } else if (message.location == 1) {
                                                        // up bubble
                                                        RelativeLayout.LayoutParams arrowLayoutParams =
                                                                (RelativeLayout.LayoutParams) upBubbleArrow.getLayoutParams();
                                                        // Left-pointing layout: the arrow aligns to the left
                                                        // edge and uses the bubble3 pair.
                                                        arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                                                        arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                                                        upBubbleArrow.setLayoutParams(arrowLayoutParams);
                                                        upBubbleContainer.setBackgroundResource(R.drawable.bubble3);
                                                        upBubbleArrow.setImageResource(R.drawable.bubble3_down);
                                                        upBubbleText.setText(message.title);
                                                        upBubblePopup.showAtLocation(viewHolder.mapView,
                                                                Gravity.BOTTOM | Gravity.LEFT,
                                                                viewHolder.mapView.getWidth() / 2 + bubbleMargin - viewHolder.mapView.getWidth() / 8,
                                                                bubbleMargin + viewHolder.mapView.getHeight() + 4);
                                                    } else if (message.location == 0) {
                                                        // up bubble
                                                        RelativeLayout.LayoutParams arrowLayoutParams =
                                                                (RelativeLayout.LayoutParams) upBubbleArrow.getLayoutParams();
                                                        arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                                                        arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                                                        upBubbleArrow.setLayoutParams(arrowLayoutParams);
                                                        upBubbleContainer.setBackgroundResource(R.drawable.bubble3);
                                                        upBubbleArrow.setImageResource(R.drawable.bubble3_down);
                                                        upBubbleText.setText(message.title);
                                                        // Location 0 sits past the zoom controls from the
                                                        // left edge: their width plus 4 plus the margin.
                                                        upBubblePopup.showAtLocation(viewHolder.mapView,
                                                                Gravity.BOTTOM | Gravity.LEFT,
                                                                viewHolder.zoomControls.getWidth() + 4 + bubbleMargin,
                                                                bubbleMargin + viewHolder.mapView.getHeight() + 4);
                                                    }
                                                }

                                                MainMapNewStyleMsgManager.logMessageExposure(message, 2);

                                                // Tagged after showing; the container's click
                                                // handler and dismissUpBubble read this message.
                                                upBubbleContainer.setTag(message);
                                                // Only messages with hasSub and sub_page 1 become
                                                // the current display bubble, which a tap on the
                                                // bubble clears again.
                                                if (message.hasSub) {
                                                    if (message.sub_page == 1) {
                                                        MessageBoxManager.INSTANCE.setCurDispBubbleMsg(message);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // As in dismissAll, the timer is stopped before anything is hidden.
                            cancelAutoHide();
                            // tip
                            if (tipLayout != null) {
                                if (tipLayout.getVisibility() == View.VISIBLE) {
                                    // Unlike dismissAll, a forced clean records the tip's message
                                    // as shown on the map whatever its reside value.
                                    tipLayout.setVisibility(View.GONE);
                                    AmapMessage mgs = (AmapMessage) tipLayout.getTag();
                                    if (mgs != null) {
                                        MessageBoxManager.INSTANCE.setShowOnMap(mgs);
                                    }
                                }
                            }
                            // up bubble
                            if (upBubblePopup != null && upBubblePopup.isShowing()) {
                                upBubblePopup.dismiss();
                                if (upBubbleContainer != null) {
                                    AmapMessage msg = (AmapMessage) upBubbleContainer.getTag();
                                    if (msg != null) {
                                        // A top bubble closed by force still counts as read,
                                        // matching dismissAll.
                                        MessageBoxManager.INSTANCE.setRead(msg);
                                    }
                                }
                            }
                            // dialog
                            if (msgDialog != null && msgDialog.isShowing()) {
                                msgDialog.dismiss();
                                AmapMessage dlgMsg = msgDialog.message;
                                if (dlgMsg != null) {
                                    // A showing dialog's message is recorded as shown on the map,
                                    // not read.
                                    MessageBoxManager.INSTANCE.setShowOnMap(dlgMsg);
                                }
                            }
                        }
                    }
                });
            }
        }
	}

    /**
     * 中心图
     * Main map msg dialog
     */
    final class MainMapMsgDialog extends PluginDialog implements View.OnClickListener {
        /** 展示中心图 */
        ImageView imageView = null;
        /** 当前弹出的消息 */
        AmapMessage message = null;
        /** activity context */
        Context context = null;

        /** 边框的大小 */
        private int frameMargin;
        /** 屏幕短边长度 */
        private int shortSide;

        /**
         * Builds the dialog once per manager with the custom_dlg style; screen metrics are
         * measured here and not refreshed on rotation.
         */
        public MainMapMsgDialog(final Activity activity) {
            super(activity, R.style.custom_dlg);
            // Kept so ImageCallback can read the current orientation when the image arrives.
            this.context = activity;
            setContentView(R.layout.main_map_msg_box_dialog);
            this.imageView = (ImageView) findViewById(R.id.main_map_msg_dialog_iv);
            this.imageView.setOnClickListener(this);
            findViewById(R.id.main_map_msg_dialog_close).setOnClickListener(this);
            DisplayMetrics dm = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // A 35 dp border in pixels, e.g. 70 px at density 2, which resizeImage adds to the
            // image area's width and height.
            this.frameMargin = (int) ((15 + 10 * 2) * dm.density);
            // The shorter screen side, e.g. 1080 on a 1080×1920 screen in either orientation;
            // resizeImage scales from it.
            int shortSide = (dm.heightPixels <= dm.widthPixels) ? dm.heightPixels : dm.widthPixels;
            this.shortSide = shortSide;
        }

        @Override
        public final void onClick(final View v) {
            final int viewId = v.getId();
            if (viewId == R.id.main_map_msg_dialog_iv) {
                // Runs the message's action before dismissing, then marks it read; the close
                // button instead marks it shown on the map.
                MessageBoxManager.INSTANCE.executeAction(message);
                msgDialog.dismiss();

                MessageBoxManager.INSTANCE.setRead(message);
                JSONObject payload = new JSONObject();
                try {
                    payload.put("category", message.category);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogManager.actionLogV2("P00001", "B031", payload);
            } else if (viewId == R.id.main_map_msg_dialog_close) {
                msgDialog.dismiss();

                MessageBoxManager.INSTANCE.setShowOnMap(message);
                JSONObject payload = new JSONObject();
                try {
                    payload.put("category", message.category);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogManager.actionLogV2("P00001", "B032", payload);
            }
        }

        @Override
        public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
            // Only the first back press (repeat count 0) closes the dialog, records the message as
            // shown on the map and consumes the key; other keys and repeats get the default
            // handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                dismiss();
                MessageBoxManager.INSTANCE.setShowOnMap(message);
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

        /** 图片加载回调 */
        class ImageCallback implements Callback<Drawable> {
            /** activity context */
            private Context mContext = null;

            /** 构造方法 */
            public ImageCallback(final Context context) {
                mContext = context;
            }
            @Override
            public void callback(final Drawable drawable) {
                // Shows only if the dialog is not already up, no tip is visible and the default
                // page is current when the image arrives; otherwise the loaded image is dropped.
                if (msgDialog != null && !msgDialog.isShowing() && (tipLayout == null || tipLayout.getVisibility() != View.VISIBLE) && CC.isDefaultFragment()) {
                    boolean bIsPortrait = (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
                    // Sized for the orientation at load time; onLayoutChanged resizes it again on
                    // rotation.
                    msgDialog.adjustImageSize(bIsPortrait);

                    // The drawable goes into the background, which stretches to the view size set
                    // by adjustImageSize, and the foreground is cleared so no earlier image shows
                    // over it.
                    imageView.setImageDrawable(null);

                    // setBackground only exists from API 16 (Jelly Bean); older devices use the
                    // deprecated setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        imageView.setBackgroundDrawable(drawable);
                    } else {
                        imageView.setBackground(drawable);
                    }

                    msgDialog.show();
                    MainMapNewStyleMsgManager.logMessageExposure(message, 0);
                }
            }

            @Override
            public void error(final Throwable e, final boolean isCallbackError) {
                // do nothing
            }
        }

        /** 显示区域高度 = 屏幕短边 * ratioX / ratioY，宽度为高度的3/4 */
        private void resizeImage(final int ratioX, final int ratioY) {
            // Multiplies before dividing, so integer rounding happens once. Example: shortSide
            // 1080 gives an area 810 wide by 1080 high at 1:1, and 648 by 864 at 4:5. With a 70 px
            // frameMargin the outer layout is 880 by 1150 in portrait.
            int clientHeight = shortSide * ratioX / ratioY;
            int clientWidth = clientHeight * 3 / 4;

            // The layout params are cast to RelativeLayout and FrameLayout types, so the dialog
            // layout must keep parents of those kinds.
            RelativeLayout rLayoutImage = (RelativeLayout) findViewById(R.id.rlayout_image);
            RelativeLayout.LayoutParams llParam = (RelativeLayout.LayoutParams) rLayoutImage.getLayoutParams();
            llParam.width = clientWidth;
            llParam.height = clientHeight;
            rLayoutImage.setLayoutParams(llParam);

            RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.rlayout_all);
            FrameLayout.LayoutParams fLayoutParam = (FrameLayout.LayoutParams) rLayout.getLayoutParams();
            fLayoutParam.width = clientWidth + frameMargin;
            fLayoutParam.height = clientHeight + frameMargin;
            rLayout.setLayoutParams(fLayoutParam);
        }

        /** 调整Image的尺寸 */
        public final void adjustImageSize(final boolean bIsPortrait) {
            // Portrait uses the full short side for the height, landscape four fifths of it.
            if (bIsPortrait) {
                resizeImage(1, 1);
            } else {
                resizeImage(4, 5);
            }
        }
    }

    /** 停止自执行消息 */
    private void cancelAutoHide() {
        // Drops the handler as well as its pending tick, so resumeAutoHide does nothing until
        // updateUI starts a new timer.
        if (autoHideHandler != null) {
            autoHideHandler.removeMessages(1);
            autoHideHandler = null;
        }
    }

    @Override
    public final void pauseAutoHide() {
        // Keeps the handler and its count; only the pending tick is removed.
        if (autoHideHandler != null) {
            autoHideHandler.removeMessages(1);
        }
    }

    @Override
    public final void resumeAutoHide() {
        if (autoHideHandler != null) {
            // Continues from the saved count, e.g. a timer paused after tick 3 hides the tip about
            // 4 s after this call.
            autoHideHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    public final void onClick(final View view) {
        // Views without a tagged message are ignored.
        AmapMessage message = (AmapMessage) view.getTag();
        if (message == null) {
            return;
        }

        final int viewId = view.getId();
        // Tapping the tip (the home page's report bar) runs the action and marks the message read.
        // The clear button hides the tip and records it as shown on the map. Both log the category.
        if (view == tipLayout) {
            // The timer is stopped before hiding so no later tick touches this tip.
            cancelAutoHide();

            MessageBoxManager.INSTANCE.executeAction(message);
            tipLayout.setVisibility(View.GONE);

            MessageBoxManager.INSTANCE.setRead(message);

            JSONObject payload = new JSONObject();
            try {
                payload.put("category", message.category);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogManager.actionLogV2("P00001", "B029", payload);
        } else if (viewId == R.id.msgbox_popup_clear) {
            // The clear button is visible only for tips that started no timer, so none is
            // cancelled here.
            tipLayout.setVisibility(View.GONE);
            MessageBoxManager.INSTANCE.setShowOnMap(message);
            JSONObject payload = new JSONObject();
            try {
                payload.put("category", message.category);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogManager.actionLogV2("P00001", "B030", payload);
        }
    }

    @Override
    public final void onLayoutChanged(final boolean isPortrait) {
        // dialog
        if (msgDialog != null) {
            // The dialog is resized at once; the popups are handled in the post below.
            msgDialog.adjustImageSize(isPortrait);
        }

        if (tipLayout != null) {
            // In the post, the top bubble is closed and marked read instead of being repositioned,
            // while a showing new-message bubble is moved.
            tipLayout.post(new Runnable() {
                @Override
                public void run() {
                    // up bubble
                    dismissUpBubble();
                    // new message bubble
                    if (newMsgPopup != null && newMsgPopup.isShowing()) {
                        int bubbleMargin = CC.getApplication().getApplicationContext()
                                .getResources().getDimensionPixelSize(R.dimen.msgbox_bubble_margin);
                        if (isPortrait) {
                            // Width and height of -1 keep the popup's current size; x and y repeat
                            // the formula from updateUI, using the zoomInWidth saved at that time.
                            newMsgPopup.update(zoomInWidth + 4 + bubbleMargin, bubbleMargin + viewHolder.mapView.getHeight() + 4, -1, -1);
                        } else {
                            newMsgPopup.update(zoomInWidth * 2 + 4 + bubbleMargin, bubbleMargin + viewHolder.mapView.getHeight() + 4, -1, -1);
                        }
                    }
                }
            });
        }
    }

    @Override
    public final void release() {
        // The dialog is dropped only if it was showing; a hidden dialog stays referenced. Once it
        // is dropped, the dialog paths in updateUI, dismissAll and onLayoutChanged skip it through
        // their null checks.
        if (msgDialog != null) {
            if (msgDialog.isShowing()) {
                msgDialog.dismiss();
                msgDialog = null;
            }
        }
        if (upBubblePopup != null && upBubblePopup.isShowing()) {
            upBubblePopup.dismiss();
        }
        if (newMsgPopup != null && newMsgPopup.isShowing()) {
            newMsgPopup.dismiss();
        }
        // The timer is cancelled last; a tip still on screen is left visible.
        cancelAutoHide();
    }

    @Override
    public final void checkTravelMessage() {
        // Only a visible tip whose message category is "travel" is checked, and only on the
        // default page.
        if (!CC.isDefaultFragment()) {
            return;
        }

        if (tipLayout != null && tipLayout.getVisibility() == View.VISIBLE) {
            AmapMessage msg = (AmapMessage) tipLayout.getTag();
            if (msg != null) {
                if (msg.category.contentEquals("travel")) {
                    // Uses the latest position rather than the map center used when the tip was
                    // shown; with no position the tip is kept.
                    GeoPoint mapCenter = CC.getLatestPosition();
                    if (mapCenter != null) {
                        String mapCenterCity = mapCenter.getCity();
                        // An empty name on either side, or a city containing the short name, keeps
                        // the tip; otherwise the tip is hidden and recorded as shown on the map.
                        if (TextUtils.isEmpty(msg.shortNameCity)
                          || TextUtils.isEmpty(mapCenterCity)
                          || mapCenterCity.contains(msg.shortNameCity)) {
                        } else {
                            tipLayout.setVisibility(View.GONE);
                            MessageBoxManager.INSTANCE.setShowOnMap(msg);
                        }
                    }
                }
            }
        }
    }

    /**
     * Logs only when both category and title are set; layouts 0, 1 and 2 map to the dialog, tip
     * and top-bubble calls, and any other value logs nothing.
     */
    private static void logMessageExposure(final AmapMessage message, final int layout) {
        if (message != null) {
            if (!TextUtils.isEmpty(message.category) && !TextUtils.isEmpty(message.title)) {
                JSONObject payload = new JSONObject();
                try {
                    payload.put("type", message.category);
                    payload.put("name", message.title);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (layout == 0) {
                    LogManager.actionLogV2("P00001", "B073", payload);
                } else if (layout == 1) {
                    LogManager.actionLogV2("P00001", "B074", payload);
                } else if (layout == 2) {
                    LogManager.actionLogV2("P00001", "B075", payload);
                }
            }
        }
    }
}
