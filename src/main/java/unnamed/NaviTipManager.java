/*
 * Shows short-lived tips near the bottom of a RelativeLayout container during navigation. When
 * sound goes to a paired Bluetooth audio device, it shows a Bluetooth tip; otherwise it shows a
 * low-volume tip if music volume is under a third of its maximum. Each tip shown here is removed
 * by a Runnable posted 5000 ms later. TipHandler separately handles two message codes that remove
 * the tips held in voiceTip and bluetoothTip, one of which also saves a preference. Static helpers
 * switch an error-report icon between loading and result states and toggle view visibility.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.car.navi.nightmode.widget.NightModeImageView;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * 全屏导航界面的提示(蓝牙,音量)及地图界面之外的TextView、ImageView等控件的视觉效果处理
 * */
public final class NaviTipManager {
    public Context context;
    /**
     * Message codes handled by TipHandler: 35 removes the voice tip, 38 the Bluetooth tip.
     */
    private static final int NAVI_TIP_HANDLER = 35;
    private static final int NAVI_BLUETOOTH_TIP_HANDLER = 38;
    public RelativeLayout tipContainer;
    View voiceTip;
    /**
     * Starts true and is cleared when the Bluetooth-tip message is handled.
     */
    public boolean tipVisible;
    public Handler tipHandler;
    public View bluetoothTip;
    
    /**
     * 构造显示管理类
     *
     * @param context 上下文
     * */
    public NaviTipManager(final Context context) {
        this.tipHandler = new TipHandler(this);
        this.tipVisible = true;
        this.context = context;
    }
    
    static final class TipHandler extends Handler {
        /**
         * Held weakly so pending messages do not keep the manager alive; messages that arrive
         * after it is collected are ignored.
         */
        private WeakReference<NaviTipManager> outer;
        
        public TipHandler(final NaviTipManager mgr) {
            this.outer = new WeakReference<NaviTipManager>(mgr);
        }
        
