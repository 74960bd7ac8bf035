/*
 * Lets the user edit the description and contact of one stored error report and view or remove its
 * photo. onCreateView reads the report bean from the fragment arguments, fills the views and
 * decodes the photo from its file path; every click handler later changes that same bean and
 * passes it to ReportErrorManager.updateReportError. Contact text is written to key-value storage
 * on every change, but the description reaches the bean only when the right title button is
 * pressed, so leaving through the left button keeps contact edits and drops description edits.
 */
package com.autonavi.navi.reporterror;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.navi.reporterror.bean.ReportErrorBean;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.AlertDialogBuilder;
import unnamed.InputMethodUtil;

public class ReportErrorAddDescFragment extends NodeFragment implements View.OnClickListener {
    /**
     * Argument key for the ReportErrorBean this screen edits, formed from the fully qualified
     * class name plus a suffix.
     */
    public static final String reportErrorBeanKey = ReportErrorAddDescFragment.class.getName() + ".ReportErrorBean";
    private Button rightButton;
    private TextView titleText;
    private TextView addressText;
    private EditText descriptionEdit;
    ImageView deleteImage;
    ImageView errorImage;
    TextView picTimeText;
    EditText contactEdit;
    private ImageButton leftButton;
    ReportErrorManager.UserContact userContact;
    ReportErrorBean errorBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.report_error_add_desc_layout, null);
        rightButton = (Button) view.findViewById(R.id.title_btn_right);
        rightButton.setText(R.string.fav_wan_cheng);
        rightButton.setOnClickListener(this);
        titleText = (TextView) view.findViewById(R.id.title_text_name);
        titleText.setText("添加描述");
        leftButton = (ImageButton) view.findViewById(R.id.title_btn_left);
        leftButton.setOnClickListener(this);
        addressText = (TextView) view.findViewById(R.id.address);
        descriptionEdit = (EditText) view.findViewById(R.id.description);
        errorImage = (ImageView) view.findViewById(R.id.error_img);
        errorImage.setOnClickListener(this);
        deleteImage = (ImageView) view.findViewById(R.id.error_img_delete);
        deleteImage.setOnClickListener(this);
        picTimeText = (TextView) view.findViewById(R.id.txt_pic_time);
        contactEdit = (EditText) view.findViewById(R.id.edt_concact_way);
        // The bean must be present under reportErrorBeanKey, because the lines below read its
        // fields directly.
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        if (arguments != null && arguments.containsKey(reportErrorBeanKey)) {
            this.errorBean = (ReportErrorBean) arguments.getObject(reportErrorBeanKey);
        }
        if (!TextUtils.isEmpty(this.errorBean.description)) {
            this.descriptionEdit.setText(this.errorBean.description);
        }
        this.addressText.setText(this.errorBean.title);
        // ReportErrorListFragment reads and writes the same UserContact storage, so both screens
        // share one contact value.
        this.userContact = CC.getKeyValueStorage(ReportErrorManager.UserContact.class);
        this.contactEdit.setText(this.userContact.getContact());
        this.picTimeText.setText(this.errorBean.getTime());
        // With no image path, the photo, its delete button and its time label are all set to GONE
        // (8). Otherwise the photo is decoded from the file, and a file that cannot be opened
        // leaves the view without a bitmap.
        if (TextUtils.isEmpty(this.errorBean.errorImgUrl)) {
            this.errorImage.setVisibility(8);
            this.deleteImage.setVisibility(8);
            this.picTimeText.setVisibility(8);
        } else {
            this.errorImage.setImageBitmap(loadBitmap(this.errorBean.errorImgUrl));
        }
        this.contactEdit.addTextChangedListener(new TextWatcher() {

            @Override // android.text.TextWatcher
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override // android.text.TextWatcher
            public final void afterTextChanged(Editable editable) {
                // Each edit is saved at once, so the contact survives even when the screen is
                // closed with the left button.
                ReportErrorAddDescFragment.this.userContact.setContact(ReportErrorAddDescFragment.this.contactEdit.getText().toString());
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        // The left button closes the screen without copying the description into the bean.
        if (v == this.leftButton) {
            InputMethodUtil.hideSoftInput(getContext(), v);
            CC.closeTop();
        } else if (v == this.rightButton) {
            InputMethodUtil.hideSoftInput(getContext(), v);
            // The description is saved only on this path, before the top fragment is closed.
            this.errorBean.description = this.descriptionEdit.getText().toString();
            ReportErrorManager.getInstance().updateReportError(this.errorBean);
            CC.closeTop();
        } else if (v == this.deleteImage) {
            // Uses the hosting activity as the dialog context, and falls back to getContext when
            // there is none.
            Context context = getActivity();
            if (context == null) {
                context = getContext();
            }
            new AlertDialogBuilder(context).setTitle(getResourceString(R.string.alert_tip)).setMessage(getResourceString(R.string.if_del_img)).setNegativeButton(getResourceString(R.string.cancle), new DialogInterface.OnClickListener() {

                @Override
                public final void onClick(DialogInterface dialog, int which) {
                }
            }).setPositiveButton(getResourceString(R.string.alert_button_confirm), new DialogInterface.OnClickListener() {

                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Confirming hides the same three views as the no-image case, empties the path
                    // and persists the bean at once, whether or not the right button is pressed
                    // later.
                    ReportErrorAddDescFragment.this.errorImage.setVisibility(8);
                    ReportErrorAddDescFragment.this.deleteImage.setVisibility(8);
                    ReportErrorAddDescFragment.this.picTimeText.setVisibility(8);
                    ReportErrorAddDescFragment.this.errorBean.errorImgUrl = "";
                    ReportErrorManager.getInstance().updateReportError(ReportErrorAddDescFragment.this.errorBean);
                }
            }).show();
        } else if (v == this.errorImage) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            // The full-screen fragment receives the stored image path under its own key.
            bundle.putString(ReportErrorPicFullScreenFragment.imagePathKey, this.errorBean.errorImgUrl);
            startFragment(ReportErrorPicFullScreenFragment.class, bundle);
        }
    }

    /**
     * Decodes a bitmap from a file path. It returns null when the file cannot be opened, after
     * logging the exception. Otherwise it returns whatever decodeStream yields, which is also null
     * for data that cannot be decoded. The finally block closes the stream and ignores any failure
     * while closing.
     */
    private static Bitmap loadBitmap(String filePath) {
        Bitmap bitmap = null;
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(filePath);
            return BitmapFactory.decodeStream(stream);
        } catch (FileNotFoundException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
            return bitmap;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Resolves strings through the application's resources, so the fragment's own context is not
     * used.
     */
    private static String getResourceString(int resId) {
        return CC.getApplication().getResources().getString(resId);
    }
}
