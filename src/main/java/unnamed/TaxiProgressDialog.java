/*
 * Shows a centred recording-progress dialog whose bar advances one step per second over twelve
 * seconds. An AsyncTask started in the constructor drives it. The background loop publishes 1
 * through 12, sleeping a second after each, and onPostExecute calls completeListener when all
 * twelve steps finish. cancel and dismiss both cancel the task with interruption, which ends the
 * loop early so no completion is reported. completeListener is read only when the task ends, so it
 * can be set any time within those twelve seconds.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.autonavi.minimap.custom.R;

/**
 * 录音进度对话框，12秒内逐秒更新进度
 */
public final class TaxiProgressDialog extends RecordDialog {

    public TaxiProgressDialog(Activity activity)
    {
        super(activity);
        getWindow().setLayout(-2, -2);
        getWindow().setGravity(Gravity.CENTER);
        this.progressBar2 = ((ProgressBar)findViewById(R.id.progress_record));
        // A maximum of 12 matches the loop's last value, so step 12 fills the bar.
        this.progressBar2.setMax(12);
        this.progressTask = new ProgressTask();
        this.progressTask.execute(new Void[0]);
    }

    /**
     * 进度条
     */
    public ProgressBar progressBar2;
    /**
     * 计时任务
     */
    ProgressTask progressTask;
    /**
     * 计时完成回调
     */
    public OnProgressCompleteListener completeListener;

    public final void cancel()
    {
        super.cancel();
        // Cancelling with interruption wakes the sleeping loop. On a task that has already
        // finished, the call has no effect.
        this.progressTask.cancel(true);
    }

    public final void dismiss()
    {
        super.dismiss();
        this.progressTask.cancel(true);
    }

    public static abstract interface OnProgressCompleteListener
    {
        public abstract void onComplete();
    }

    final class ProgressTask extends AsyncTask
    {
        private ProgressTask()
        {
        }

        protected final Object doInBackground(Object[] params)
        {
            return runProgress();
        }

        protected final void onPostExecute(Object result)
        {
            result = (Boolean)result;
            super.onPostExecute(result);
            // After cancel(true), AsyncTask calls onCancelled instead of this method, so a
            // cancelled run never reaches the listener.
            if ((((Boolean)result).booleanValue()) && (TaxiProgressDialog.this.completeListener != null))
            {
                TaxiProgressDialog.this.completeListener.onComplete();
            }
        }

        protected final void onProgressUpdate(Object[] values)
        {
            Integer[] progress = (Integer[])values;
            super.onProgressUpdate(progress);
            TaxiProgressDialog.this.progressBar2.setProgress(progress[0].intValue());
        }

        private Boolean runProgress()
        {
            Boolean finished = Boolean.valueOf(true);
            // Progress is published before each sleep, so the bar shows 1 at once and 12 after
            // eleven seconds. The method returns at about twelve seconds.
            for (int index = 1; index <= 12; index++) {
                try
                {
                    publishProgress(new Integer[] { Integer.valueOf(index) });
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // cancel(true) interrupts the sleep: the count stops, so the serial AsyncTask
                    // queue is not held until all 12 steps have passed.
                    return Boolean.valueOf(false);
                }
            }
            return finished;
        }
    }
}
