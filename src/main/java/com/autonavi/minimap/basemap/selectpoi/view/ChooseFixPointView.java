/*
 * A caller starts a reverse-geocode lookup itself, keeps its handle in reverseGeocodeRequest and
 * passes a ReverseGeocodeListener bound to this view. That listener writes the found address into
 * description and the two text views. The confirm button reads description only at click time, so
 * it hands on whatever the last successful lookup stored. A failed lookup leaves description as it
 * was; only cancelRequest clears it.
 */
package com.autonavi.minimap.basemap.selectpoi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.Callback;
import com.autonavi.minimap.custom.R;
import com.autonavi.server.aos.response.ReverseGeocodeResponser;

/**
 * The bottom bar of picking a fixed point: the address of the map centre and the confirm button, which
 * hands on the address (null while it is unknown).
 */
public class ChooseFixPointView extends RelativeLayout {

    public interface OnConfirmListener {
        void onConfirm(String placeDescription);
    }

    /** Shows the looked-up address on the bar. */
    public static class ReverseGeocodeListener implements Callback<ReverseGeocodeResponser> {
        private final ChooseFixPointView view;

        public ReverseGeocodeListener(ChooseFixPointView view) {
            this.view = view;
        }

        @Override
        public void callback(ReverseGeocodeResponser responser) {
            // Only errorCode 1 with a non-empty description counts as found; anything else shows
            // the unknown-place text. A position "X" becomes "在X附近", and an empty position leaves
            // the second line blank.
            if (responser.errorCode == 1 && !TextUtils.isEmpty(responser.getDesc())) {
                view.description = responser.getDesc();
                view.nameView.setText(view.description);
                view.addressView.setText(TextUtils.isEmpty(responser.getPos()) ? "" : "在" + responser.getPos() + "附近");
            } else {
                view.nameView.setText("未知地点");
                view.addressView.setText("");
            }
        }

        /**
         * Shows the same fallback as a not-found response and does not touch description.
         */
        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            view.nameView.setText("未知地点");
            view.addressView.setText("");
        }
    }

    /**
     * Set by the owning page; while it is null, taps on confirm do nothing.
     */
    public OnConfirmListener confirmListener;
    /**
     * The owner stores here the handle of the lookup it started, so cancelRequest can cancel it
     * and set it back to null.
     */
    public Callback.Cancelable reverseGeocodeRequest;
    private final TextView nameView;
    private final TextView addressView;
    /**
     * Stays null until a lookup succeeds; cancelRequest resets it to null.
     */
    private String description;

    public ChooseFixPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.v4_choose_point_detail, this);
        nameView = (TextView) findViewById(R.id.text_name);
        addressView = (TextView) findViewById(R.id.text_address);
        Button confirm = (Button) findViewById(R.id.btn_submit);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm(description);
                }
            }
        });
    }

    /** Drops a lookup under way; the address shown is forgotten. */
    public void cancelRequest() {
        description = null;
        if (reverseGeocodeRequest != null) {
            reverseGeocodeRequest.cancel();
            reverseGeocodeRequest = null;
        }
    }
}