        @Override
        public void handleMessage(final Message msg) {
            final NaviTipManager _outer = outer.get();
            if (_outer != null) {
                if (msg.what == NaviTipManager.NAVI_TIP_HANDLER) {
                    // Records showtmcchart as false in the private preferences file before
                    // removing the voice tip; apply writes asynchronously.
                    _outer.context.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).edit()
                            .putBoolean("showtmcchart", false).apply();
                    _outer.removeVoiceTip(_outer.tipContainer);
                    if (_outer.tipHandler != null) {
                        // Drops other queued messages with the same code so the removal runs only
                        // once.
                        _outer.tipHandler.removeMessages(NaviTipManager.NAVI_TIP_HANDLER);
                    }
                    
                } else if (msg.what == NaviTipManager.NAVI_BLUETOOTH_TIP_HANDLER) {
                    if (_outer.tipHandler != null) {
                        _outer.tipHandler.removeMessages(NaviTipManager.NAVI_BLUETOOTH_TIP_HANDLER);
                    }
                    _outer.removeBluetoothTip(_outer.tipContainer);
                    _outer.tipVisible = false;
                }
            }
        }
    }
    
    /**
  * 移除语音控制提示
  */
    public void removeVoiceTip(final RelativeLayout container) {
        // Does nothing without a container or a held tip; clearing the field makes a repeat call a
        // no-op.
        if (container != null && voiceTip != null) {
            container.removeView(voiceTip);
            voiceTip = null;
        }
    }
   
    /*
     * 移除蓝牙连接提示
     */
    public void removeBluetoothTip(final RelativeLayout container) {
        if (container != null && bluetoothTip != null) {
            container.removeView(bluetoothTip);
            bluetoothTip = null;
        }
    }
    
    // 音量太小
    public void showVolumeTip(final RelativeLayout container) {
        final AudioManager am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

        // When audio goes over Bluetooth A2DP or SCO, the first bonded device whose class offers
        // the AUDIO service triggers the Bluetooth tip, with an empty device name, in place of the
        // volume tip. With no adapter or no such device, control falls through to the volume
        // check.
        if (am.isBluetoothA2dpOn() || am.isBluetoothScoOn()) {

            final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null) {
                final Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                // 如果有跟设备配对
                if (pairedDevices.size() > 0) {
                    for (final BluetoothDevice device : pairedDevices) {
                        if (device != null) {
                            final BluetoothClass bluetoothClass = device.getBluetoothClass();

                            if (bluetoothClass != null) {
                                if (bluetoothClass.hasService(BluetoothClass.Service.AUDIO)) {
                                    // 蓝牙设备已连接
                                    showBluetoothTip(container, "");
                                    return;
                                }
                            }
                        }
                    }
                }
            }

        }
        final int streamMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Integer division sets the threshold: a maximum of 15 gives 5, so volumes 0 to 4 show the
        // tip.
        if (current < streamMaxVolume / 3) {
            final View tip = LayoutInflater.from(this.context).inflate(R.layout.autonavi_common_tip, null);
            ((ImageView) tip.findViewById(R.id.navi_tip_icon)).setImageResource(R.drawable.voice);
            ((TextView) tip.findViewById(R.id.navi_tip_text)).setText(R.string.navi_adjust_volume_tip);
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The tip is 219 by 46 dp, centred horizontally, with its bottom 140 dp above the
            // container's bottom; the Bluetooth tip sits 110 dp up.
            lp.height = ResUtil.dipToPixel(this.context, 46);
            lp.width = ResUtil.dipToPixel(this.context, 219);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = ResUtil.dipToPixel(this.context, 140);
            container.addView(tip, lp);
            // A new Handler binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread. The removal targets this local view, which no
            // field holds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tip != null && container != null) {
                        container.removeView(tip);
                    }
                }
            }, 5000);
        }
    }

    /*
     * 显示蓝牙连接提示
     */
    public void showBluetoothTip(final RelativeLayout container, final String deviceName) {
        // The text is the connect-device string with deviceName appended directly, so an empty
        // name leaves the base string alone.
        final View tip = LayoutInflater.from(this.context).inflate(R.layout.autonavi_common_tip, null);
        ((ImageView) tip.findViewById(R.id.navi_tip_icon)).setImageResource(R.drawable.bluetooth);

        ((TextView) tip.findViewById(R.id.navi_tip_text)).setText(this.context
                .getString(R.string.autonavi_common_connect_blue_tooth_device) + deviceName);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.height = ResUtil.dipToPixel(this.context, 46);
        lp.width = ResUtil.dipToPixel(this.context, 219);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = ResUtil.dipToPixel(this.context, 110);
        container.addView(tip, lp);
        

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tip != null && container != null) {
                    container.removeView(tip);
                }
            }
        }, 5000);
    }

    public static void showLoadingState(NightModeImageView errorReportIcon){
        errorReportIcon.setNightModeBackground(R.drawable.navi_error_report_normal_bg, R.drawable.autonavi_error_report_bg_night);
        // Zero pairs clear the night-mode image resources before the loading image is set.
        errorReportIcon.setNightModeImage(0, 0);
        // The drawable must be an AnimationDrawable for the cast to succeed. It is started at
        // once, and the icon stays disabled until showResultState re-enables it.
        errorReportIcon.setImageResource(R.drawable.autonavi_report_loading);
        ((AnimationDrawable)errorReportIcon.getDrawable()).start();
        errorReportIcon.setEnabled(false);
    }
    
    public static void showResultState(NightModeImageView errorReportIcon, int normal, int nightmode){
        // Clears the plain and night-mode backgrounds set for loading, then shows the given day
        // and night images and re-enables the icon.
        errorReportIcon.setBackgroundDrawable(null);
        errorReportIcon.setNightModeBackground(0, 0);
        errorReportIcon.setNightModeImage(normal, nightmode);
        errorReportIcon.setEnabled(true);
    }
    
    /**
     * Accepts null; GONE also frees the view's layout space.
     */
    public static void hideView(View view) {
        if (view != null){
            view.setVisibility(View.GONE);
        }
    }
    
    public static void showView(View view) {
        if (view != null){
            view.setVisibility(View.VISIBLE);
        }
    }
}
