/*
 * A centred countdown dialog for a one-tap taxi order to a saved place. It names the destination,
 * chooses its title from the POI's icon id, and counts five seconds on a progress bar. When the
 * countdown runs out, the dialog dismisses itself and calls timeoutListener. The cancel button
 * stops the timer first and then cancels the dialog, so no timeout fires. Views are looked up only
 * inside show(), which also starts the timer.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.TextProgressBar;

/**
 * 一键叫车倒计时对话框
 */
public final class TaxiOnkeyOrderDialog extends AlertDialog implements View.OnClickListener
{

    /**
     * Passing false for cancelable means the back key and outside touches do not close it. Only
     * the cancel button or the timer ends the dialog.
     */
    public TaxiOnkeyOrderDialog(Context context, POI poi)
    {
        super(context, false, null);
        this.poi = poi;
    }

    public OnTimeoutListener timeoutListener;
    /**
     * 进度计时器
     */
    private CountDownTimer countDownTimer = new CountDownTimer(5000L, 1000L)
    {
        public final void onTick(long millisUntilFinished)
        {
            // Integer division truncates, so 4998 ms left gives 4. The bar steps down once per
            // tick as time passes.
            int second = (int)millisUntilFinished / 1000;
            TaxiOnkeyOrderDialog.this.progressBar.setProgress(second);
        }

        public final void onFinish()
        {
            TaxiOnkeyOrderDialog.this.dismiss();
            if (TaxiOnkeyOrderDialog.this.timeoutListener != null)
            {
                TaxiOnkeyOrderDialog.this.timeoutListener.onTimeout();
            }
        }
    };
    /**
     * 进度条
     */
    private TextProgressBar progressBar;
    private TextView endNameText;
    private TextView titleText;
    /**
     * POI 点
     */
    private POI poi;

    public final void show() {
        super.show();
        // Content is set after super.show() so the AlertDialog's own setup does not replace the
        // layout. From here on, the views exist.
        Window window = getWindow();
        window.setContentView(R.layout.taxi_onkeyorder);
        window.setLayout(-1, -2);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Gravity 17 is Gravity.CENTER. onWindowAttributesChanged applies the edited parameters to
        // the window.
        layoutParams.gravity = 17;
        this.onWindowAttributesChanged(layoutParams);
        this.progressBar = ((TextProgressBar)window.findViewById(R.id.loop_bg));
        this.endNameText = ((TextView)window.findViewById(R.id.txtEndName));
        this.titleText = ((TextView)window.findViewById(R.id.txtTitle));
        // The POI is viewed as a FavoritePOI. Its custom name wins, and the plain name is used
        // when the custom one is null or empty.
        FavoritePOI favoritePOI = poi.as(FavoritePOI.class);
        String customName = favoritePOI.getCustomName();
        if (TextUtils.isEmpty(customName)) {
            customName = favoritePOI.getName();
        }
        this.endNameText.setText(customName);
        // Only the home icon id selects the go-home title; any other id gets the go-to-company
        // title.
        if (this.poi.getIconId() == R.id.taxi_suspend_btn_home) {
            this.titleText.setText(getContext().getString(R.string.taxi_gohome));
        }
        else {
            this.titleText.setText(getContext().getString(R.string.taxi_gocompany));
        }
        window.findViewById(R.id.btnCancelOrder).setOnClickListener(this);
        countDownTimer.start();
    }

    public final void onClick(View v)
    {
        if (v.getId() == R.id.btnCancelOrder)
        {
            // Stopping the timer first keeps onFinish, and with it the timeout callback, from
            // running after cancel.
            this.countDownTimer.cancel();
            cancel();
        }
    }

    public static abstract interface OnTimeoutListener
    {
        public abstract void onTimeout();
    }
}
