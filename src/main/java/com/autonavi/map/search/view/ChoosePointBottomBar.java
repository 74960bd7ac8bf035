/*
 * A bottom bar for choosing a map point that shows a name and address from a reverse-geocode
 * result, and whose submit button passes the current description to an OnPointChosenListener.
 * ReverseGeocodeListener turns each result into a handler message, 1005 for success or 1006 for
 * failure, and handleMessage updates the text views and the description field. The request itself
 * is stored in pendingRequest by callers so that cancelRequest can stop it.
 */
package com.autonavi.map.search.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;
import com.autonavi.server.aos.response.ReverseGeocodeResponser;

/**
 * 
 * @description 选择模式下的详情页面
 */
@SuppressLint("HandlerLeak")
public class ChoosePointBottomBar extends RelativeLayout {
    /**
     * Stores the listener that submit clicks report to, then inflates the layout; the XML
     * constructors leave listener null until the public field is assigned.
     */
    public ChoosePointBottomBar(Context context, OnPointChosenListener listener) {
        super(context);
        this.listener = listener;
        this.initView(context);
    }

    public ChoosePointBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    public ChoosePointBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    private LayoutInflater inflater;
    private View contentView;
    public TextView nameView;
    public TextView addressView;
    public Button submitButton;
    /**
     * Holds the in-flight reverse-geocode request so cancelRequest can cancel it.
     */
    public com.autonavi.common.Callback.Cancelable pendingRequest;
    public OnPointChosenListener listener;
    /**
     * Set only on message 1005; a failure leaves the previous value, so submit can send an older
     * name or null.
     */
    public String description;

    private void initView(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.setTag("ChoosePointView");

        // With this view as root, inflate attaches the layout as children and returns this view,
        // so contentView is the bar itself.
        this.contentView = inflater.inflate(R.layout.v4_choose_point_detail, this);
        this.nameView = (TextView) this.contentView.findViewById(R.id.text_name);
        this.addressView = (TextView) this.contentView.findViewById(R.id.text_address);
        this.submitButton = (Button) this.contentView.findViewById(R.id.btn_submit);
        this.submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Reads description when clicked, not when the listener is created.
                listener.onPointChosen(description);
            }
        });
    }

    /**
     * 说明：取消反geo
     */
    public final void cancelRequest() {
        // Clearing the field after cancelling makes repeated calls do nothing.
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }

    public class ReverseGeocodeListener implements com.autonavi.common.Callback<ReverseGeocodeResponser> {

        private ReverseGeocodeListener() {
        }

        /**
         * The byte argument is ignored; it only delegates to the private constructor.
         */
        public ReverseGeocodeListener(byte b) {
            this();
        }

        @Override
        public void error(Throwable ex, boolean isCallbackError) {
            // Errors show defaultName through the same 1006 path as an unsuccessful response.
            String text = defaultName;
            Message message = handler.obtainMessage(1006);
            message.obj = text;
            handler.sendMessage(message);
        }

        @Override
        public void callback(ReverseGeocodeResponser responser) {
            // Only errorCode 1 counts as success; for example 0 or -1 falls through to the
            // defaultName message.
            boolean success = (responser.errorCode != -1 && responser.errorCode == 1);
            doReverseGeocode(success, responser);
        }

    }

    private void doReverseGeocode(boolean success, ReverseGeocodeResponser responser) {

        if (success) {
            StringBuffer desc = new StringBuffer();
            String desc_str = responser.getDesc();
            Message message = this.handler.obtainMessage(1005);
            // A null or empty description is replaced by a fixed placeholder name.
            if (desc_str == null || desc_str.length() <= 0) {
                desc.append("地图上的点");
            } else {
                desc.append(desc_str);
            }
            // The responser travels with the message because the handler also needs its position
            // text for the address line.
            message.obj = responser;
            message.getData().putString("desc", desc.toString());
            this.handler.sendMessage(message);
        } else {
            String text = defaultName;
            Message message = handler.obtainMessage(1006);
            message.obj = text;
            handler.sendMessage(message);
        }
    }

    /**
     * The no-argument Handler binds to the constructing thread's looper, so view updates run
     * there, not on the callback's thread.
     */
    private Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {

            switch (msg.what) {
            case 1005:

                ReverseGeocodeResponser responser = (ReverseGeocodeResponser) msg.obj;
                String name = msg.getData().getString("desc");
                nameView.setText(name);
                description = name;
                // The address line appears only when position text exists, e.g. position X gives
                // 在X附近; otherwise it is hidden.
                if (!TextUtils.isEmpty(responser.getPos())) {
                    String desc = "在" + responser.getPos() + "附近";
                    addressView.setText(desc);
                    addressView.setVisibility(View.VISIBLE);
                } else {
                    addressView.setVisibility(View.GONE);
                }
                break;
            case 1006:
                // Shows defaultName and hides the address, without touching description.
                CharSequence str = (CharSequence) msg.obj;
                nameView.setText(str);
                addressView.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }
    };
    /**
     * Name shown whenever reverse geocoding errors or returns no success code.
     */
    private String defaultName = "未知地点";

    public interface OnPointChosenListener {
        abstract public void onPointChosen(String name);
    }
}
