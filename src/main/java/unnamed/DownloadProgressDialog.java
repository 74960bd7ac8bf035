/*
 * Progress dialog that also acts as a DownloadListener: progress moves its bar, and completion or
 * an error dismisses it while it is showing. It holds its activity weakly and skips UI work once
 * the activity has been collected. Whether the user can back out is fixed at construction:
 * cancelable shows the back button and allows cancel; otherwise both are turned off.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.autonavi.minimap.appdownload.MyProgress;
import com.autonavi.minimap.custom.R;

import java.io.File;
import java.lang.ref.WeakReference;

public final class DownloadProgressDialog extends Dialog implements DownloadListener {

    private WeakReference<Activity> activityRef;
    private MyProgress progressBar; //显示进度条
    private Button backButton;
    private boolean cancelable;

    protected DownloadProgressDialog(Activity activity, boolean cancelable) {
        super(activity);
        this.activityRef = new WeakReference<Activity>(activity);
        this.cancelable = cancelable;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs when the dialog is first shown, which AppDownloader only does while the
        // activity is not finishing.
        View v = activityRef.get().getLayoutInflater().inflate(R.layout.amap_update_progress, null);
        setContentView(v);
        progressBar = (MyProgress) v.findViewById(R.id.progress_horizontal);
        backButton = (Button) v.findViewById(R.id.back_btn);

        if (cancelable) {
            backButton.setVisibility(View.VISIBLE);
            setCancelable(true);
        } else {
            backButton.setVisibility(View.GONE);
            setCancelable(false);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog.cancel also dismisses, so AppDownloader's dismiss listener then moves
                // reporting to a notification.
                cancel();
            }
        });
    }

    @Override
    public final void onProgress(final int progress) {
        Activity activity = activityRef.get();
        if (activity != null) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    public final void onComplete(File file) {
        Activity activity = activityRef.get();
        // The isShowing check keeps a second completion or error from dismissing an already closed
        // dialog.
        if (activity != null && this.isShowing()) {
            this.dismiss();
        }
    }

    @Override
    public final void onError() {
        Activity activity = activityRef.get();
        if (activity != null && this.isShowing()) {
            this.dismiss();
        }
    }

    @Override
    public final void onCancel() {
    }
}
