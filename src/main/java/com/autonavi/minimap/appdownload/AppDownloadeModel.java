/*
 * Holds the state of one download of a URL to a save path and turns the download callbacks into
 * Handler messages. The callback field is what a downloader drives: it reports the save path,
 * records progress and a state code, and sends each event to handler. Each Message carries
 * messageWhat as what, the state as arg1, the progress in tenths of a percent as arg2, and the
 * file or an error text as obj. The caller sets messageWhat so its handler can tell these messages
 * apart.
 */
package com.autonavi.minimap.appdownload;

import android.os.Handler;
import android.os.Message;

import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class AppDownloadeModel {
    /**
     * Overrides the empty defaults of DownloadCallback. cancel only sets a flag, which isCancelled
     * reports.
     */
    public DownloadCallback<File> callback = new DownloadCallback<File>() {
        private boolean cancelled = false;

        @Override
        public void cancel() {
            this.cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return this.cancelled;
        }

        @Override
        public void onCancelled() {
            if (AppDownloadeModel.this.listener != null) {
                DownloadListener downloadListener = AppDownloadeModel.this.listener;
            }
            // State 4 marks a cancelled download; progress keeps its last value.
            AppDownloadeModel.this.state = 4;
            Message message = new Message();
            message.arg1 = 4;
            message.what = AppDownloadeModel.this.messageWhat;
            message.arg2 = AppDownloadeModel.this.progress;
            AppDownloadeModel.this.handler.sendMessage(message);
        }

        @Override
        public void onLoading(long total, long current) {
            // Progress is the percentage rounded to one decimal and scaled by ten into an int. For
            // example, 1000 of 8000 bytes is 12.5 percent, which gives 125.
            AppDownloadeModel.this.progress = (int) (AppDownloadeModel.roundToOneDecimal((((double) current) / ((double) total)) * 100.0d) * 10.0d);
            // State 1 means loading.
            AppDownloadeModel.this.state = 1;
            if (AppDownloadeModel.this.listener != null) {
                DownloadListener downloadListener = AppDownloadeModel.this.listener;
                int currentProgress = AppDownloadeModel.this.progress;
            }
            Message message = new Message();
            message.arg1 = 1;
            message.what = AppDownloadeModel.this.messageWhat;
            message.arg2 = AppDownloadeModel.this.progress;
            AppDownloadeModel.this.handler.sendMessage(message);
        }

        @Override
        public void error(Throwable ex, boolean isCallbackError) {
            if (AppDownloadeModel.this.listener != null) {
                DownloadListener downloadListener = AppDownloadeModel.this.listener;
            }
            // State 3 marks failure; obj carries a fixed error text instead of a file.
            AppDownloadeModel.this.state = 3;
            Message message = new Message();
            message.arg1 = 3;
            message.obj = "download error !";
            message.arg2 = AppDownloadeModel.this.progress;
            message.what = AppDownloadeModel.this.messageWhat;
            AppDownloadeModel.this.handler.sendMessage(message);
        }

        @Override
        public void callback(File file) {
            // The parameter is already typed File, so this check fails only for a null result,
            // which is then reported as an error.
            if (file instanceof File) {
                if (AppDownloadeModel.this.listener != null) {
                    DownloadListener downloadListener = AppDownloadeModel.this.listener;
                }
                // State 2 means finished, with the downloaded file in obj.
                AppDownloadeModel.this.state = 2;
                Message message = new Message();
                message.arg1 = 2;
                message.arg2 = AppDownloadeModel.this.progress;
                message.obj = file;
                message.what = AppDownloadeModel.this.messageWhat;
                AppDownloadeModel.this.handler.sendMessage(message);
                return;
            }
            if (AppDownloadeModel.this.listener != null) {
                DownloadListener downloadListener = AppDownloadeModel.this.listener;
            }
            AppDownloadeModel.this.state = 3;
            Message message = new Message();
            message.arg1 = 3;
            message.arg2 = AppDownloadeModel.this.progress;
            message.what = AppDownloadeModel.this.messageWhat;
            message.obj = "down result is not a File !";
            AppDownloadeModel.this.handler.sendMessage(message);
        }

        @Override
        public String getSavePath() {
            // Returns the path given to the constructor.
            return AppDownloadeModel.this.savePath;
        }
    };
    public Handler handler;
    public DownloadListener listener;
    public int messageWhat;
    String savePath;
    /**
     * -1 until the first callback; after that the callback sets it to 1 (loading), 2 (done), 3
     * (failed) or 4 (cancelled).
     */
    public int state = -1;
    /**
     * Last progress in tenths of a percent, reused as arg2 of every later message.
     */
    public int progress;
    public String url;

    /**
     * Base type with empty defaults for every method of the three callback interfaces, so the
     * field above overrides only what it uses; onStart stays empty.
     */
    public class DownloadCallback<ResultType> implements Callback<ResultType>, Callback.Cancelable, Callback.ProgressCallback {
        public void cancel() {
        }

        public void callback(ResultType result) {
        }

        public void error(Throwable ex, boolean isCallbackError) {
        }

        public String getSavePath() {
            return null;
        }

        public boolean isCancelled() {
            return false;
        }

        public void onCancelled() {
        }

        public void onLoading(long total, long current) {
        }

        public void onStart() {
        }
    }

    public interface DownloadListener {
    }

    public AppDownloadeModel(String url, String savePath, Handler handler) {
        this.url = url;
        this.savePath = savePath;
        this.handler = handler;
    }

    /**
     * Formats with the pattern #.# and parses the text back, rounding half-even to at most one
     * decimal, so 2.25 gives 2.2. The US symbols keep the decimal separator a dot so
     * Double.valueOf can read it. If formatting or parsing throws, 0 is returned.
     */
    public static double roundToOneDecimal(double value) {
        double fallback = 0.0d;
        try {
            return Double.valueOf(new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US)).format(value)).doubleValue();
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
            return fallback;
        }
    }
}
