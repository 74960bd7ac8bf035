/*
 * Shows fetched message-box messages on the main map either as an image dialog or as a text popup,
 * and shows or hides an anchor view by message count. getMessage asks MessageBoxManager for
 * messages, and MessageBoxListener receives each result. The listener posts a count check that
 * drives MsgboxPopupCheckFinishListener, then routes the message by display level to a Handler on
 * the main looper. The handler fills and shows the popup directly, but for the dialog it only
 * loads the image, and ImageCallback shows the dialog once the drawable arrives. The popup opens
 * only while no dialog is showing, and the dialog only while the popup is not visible, and both
 * require the last fragment to be a DefaultFragment.
 */
package com.autonavi.map.msgbox;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.fragment.DefaultFragment;
import com.autonavi.minimap.custom.R;

import proguard.annotation.KeepPublicClassMembers;

import unnamed.LocalMessage;

@KeepPublicClassMembers
public final class MainMapNewStyleMsgManager implements View.OnClickListener {
    private RelativeLayout popupLayout = null;
    private View anchorView = null;
    private Handler handler;
    private TextView popupText = null;
    MainMapMsgDialog dialog = null;
    /**
     * Handler what-codes: 1 starts the dialog image load, 2 fills and shows the popup, 3 hides it.
     * All three are handled on the main looper.
     */
    private final int MSG_SHOW_DIALOG = 1;
    private final int MSG_SHOW_POPUP = 2;
    private final int MSG_HIDE_POPUP = 3;
    /**
     * Receives the count from MimeUpdateUtil and posts to the anchor view, so the visibility
     * change runs on its UI thread. A count above zero shows the anchor; zero or less hides it
     * with GONE, so it takes no layout space.
     */
    public class MsgboxPopupCheckFinishListener implements MimeUpdateUtil.OnCheckFinishListener {
        @Override
        public void onCheckFinished(final int count) {
            if (anchorView != null) {
                anchorView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (anchorView != null) {
                            if (count > 0) {
                                anchorView.setVisibility(View.VISIBLE);
                            } else {
                                anchorView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * popupLayout must not be null, because its msgbox_popup_tv child is looked up at once. The
     * handler reads dialog and the view fields when a message arrives, not when it is built, so
     * assigning them after it works.
     */
    public MainMapNewStyleMsgManager(RelativeLayout relativeLayout, View anchor, Context context) {
        handler = new Handler(Looper.getMainLooper()) {
            public final void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_SHOW_DIALOG:
                    if (msg != null) {
                        LocalMessage localMessage = (LocalMessage) msg.obj;
                        if (localMessage != null) {
                            if (localMessage != null && localMessage.imageUrls != null && localMessage.imageUrls.length != 0) {
                                String imgUrl = localMessage.imageUrls[0];
                                // The dialog path needs a non-empty first entry in imageUrls, and
                                // later URLs are ignored. msgData is set before binding so the
                                // dialog's buttons act on this message. The ImageCallback then
                                // decides whether the dialog is actually shown.
                                if (!TextUtils.isEmpty(imgUrl) && dialog != null) {
                                	dialog.msgData = localMessage;
                                    CC.bind(dialog.imageView, imgUrl,
                                            null, R.drawable.ic_launcher,
                                            dialog.new ImageCallback(dialog.context));
                                }
                            }
                        }
                    }
                    break;
                case MSG_SHOW_POPUP:
                    LocalMessage localMessage = (LocalMessage) msg.obj;
                    if (localMessage != null) {
                        // The popup is filled only if it is not already visible, the tip text is
                        // non-empty, no dialog is showing and the top fragment is a
                        // DefaultFragment. Otherwise the message is dropped. isHtml selects
                        // Html.fromHtml over plain text.
                        if (popupLayout != null && popupLayout.getVisibility() != View.VISIBLE
                                && localMessage != null) {
                            String popupMsg = localMessage.tipText;
                            if (!TextUtils.isEmpty(popupMsg) && (dialog == null || !dialog.isShowing()) &&
                                    CC.getLastFragment() instanceof DefaultFragment) {
                                if (localMessage.isHtml) {
                                    popupText.setText(Html.fromHtml(popupMsg));
                                } else {
                                    popupText.setText(popupMsg);
                                }
                                // Both the popup and its close button carry the message as their
                                // tag, because the shared onClick reads the message from the
                                // clicked view's tag.
                                popupLayout.setTag(localMessage);
                                popupLayout.setOnClickListener(MainMapNewStyleMsgManager.this);
                                View closePopupBtn = popupLayout.findViewById(R.id.msgbox_popup_clear);
                                closePopupBtn.setTag(localMessage);
                                closePopupBtn
                                        .setOnClickListener(MainMapNewStyleMsgManager.this);
                                popupLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case MSG_HIDE_POPUP:
                        if (popupLayout != null && popupLayout.getVisibility() == View.VISIBLE) {
                        popupLayout.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        };
        dialog = new MainMapMsgDialog(context);
        popupLayout = relativeLayout;
        anchorView = anchor;
        popupText = (TextView) popupLayout.findViewById(R.id.msgbox_popup_tv);
    }

    /**
     * syn is passed straight to fetchMessage together with 0, and every result arrives in a new
     * MessageBoxListener.
     */
    public final void getMessage(boolean syn) {
        MessageBoxManager.INSTANCE.fetchMessage(0, syn, new MessageBoxListener());
    }

    /**
     * Image dialog whose size comes from the shorter screen side. The sizes are computed once in
     * the constructor, and adjustForOrientation applies them.
     */
    final class MainMapMsgDialog extends Dialog implements View.OnClickListener {
        ImageView imageView = null;
        LocalMessage msgData = null;
        Context context = null;
        private int borderPadding; //左右上下边框
        private int screenMinSize;

        public MainMapMsgDialog(Context context) {
            super(context, R.string.dialog_theme_name);
            this.context = context;
            setContentView(R.layout.main_map_msg_box_dialog);
            imageView = (ImageView) findViewById(R.id.main_map_msg_dialog_iv);
            imageView.setOnClickListener(this);
            findViewById(R.id.main_map_msg_dialog_close).setOnClickListener(this);
            
            //核算边框lpadding
            DisplayMetrics dm = new DisplayMetrics(); 
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm); 
            // 35 dp converted to pixels, e.g. 70 px at density 2.0. It is added to both the width
            // and the height of the outer layout.
            borderPadding = (int)(35*dm.density);
            //获取屏幕尺寸
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            // Shorter side in pixels, read once at construction, so both orientations scale from
            // the same value after a rotation.
            screenMinSize = height<=width?height:width;
        }

        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.main_map_msg_dialog_iv:
                // Tapping the image runs the message action and marks it read. The close button
                // only marks the message shown on map.
                MessageBoxManager.INSTANCE.executeAction(msgData);
                dialog.dismiss();
                MessageBoxManager.INSTANCE.setRead(msgData);
                break;
            case R.id.main_map_msg_dialog_close:
                dialog.dismiss();
                MessageBoxManager.INSTANCE.setShowOnMap(msgData);
                break;
            }
        }

        @Override
        public final boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean isDeal = false;
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back event (repeat count 0) dismisses the dialog and marks the
                // message shown on map. Held-key repeats and other keys fall through to Dialog's
                // default handling.
                if (event.getRepeatCount() == 0) {
                    dismiss();
                    MessageBoxManager.INSTANCE.setShowOnMap(msgData);
                    isDeal = true;
                }
                break;
            }
            if (!isDeal) {
                return super.onKeyDown(keyCode, event);
            }
            return isDeal;
        }

		class ImageCallback implements com.autonavi.common.Callback<Drawable> {
			private Context mContext = null;
			public ImageCallback(Context context) {
				mContext = context;
			}

			public void error(Throwable e, boolean flag) {
			}

			/**
			 * The dialog opens only if it is not already showing, the popup is not visible and the
			 * top fragment is still a DefaultFragment at the moment the image arrives. error is
			 * empty, so only a delivered drawable can open the dialog.
			 */
			public void callback(Drawable drawable) {
				// 屏幕切换时,当前页面为空时跳出时,可能会出现消息框弹出
				if (dialog != null && !dialog.isShowing()
						&& (popupLayout == null || popupLayout.getVisibility() != View.VISIBLE)
						&& CC.getLastFragment() instanceof DefaultFragment) {
					boolean isPort = mContext.getResources().getConfiguration().orientation
							== Configuration.ORIENTATION_PORTRAIT;
					dialog.adjustForOrientation(isPort);
					// Clears any source image so only the background drawable shows.
					// setBackgroundDrawable is used below API 16, where setBackground does not
					// exist.
					imageView.setImageDrawable(null);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						imageView.setBackgroundDrawable(drawable);
					} else {
						imageView.setBackground(drawable);
					}
					dialog.show();
				}
			}
		}
        
        /**
         * 按屏幕短边的比例调整图片布局和整体布局的大小
         */
        private void resizeLayouts(int numerator, int denominator) {
            // Worked numbers: with screenMinSize 1080 and borderPadding 70, portrait (1/1) gives
            // an image of 810×1080 and an outer layout of 880×1150. Landscape (4/5) gives 648×864
            // and 718×934. Integer division truncates at each step.
            int layoutWidth=0, layoutHeight=0;
            
            //图片高度
            layoutHeight = screenMinSize*numerator/denominator;
            //图片宽度，按4:3
            layoutWidth = layoutHeight*3/4;
            
            //修改图片布局的大小
            RelativeLayout rl_image = (RelativeLayout) findViewById(R.id.rlayout_image);
            RelativeLayout.LayoutParams rl_image_params = (RelativeLayout.LayoutParams) rl_image.getLayoutParams();
            rl_image_params.width=layoutWidth;
            rl_image_params.height=layoutHeight;
            rl_image.setLayoutParams(rl_image_params);
            // 修改整体布局的大小
            RelativeLayout rl_all = (RelativeLayout) findViewById(R.id.rlayout_all);
            // The casts require rlayout_all to sit in a FrameLayout and rlayout_image in a
            // RelativeLayout; any other parent throws ClassCastException here.
            FrameLayout.LayoutParams rl_all_params = (FrameLayout.LayoutParams) rl_all.getLayoutParams();
            rl_all_params.width=layoutWidth+borderPadding;
            rl_all_params.height=layoutHeight+borderPadding;
            rl_all.setLayoutParams(rl_all_params);
        }

        /**
         * Portrait uses the full short side as image height; landscape uses four fifths of it.
         */
        public final void adjustForOrientation(boolean portrait) {
            if (portrait) {
                resizeLayouts(1, 1);
            } else {
                resizeLayouts(4, 5);
            }
        }
    }

    final class MessageBoxListener implements MessageBoxManager.MessageCallback {
        @Override
		public final void onMessageFetched(LocalMessage msg, boolean remove, final int count) {
    		// 消息中心主页显示更新
     		if (popupLayout != null) {
     			// The count update is posted for every fetch, whether or not remove is set or msg
     			// is null, so the anchor follows each result.
     			popupLayout.post(new Runnable() {
     				@Override
     				public void run() {
     					MimeUpdateUtil.getInstances().getMessageSize(new MsgboxPopupCheckFinishListener(), count);
     				}
     			});

     		}
            // remove only hides a visible popup and ignores msg. Otherwise displayLevel picks the
            // channel: up to 100 goes to the dialog, 101 to 300 to the popup, and above 300
            // nothing is shown. For example, 250 shows the popup. A request is skipped when its
            // channel is already showing.
            if (remove) {
                if (popupLayout != null && popupLayout.getVisibility() == View.VISIBLE) {
                    handler.sendEmptyMessage(MSG_HIDE_POPUP);
                }
            } else if (msg != null) {
                if (msg.displayLevel <= 100) {
                    if (dialog == null || !dialog.isShowing()) {
                        Message dialogMsg = new Message();
                        dialogMsg.what = MSG_SHOW_DIALOG;
                        dialogMsg.obj = msg;
                        handler.sendMessage(dialogMsg);
                    }
                } else if (msg.displayLevel <= 300) {
                    if (popupLayout == null || popupLayout.getVisibility() != View.VISIBLE) {
                        Message popupMsg = new Message();
                        popupMsg.what = MSG_SHOW_POPUP;
                        popupMsg.obj = msg;
                        handler.sendMessage(popupMsg);
                    }
                }
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // Views without a LocalMessage tag are ignored. Tapping the popup body runs the action,
        // hides the popup and marks the message read. The close button hides the popup and marks
        // the message shown on map, matching the dialog's two buttons.
        LocalMessage localMessage = (LocalMessage) view.getTag();
        if (localMessage != null) {
            switch (view.getId()) {
            case R.id.mainMapMsgBoxTipView:
                MessageBoxManager.INSTANCE.executeAction(localMessage);
                popupLayout.setVisibility(View.GONE);
                MessageBoxManager.INSTANCE.setRead(localMessage);
                break;
            case R.id.msgbox_popup_clear:
                popupLayout.setVisibility(View.GONE);
                MessageBoxManager.INSTANCE.setShowOnMap(localMessage);
                break;
            }
        }
    }

    /**
     * Reapplies the dialog sizing for the given orientation. Does nothing once the dialog
     * reference is null.
     */
    public final void dealWithDialogByPortAndLand(boolean isPort) {
        if (dialog != null) {
            dialog.adjustForOrientation(isPort);
        }
    }

    /**
     * Dismisses and drops the dialog only when it is showing. Once dialog is null, the show-dialog
     * message and ImageCallback do nothing, and the popup treats the dialog as not showing.
     */
    public final void releaseResource() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
