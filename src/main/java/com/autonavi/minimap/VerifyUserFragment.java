/*
 * Shows the text of the configuration file kept by ConfigerHelper in an editable field, and writes
 * the edited text back over that file on save. When the file does not exist, a dialog appears
 * after a 500 ms delay and offers to generate it. Accepting copies the file to the SD card on a
 * background thread. The handler then dismisses the progress dialog and calls loadConfig again to
 * display the file. Declining closes the fragment.
 */
package com.autonavi.minimap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.impl.DebugLog;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.http.app.ConfigerHelper;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 查看配置文件
 */
public class VerifyUserFragment extends NodeFragment implements View.OnClickListener {
    private ImageButton backButton;
    private Button saveButton;
    private TextView titleText;
    private EditText contactInput;
    private ProgressDlg progressDialog;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.verifyuser_activity_layout, null);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.backButton = (ImageButton) view.findViewById(R.id.btn_login_back);
        this.saveButton = (Button) view.findViewById(R.id.btn_login_save);
        this.saveButton.setVisibility(View.VISIBLE);
        this.saveButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.titleText = (TextView) view.findViewById(R.id.txt_title);
        this.titleText.setText(R.string.user_verify_modify_config);
        this.contactInput = (EditText) view.findViewById(R.id.contact);
        // Long config lines scroll sideways instead of wrapping.
        this.contactInput.setHorizontallyScrolling(true);
        // Runs after the views are bound, because it either fills contactInput or schedules the
        // missing-file dialog.
        loadConfig();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finishFragment();
        }

        if (view == saveButton) {
            // 如果不存在，则创建
            String content = contactInput.getText().toString();
            try {
                // false means truncate, so the file is replaced by exactly the edited text;
                // FileWriter creates the file if it is missing.
                FileWriter writer = new FileWriter(ConfigerHelper.getInstance().GetConfigerFilePath(), false);
                try {
                    writer.write(content);
                } finally {
                    // Closing in finally releases the file even when the write throws.
                    writer.close();
                }
                // The toast only follows a completed write; any exception skips it and nothing is
                // shown.
                ToastHelper.showLongToast(CC.getApplication().getString(R.string.user_verify_save_success));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Created when the fragment is constructed, so it runs on that thread's looper; its one
     * message comes from ConfigCopyTask and means the copy has returned.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // progressDialog is assigned by the dialog's positive button just before the copy
            // thread starts, so it is set by the time this runs.
            progressDialog.dismiss();
            loadConfig();
            super.handleMessage(msg);
        }
    };

    private void loadConfig() {
        if (ConfigerHelper.getInstance().IsConfigerFileExist()) {
            try {
                InputStream file = ConfigerHelper.getInstance().GetConfigerFile();
                BufferedReader in = new BufferedReader(new InputStreamReader(file, "UTF-8"));
                try {
                    StringBuffer sb = new StringBuffer();
                    String line = "";
                    while ((line = in.readLine()) != null) {
                        // Each line gets a trailing newline, so a file holding lines a and b shows
                        // as "a\nb\n" even without a final newline, and saving writes that newline
                        // back.
                        sb.append(line + "\n");
                    }
                    this.contactInput.setText(sb.toString());
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Not cancelable and not closed by outside taps, so the user has to choose generate or
            // cancel.
            final NodeAlertDialogFragment.Builder builder = new NodeAlertDialogFragment.Builder(getActivity()).setTitle(R.string.user_verify_modify_title).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton(R.string.user_verify_modify_generate, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                        @Override
                        public void onClick(NodeAlertDialogFragment fragment) {
                            progressDialog = new ProgressDlg(getActivity());
                            progressDialog.setMessage(CC.getApplication().getString(R.string.verify_user_sending));
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            // The copy runs off the UI thread, and ConfigCopyTask reports back
                            // through handler when it is done.
                            new Thread(new ConfigCopyTask(VerifyUserFragment.this)).start();
                        }
                    }).setNegativeButton(R.string.verify_user_cancel, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                        @Override
                        public void onClick(NodeAlertDialogFragment fragment) {
                            finishFragment();
                        }
                    });
            // The dialog is shown after 500 ms, and any throwable from showing it is only logged.
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        CC.startAlertDialogFragment(builder);
                    } catch (Throwable e) {
                        DebugLog.error(e);
                    }
                }
            }, 500);
        }
    }

    /**
     * Holds a strong reference to the fragment for as long as the copy runs.
     */
    static final class ConfigCopyTask implements Runnable {
        final VerifyUserFragment fragment;


        ConfigCopyTask(VerifyUserFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void run() {
            // 复制配置文件到SD卡
            ConfigerHelper.getInstance().CopyConfigerFileToSdCard();
            // Sent once the copy returns, whatever its result; if the file still does not exist,
            // loadConfig shows the dialog again.
            fragment.handler.sendEmptyMessage(0);
        }
    }
}
