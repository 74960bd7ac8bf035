/*
 * Shows a logged-in user's driving-licence due date with a remaining-days tip, and lets them pick
 * a new date and toggle a reminder subscription. onViewCreated reads the caller's arguments, wires
 * the click handlers and fills the views from the entity cached in DrivingRemindDataManager, or
 * fetches it first. Picked dates and dialog answers come back through onFragmentResult, keyed by
 * request code. The title back button and the system back key both run submit, which uploads the
 * date and flag, caches the entity, reports to the caller's callback and closes. mDate is the
 * shared state: updateRemainingDays and the date-picker result write it, and submit and
 * saveToOwnerInfo read it.
 */
package com.autonavi.carowner.owner;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.carowner.common.CarDateSelectDialogFragment;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.util.LogUtil;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.AmapTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateUtils;
import unnamed.DrivingRemindDataManager;
import unnamed.DialogHelper;
import unnamed.HappyItemEntity;

public class DrivingLicenseReplacementReminderFragment extends NodeFragment {
    private static final String TAG = "DrivingLicenseReplacementReminderFragment";

    /**
     * Filled from the node arguments; these three are only used to build the JSON sent after a
     * successful upload, and stay null or zero when no arguments were passed.
     */
    Callback<JSONObject> mDLRRCallback;
    String mActionName;
    int mJsType;
    /**
     * Holds the due date as epoch millis (endTime) and the reminder flag; replaced when a fetch
     * completes and rewritten by saveToOwnerInfo.
     */
    HappyItemEntity mDLRRHappyItemEntity;
    /**
     * Due date as text in DateUtils.FORMAT_DATE_CN; null or empty means no date is set, which
     * makes submit ask for confirmation instead of uploading.
     */
    String mDate;
    CheckBox mDLRRView;

    private AmapTextView mDriverLicenseDate;
    private RelativeLayout mDriverLicenseValidityItem;
    private TextView mDriverLicenseTips;
    private Button mReplacingDrivingLicense;
    private ImageButton mBack;
    private RelativeLayout mNoticeRL;
    private ImageButton mHeadImageButton;
    /**
     * Shown and dismissed through DialogHelper, which also ties it to the upload's cancelable in
     * submit.
     */
    ProgressDlg mProgressDlg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_owner_driving_license_replacement_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NodeFragmentBundle bundle = getNodeFragmentArguments();
        if (bundle != null) {
            // Unchecked cast; if the caller passed no "callback", submit simply closes the screen
            // after uploading.
            mDLRRCallback = (Callback<JSONObject>) bundle.getObject("callback");
            mActionName = bundle.getString("_action");
            mJsType = bundle.getInt("type");
        }

