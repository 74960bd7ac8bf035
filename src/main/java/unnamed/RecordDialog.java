/*
 * Shows a small, top-aligned recording prompt dialog with a volume signal image, a record icon, a
 * progress bar, tip text and a cancel icon. Callers switch between two visual states with
 * showRecordingViews and showCancelViews. While the dialog is shown, they update the signal level,
 * progress and tip text.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.app.PluginDialog;

/**
 * 录音时的提示视图
 * 
 */
public class RecordDialog extends PluginDialog {
    /** 声音信号 */
    private ImageView signalView;
    /** 录音图标 */
    private ImageView recordView;
    /** 录制进度 */
    public ProgressBar progressBar;
    /** 提示文字 */
    private TextView tipText;
    /** 取消图标 */
    private ImageView cancelView;

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     */
    public RecordDialog(Activity context) {
        super(context, R.style.record_dialog);
        setContentView(R.layout.record_layout);
        // Wrap-content sizing keeps the window only as large as the inflated layout.
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        signalView = (ImageView) findViewById(R.id.img_volume);
        recordView = (ImageView) findViewById(R.id.img_record);
        progressBar = (ProgressBar) findViewById(R.id.progress_record);
        tipText = (TextView) findViewById(R.id.txt_record);
        // The tip starts as the cancel_when_fling string; setTipText can replace it later.
        tipText.setText(context.getResources().getString(R.string.cancel_when_fling));
        cancelView = (ImageView) findViewById(R.id.img_record_cancel);
        // Gravity TOP with a y offset of 86 dp, converted to pixels, places the window that
        // distance below the top edge. The modified params are then passed to
        // onWindowAttributesChanged.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.TOP;
        lp.y = ResUtil.dipToPixel(context, 86);
        onWindowAttributesChanged(lp);
    }

    /**
     * 设置提示文字
     * 
     * @param tip
     *            提示内容
     */
    public final void setTipText(String tip) {
        tipText.setText(tip);
    }

    /**
     * 设置进度
     * 
     * @param progress
     *            进度值
     */
    public final void setProgress(int progress) {
        // The value is measured against the ProgressBar's own max, so the caller must stay within
        // that range.
        progressBar.setProgress(progress);
    }

    /**
     * 设置声音信号的大小
     * 
     * @param level
     *            0-3
     */
    public final void setSignalLevel(int level) {
        // Levels 0 to 3 each select a matching signal image. Any other value falls to the empty
        // default and leaves the current image unchanged.
        switch (level) {
        case 0:
            signalView.setImageResource(R.drawable.tmc_record_tip_signal_0);
            break;
        case 1:
            signalView.setImageResource(R.drawable.tmc_record_tip_signal_1);
            break;
        case 2:
            signalView.setImageResource(R.drawable.tmc_record_tip_signal_2);
            break;
        case 3:
            signalView.setImageResource(R.drawable.tmc_record_tip_signal_3);
            break;
        default:
        }
    }

    /**
     * 显示录音中的图片
     */
    public final void showRecordingViews() {
        // INVISIBLE rather than GONE keeps each hidden view's space, so switching between the
        // recording and cancel states does not shift the layout.
        signalView.setVisibility(View.VISIBLE);
        recordView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示取消
     */
    public final void showCancelViews() {
        signalView.setVisibility(View.INVISIBLE);
        recordView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        cancelView.setVisibility(View.VISIBLE);
    }

}