        mDriverLicenseDate = (AmapTextView) view.findViewById(R.id.car_owner_annual_inspection_date_selection_transfer);
        mDriverLicenseDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putString("bundle_key_date_kind", "driverLicenseDate");
                bundle.putBoolean("bundle_key_need_updating_owner_info", false);
                bundle.putString("bundle_key_preset_value", mDate);
                bundle.putObject("carOwnerInfoObj", mDLRRHappyItemEntity);
                // Request code 16 is answered in onFragmentResult, which reads the chosen date
                // back from "driverLicenseDate"; the current mDate is passed so the picker starts
                // on it.
                startFragmentForResult(CarDateSelectDialogFragment.class, bundle, 16);
                LogUtil.actionLogV2("P00155", "B002", null);
            }
        });

        mBack = (ImageButton) view.findViewById(R.id.title_btn_left);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the system back key, so both routes save and upload.
                submit();
            }
        });

        mDriverLicenseValidityItem = (RelativeLayout) view.findViewById(R.id.car_owner_license_validity_item);
        mDriverLicenseTips = (TextView) view.findViewById(R.id.car_owner_driving_license_replacement_tips);

        mDLRRView = (CheckBox) view.findViewById(R.id.car_owner_driving_license_replacement_reminder_checkbox);
        mDLRRView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs after the box has toggled, so isChecked is already the new
                // state; the change stays local until submit uploads it.
                if (mDLRRView.isChecked()) {
                    ToastHelper.showToast(getString(R.string.driving_remind_subscribe_open));
                } else {
                    ToastHelper.showToast(getString(R.string.driving_remind_subscribe_close));
                }
                LogUtil.actionLogV2("P00155", "B004",
                        LogUtil.createStatusJSONObj(mDLRRView.isChecked()));
            }
        });

        mHeadImageButton = (ImageButton) view.findViewById(R.id.help_in_driving_license_replacement);
        mHeadImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putInt("type", 1);
                CC.startFragment(DueDateSettingsFragment.class, bundle);
            }
        });

        // Created once per view and reused for every upload.
        mProgressDlg = new ProgressDlg(getActivity(), getActivity().getString(R.string.car_owner_remind_progress_tip), "");

        mReplacingDrivingLicense = (Button) view.findViewById(R.id.car_owner_driving_license_replaced_btn);
        mReplacingDrivingLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                LogUtil.actionLogV2("P00155", "B001", null);
                bundle.putInt("from", 2);
                // Request code 11: an OK answer hides the notice panel, any other answer hides
                // this button, and both record "push_set".
                startFragmentForResult(DrivingRemindCheckDialogFragment.class, bundle, 11);
            }
        });

        mNoticeRL = (RelativeLayout) view.findViewById(R.id.car_owner_driving_license_replacement_rl);

        // When logged out nothing is loaded, the entity stays null and the views keep their layout
        // defaults; saveToOwnerInfo creates an entity if submit runs.
        if (CC.getAccount().isLogin()) {
            mDLRRHappyItemEntity = DrivingRemindDataManager.getInstance().drivingInfo;
            // No cached entity: a blank one is installed at once so the date picker and
            // saveToOwnerInfo have an object, and the fetch result replaces it only when non-null.
            if (mDLRRHappyItemEntity == null) {
                mDriverLicenseTips.setText(R.string.prompt_to_set_issue_date);
                mDLRRHappyItemEntity = new HappyItemEntity();
                DrivingRemindDataManager.getInstance().fetchDrivingInfo(new Callback<HappyItemEntity>() {
                    @Override
                    public void callback(HappyItemEntity entity) {
                        if (entity != null) {
                            mDLRRHappyItemEntity = entity;
                            updateViews();
                        }
                    }
                    @Override
                    public void error(Throwable e, boolean b) {
                        ToastHelper.showLongToast(getString(R.string.network_error_message));
                    }
                });
            } else {
                updateViews();
            }
        }
    }

    @Override
    public ON_BACK_TYPE onBackPressed() {
        submit();
        // The back press is consumed here; submit alone decides when the fragment finishes.
        return ON_BACK_TYPE.TYPE_IGNORE;
    }

    final void submit() {
        LogUtil.actionLogV2("P00155", "B005", null);
        boolean setFlag = true;
        // No date chosen: request code 12 opens the check dialog, and onFragmentResult closes the
        // screen only on an OK answer, so nothing is uploaded.
        if (TextUtils.isEmpty(mDate)) {
            setFlag = false;
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putInt("from", 5);
            startFragmentForResult(DrivingRemindCheckDialogFragment.class, bundle, 12);
        }

        if (setFlag) {
            // Writes the date and flag into the entity before the upload starts; the success
            // callback writes them again before caching the entity.
            saveToOwnerInfo();
            Callback.Cancelable cancelable = DrivingRemindDataManager.getInstance().uploadDrivingLicense(mDate, mDLRRView.isChecked(), new Callback<Object>() {
                @Override
                public void callback(Object result) {
                    Logs.d(TAG, result.toString());
                    saveToOwnerInfo();
                    DrivingRemindDataManager.getInstance().saveDrivingInfo(mDLRRHappyItemEntity);
                    DialogHelper.dismissDialog(mProgressDlg);
                    if (mDLRRCallback != null) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("_action", mActionName);
                            jsonObject.put("type", mJsType);
                            // The flag reports the checkbox state at callback time as 1 or 0.
                            jsonObject.put("flag", mDLRRView.isChecked() ? 1 : 0);
                            Logs.d(TAG, "callBackJsAction in DLRRF: mJsType = " + mJsType
                                    + ", mDLRRView.isChecked() ? 1 : 0 = " + (mDLRRView.isChecked() ? 1 : 0) + ", _action = " + mActionName);
                            mDLRRCallback.callback(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The screen closes whether or not building the JSON threw.
                        finishFragment();
                    } else {
                        finishFragment();
                    }
                }
                @Override
                public void error(Throwable e, boolean b) {
                    Logs.e(TAG, e.toString());
                    DialogHelper.dismissDialog(mProgressDlg);
                    ToastHelper.showToast(getString(R.string.ic_net_error_noresult_real_time_refresh_failed));
                    // A failed upload also closes the screen; the entity was already changed
                    // locally but saveDrivingInfo is not called, so only the success path caches
                    // it.
                    finishFragment();
                }
            });
            // Binds the dialog to the request so dismissing it can cancel the upload.
            DialogHelper.attachCancelable(mProgressDlg, this, cancelable);
        }
    }

    /**
     * Requires a non-null entity; called after a fetch or when a cached entity exists.
     */
    final void updateViews() {
        long endTime = mDLRRHappyItemEntity.getEndTime();

        updateRemainingDays(endTime);
        mDLRRView.setChecked(mDLRRHappyItemEntity.isFlagged());
    }

    private void updateRemainingDays(long endTime) {
        // Any endTime below 1 counts as no date set and resets both texts to their prompts; mDate
        // and the button are left unchanged.
        if (endTime < 1) {
            mDriverLicenseTips.setText(getString(R.string.prompt_to_set_issue_date));
            mDriverLicenseDate.setText(getString(R.string.car_owner_annual_inspection_date_selection_transfer_text));
        } else {
            Date dueDate = new Date(endTime);
            // The sign picks the text: for example 12 gives the day-left HTML string, -3 gives the
            // expired string painted red over its whole length, and 0 gives the today text.
            int remainingDays = DialogHelper.daysBetween(new Date(), dueDate);
            if (remainingDays > 0) {
                Spanned str = Html.fromHtml(getContext().getString(R.string.car_owner_driving_license_replacement_day_left)
                        + DialogHelper.formatRemainingDays(remainingDays));
                mDriverLicenseTips.setText(str);
            } else if (remainingDays < 0) {
                String remindStr = getContext().getString(R.string.car_owner_annual_tip_expired_left) + DialogHelper.formatExpiredDays(remainingDays);
                SpannableString spanString = new SpannableString(remindStr);
                spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, remindStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDriverLicenseTips.setText(spanString);
            } else {
                mDriverLicenseTips.setText(getString(R.string.car_owner_annual_tips_today));
            }
            SimpleDateFormat df = new SimpleDateFormat(DateUtils.FORMAT_DATE_CN);
            // Rebuilds mDate from endTime, so a loaded entity gives submit a date to upload even
            // if the user never opens the picker.
            mDate = df.format(dueDate);

            if (!TextUtils.isEmpty(mDate)) {
                mDriverLicenseDate.setText(mDate);
            }

            // The "replaced" button is only offered within 31 days of the due date
            if (mDLRRHappyItemEntity != null && endTime > 0) {
                // With the same day count, 40 hides the button while 20, 0 or -5 all show it.
                if (DialogHelper.daysBetween(new Date(), new Date(endTime)) < 31) {
                    showReplacedButton();
                } else {
                    hideReplacedButton();
                }
            } else {
                hideReplacedButton();
            }
        }
    }

    /**
     * Creates a blank entity if none exists yet. If mDate fails to parse, endTime keeps its old
     * value. The flag is always taken from the checkbox.
     */
    final void saveToOwnerInfo() {
        if (mDLRRHappyItemEntity == null) {
            mDLRRHappyItemEntity = new HappyItemEntity();
        }
        if (!TextUtils.isEmpty(mDate)) {
            SimpleDateFormat df = new SimpleDateFormat(DateUtils.FORMAT_DATE_CN);
            try {
                Date date = df.parse(mDate);
                mDLRRHappyItemEntity.endTime = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        mDLRRHappyItemEntity.flagged = mDLRRView.isChecked();
    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> targetFragment, int requestCode, ResultType resultType, NodeFragmentBundle otherData) {
        super.onFragmentResult(targetFragment, requestCode, resultType, otherData);
        // Only an OK result from the date picker (request 16) updates the date; other results
        // leave the screen unchanged.
        if (requestCode == 16 && resultType == ResultType.OK) {
            if (otherData != null) {
                mDate = otherData.getString("driverLicenseDate");
                if (!TextUtils.isEmpty(mDate)) {
                    mDriverLicenseDate.setText(mDate);

                    SimpleDateFormat sdf = new SimpleDateFormat(DateUtils.FORMAT_DATE_CN);
                    Date date;
                    try {
                        date = sdf.parse(mDate);
                        // Re-runs the tip and button logic with the new date, which also rewrites
                        // mDate from the parsed time.
                        updateRemainingDays(date.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // On a parse failure the placeholder text is shown while mDate keeps the
                        // returned string.
                        mDriverLicenseDate.setText(getString(R.string.car_owner_annual_inspection_date_selection_transfer_text));
                    }
                    SharedPreferences preferences = getActivity().getSharedPreferences("DrivingLicenseReplacementReminderFragment", Context.MODE_PRIVATE);
                    // "first_set" is read with a default of false; when it is true the button is
                    // shown and the key is cleared, so this happens only once.
                    boolean tempBoolean = preferences.getBoolean("first_set", false);
                    if (tempBoolean) {
                        showReplacedButton();
                        preferences.edit().putBoolean("first_set", false).apply();
                    }
                } else {
                    mDriverLicenseDate.setText(getString(R.string.car_owner_annual_inspection_date_selection_transfer_text));
                }
            } else {
                mDriverLicenseDate.setText(getString(R.string.car_owner_annual_inspection_date_selection_transfer_text));
            }
            // Logged for every OK result of the picker, including an empty date.
            LogUtil.actionLogV2("P00155", "B003", null);
        } else if (requestCode == 11) {
            if (resultType == ResultType.OK) {
                mNoticeRL.setVisibility(View.GONE);
                LogUtil.actionLogV2("P00155", "B006", null);
            } else {
                hideReplacedButton();
            }

            // Written after request 11 whatever the answer was.
            getActivity().getSharedPreferences("DrivingLicenseReplacementReminderFragment", Context.MODE_PRIVATE).edit().putBoolean("push_set", true).apply();
        } else if (requestCode == 12) {
            if (resultType == ResultType.OK) {
                // Any other answer keeps the screen open so a date can still be chosen.
                finishFragment();
            }
        }
    }

    /**
     * Showing the button moves the tip text to the left to make room beside it.
     */
    private void showReplacedButton() {
        mReplacingDrivingLicense.setVisibility(View.VISIBLE);
        mDriverLicenseTips.setGravity(Gravity.LEFT);
    }

    /**
     * With the button gone the tip text is centred both ways.
     */
    private void hideReplacedButton() {
        mReplacingDrivingLicense.setVisibility(View.GONE);
        mDriverLicenseTips.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }
}
