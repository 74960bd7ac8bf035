/*
 * Screen for viewing and setting the annual-inspection date and its reminder switch. When the user
 * is logged in, it shows cached owner info from DrivingRemindDataManager, or fetches it and then
 * calls refreshUi. refreshUi and updateDate turn the stored start time into a days-remaining tip
 * and keep validityPeriod in step with the date text. Child dialogs are started with request codes
 * 11, 12 and 17, and onFragmentResult handles their results. Both the back button and system back
 * call save, which either asks for a date or uploads the settings, then reports back through the
 * callback passed in the arguments and finishes.
 */
package com.autonavi.carowner.owner;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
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

import unnamed.HappyItemEntity;
import unnamed.DateUtils;
import unnamed.DialogHelper;
import unnamed.DrivingRemindDataManager;

public class AnnualInspectionReminderFragment extends NodeFragment {
    AmapTextView dateView;
    CheckBox reminderCheckBox;
    private ImageButton backButton;
    private ImageButton helpButton;
    private TextView tipsView;
    HappyItemEntity carOwnerInfo;
    ProgressDlg progressDlg;
    private Button replaceButton;
    private RelativeLayout annualInspectionLayout;
    /**
     * Date text in DateUtils.FORMAT_YEAR_MONTH_CN form, set by updateDate or by the date picker's
     * result. When it is empty, save shows a dialog instead of uploading.
     */
    String validityPeriod;
    /**
     * type, resultCallback and action come from the fragment arguments and are echoed back in the
     * result JSON that save builds.
     */
    int type;

    Callback<JSONObject> resultCallback;
    String action;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_owner_annual_inspection_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logs.d("AnnualInspectionReminderFragment", "AnnualInspectionReminderFragment");
        tipsView = (TextView) view.findViewById(R.id.car_owner_annual_inspection_tips);
        reminderCheckBox = (CheckBox) view.findViewById(R.id.car_owner_annual_inspection_reminder_checkbox);
        dateView = (AmapTextView) view.findViewById(R.id.car_owner_annual_inspection_date_selection_transfer);
        // Opens the date picker with request 17, passing the current validityPeriod as the preset
        // value and the owner entity. onFragmentResult reads the chosen date from the result.
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
                nodeFragmentBundle.putString("bundle_key_date_kind", "validityPeriod");
                nodeFragmentBundle.putBoolean("bundle_key_need_updating_owner_info", false);
                nodeFragmentBundle.putString("bundle_key_preset_value", validityPeriod);
                nodeFragmentBundle.putObject("carOwnerInfoObj", carOwnerInfo);
                startFragmentForResult(CarDateSelectDialogFragment.class, nodeFragmentBundle, 17);

                LogUtil.actionLogV2("P00154", "B002", null);
            }
        });

        reminderCheckBox = (CheckBox) view.findViewById(R.id.car_owner_annual_inspection_reminder_checkbox);
        // Only shows a toast here. The checked state is read later, when save uploads it.
        reminderCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reminderCheckBox.isChecked()) {
                    ToastHelper.showToast(getString(R.string.driving_remind_subscribe_open));
                } else {
                    ToastHelper.showToast(getString(R.string.driving_remind_subscribe_close));
                }

                LogUtil.actionLogV2("P00154", "B004", LogUtil.createStatusJSONObj(reminderCheckBox.isChecked()));
            }
        });

        backButton = (ImageButton) view.findViewById(R.id.title_btn_left);
        // The title back button does the same as system back: it saves, and save finishes the
        // fragment.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        helpButton = (ImageButton) view.findViewById(R.id.help_in_annual_inspection);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
                nodeFragmentBundle.putInt("type", 0);
                CC.startFragment(DueDateSettingsFragment.class, nodeFragmentBundle);
            }
        });
        // This dialog is shared with save, which binds it to the upload request and dismisses it
        // in both upload callbacks.
        progressDlg = new ProgressDlg(getActivity(), getString(R.string.car_owner_remind_progress_tip), "");

        replaceButton = (Button) view.findViewById(R.id.car_owner_annual_inspection_replaced_btn);
        // Opens the check dialog from position 1 with request 11. Its result either hides the
        // whole inspection layout or hides this button.
        replaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putInt("from", 1);
                startFragmentForResult(DrivingRemindCheckDialogFragment.class, bundle, 11);

                LogUtil.actionLogV2("P00154", "B001", null);
            }
        });

        annualInspectionLayout = (RelativeLayout) view.findViewById(R.id.car_owner_annual_inspection_rl);

        NodeFragmentBundle arguments = getNodeFragmentArguments();
        if (arguments != null) {
            resultCallback = (Callback<JSONObject>) arguments.getObject("callback");
            action = arguments.getString("_action");
            type = arguments.getInt("type");
        }

        // The owner info is only loaded for a logged-in user. The cached drivingInfo is used when
        // present. Otherwise a blank entity is stored first, so save still has an object if the
        // fetch never returns, and the UI refreshes only when the fetch yields a non-null entity.
        if (CC.getAccount().isLogin()) {
            carOwnerInfo = DrivingRemindDataManager.getInstance().drivingInfo;
            if (carOwnerInfo != null) {
                refreshUi();
            } else {
                tipsView.setText(R.string.prompt_to_set_issue_date);
                carOwnerInfo = new HappyItemEntity();
                DrivingRemindDataManager.getInstance().fetchDrivingInfo(
                        new Callback<HappyItemEntity>() {
                            @Override
                            public void callback(HappyItemEntity carOwnerInfoObj) {
                                if (carOwnerInfoObj != null) {
                                    carOwnerInfo = carOwnerInfoObj;
                                    refreshUi();
                                }
                            }

                            @Override
                            public void error(Throwable ex, boolean isCallbackError) {
                                ToastHelper.showLongToast(getString(R.string.network_error_message));
                            }
                        }
                );
            }
        }
    }


    /**
     * Shows the stored date and the switch state, then shows the replace button only when a start
     * time is set and fewer than 31 days remain until the start of that day. A date already passed
     * gives a negative count and also shows the button; for example, 10 days left shows it and 60
     * days hides it.
     */
    final void refreshUi() {
        updateDate(carOwnerInfo.getStartTime());
        reminderCheckBox.setChecked(carOwnerInfo.isEnabled());
        if (carOwnerInfo == null || carOwnerInfo.getStartTime() <= 0) {
            hideReplaceButton();
        } else {
            // Show the replace button when fewer than 31 days remain
            int remainDays = DialogHelper.daysBetween(new Date(), DialogHelper.startOfDay(new Date(carOwnerInfo.getStartTime())));
            if (remainDays < 31) {
                showReplaceButton();
            } else {
                hideReplaceButton();
            }
        }
    }

    @Override
    public ON_BACK_TYPE onBackPressed() {
        save();
        return ON_BACK_TYPE.TYPE_IGNORE;
    }

    /**
     * Uploads only when a date has been chosen. With no date it opens the check dialog from
     * position 5 with request 12, and an OK result there finishes the fragment without uploading.
     */
    final void save() {
        LogUtil.actionLogV2("P00154", "B005", null);
        boolean saved = true;
        if (TextUtils.isEmpty(validityPeriod)) {
            NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
            nodeFragmentBundle.putInt("from", 5);
            startFragmentForResult(DrivingRemindCheckDialogFragment.class, nodeFragmentBundle, 12);
            saved = false;
        }

        if (saved) {
            // Sends the displayed date text and the switch state. The returned Cancelable lets the
            // progress dialog cancel the request.
            Callback.Cancelable cancelable = DrivingRemindDataManager.getInstance().uploadAnnualInspection(
                    dateView.getText().toString(),
                    reminderCheckBox.isChecked(),
                    new Callback<Object>() {
                        @Override
                        public void callback(Object result) {
                            // Turns the date text back into milliseconds. If parsing fails,
                            // startTime stays 0, which refreshUi and updateDate treat as no date
                            // set.
                            long startTime = 0;
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateUtils.FORMAT_YEAR_MONTH_CN);
                            try {
                                Date date = simpleDateFormat.parse(dateView.getText().toString());
                                startTime = date.getTime();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // Guards the case where the entity is still null, so the stored values
                            // always have an object to land in.
                            if (carOwnerInfo == null) {
                                carOwnerInfo = new HappyItemEntity();
                            }
                            carOwnerInfo.startTime = startTime;
                            carOwnerInfo.enabled = reminderCheckBox.isChecked();
                            DrivingRemindDataManager.getInstance().saveDrivingInfo(carOwnerInfo);
                            DialogHelper.dismissProgress(progressDlg);
                            // The result JSON carries the caller's action and type, plus flag 1
                            // when the reminder is on and 0 when it is off.
                            if (resultCallback != null) {
                                try {
                                    JSONObject resultObject = new JSONObject();
                                    resultObject.put("_action", action);
                                    resultObject.put("type", type);
                                    resultObject.put("flag", reminderCheckBox.isChecked() ? 1 : 0);
                                    resultCallback.callback(resultObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            finishFragment();
                        }

                        @Override
                        public void error(Throwable ex, boolean isCallbackError) {
                            // On failure the local entity is left unchanged, but the screen still
                            // closes after the toast.
                            DialogHelper.dismissProgress(progressDlg);
                            ToastHelper.showToast(getString(R.string.ic_net_error_noresult_real_time_refresh_failed));
                            finishFragment();
                        }
                    }
            );
            // Ties the progress dialog to this fragment and to the upload request, so it can
            // cancel the request.
            DialogHelper.bindProgress(progressDlg, this, cancelable);
        }

    }

    /**
     * Handles three request codes: 17 for the date picker, 11 for the replace dialog and 12 for
     * the no-date dialog from save.
     */
    @Override
    public void onFragmentResult(Class<? extends NodeFragment> targetFragment, int requestCode, ResultType resultType, NodeFragmentBundle bundle) {
        super.onFragmentResult(targetFragment, requestCode, resultType, bundle);
        if (requestCode == 17 && resultType == ResultType.OK) {
            LogUtil.actionLogV2("P00154", "B003", null);
            // The assignment runs before the emptiness test. An OK result without a date therefore
            // sets validityPeriod to empty or null, and the next save will ask for a date again.
            if (bundle != null && !TextUtils.isEmpty(validityPeriod = bundle.getString("validityPeriod"))) {
                dateView.setText(validityPeriod);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateUtils.FORMAT_YEAR_MONTH_CN);
                try {
                    Date date = simpleDateFormat.parse(validityPeriod);
                    // updateDate recomputes the tip and formats validityPeriod again from the
                    // parsed time.
                    updateDate(date.getTime());
                } catch (ParseException e) {
                    // If parsing fails, the date view goes back to its placeholder text while
                    // validityPeriod still holds the unparsed string.
                    e.printStackTrace();
                    dateView.setText(getString(R.string.car_owner_annual_inspection_date_selection_transfer_text));
                }

                // Shows the replace button after a date is picked only while the "first_set"
                // preference is true. It then clears the flag so this happens once.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("AnnualInspectionReminderFragment", Context.MODE_PRIVATE);
                boolean isFirstSet = sharedPreferences.getBoolean("first_set", false);
                if (isFirstSet) {
                    showReplaceButton();
                    sharedPreferences.edit().putBoolean("first_set", false).apply();
                }
            } else {
                dateView.setText(getString(R.string.car_owner_annual_inspection_date_selection_transfer_text));
            }
        } else if (requestCode == 11) {
            if (resultType == ResultType.OK) {
                annualInspectionLayout.setVisibility(View.GONE);
            } else {
                hideReplaceButton();
            }

            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("AnnualInspectionReminderFragment", Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("push_set", true).apply();
        } else if (requestCode == 12 && resultType == ResultType.OK) {
            finishFragment();
        }
    }

    /**
     * Values below 1 mean no date, so the placeholder texts are shown. Otherwise the whole-day
     * count from now to the start of the stored day picks a tip: a positive count gives the normal
     * tip plus the formatted days, a negative count gives the expired tip, and zero gives the
     * today tip.
     */
    private void updateDate(long lastAnnualInspectionTime){
        if (lastAnnualInspectionTime < 1) {
            tipsView.setText(R.string.prompt_to_set_issue_date);
            dateView.setText(getString(R.string.car_owner_annual_inspection_date_selection_transfer_text));
        } else {
            Date lastAnnualInspectionDate = new Date(lastAnnualInspectionTime);
            Date date = DialogHelper.startOfDay(lastAnnualInspectionDate);

            int remainDays = DialogHelper.daysBetween(new Date(), date);
            if (remainDays > 0) {
                // Passed through Html.fromHtml so any markup in the resource text and the
                // formatted day count is rendered, not shown as raw tags.
                Spanned spanned = Html.fromHtml(getContext().getString(R.string.car_license_normal_tips_left) + DialogHelper.formatDaysLeft(remainDays));
                tipsView.setText(spanned);
            } else if (remainDays < 0) {
                String msg = getString(R.string.car_license_expried_tips_left) + DialogHelper.formatDaysOverdue(remainDays);
                SpannableString spannable = new SpannableString(msg);
                // The whole expired message, from index 0 to its length, is colored red.
                spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipsView.setText(spannable);
            } else {
                tipsView.setText(getString(R.string.car_license_tips_today));
            }

            // Rebuilds validityPeriod from the stored time, so a date loaded from the server also
            // counts as chosen when save runs.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateUtils.FORMAT_YEAR_MONTH_CN);
            validityPeriod = simpleDateFormat.format(lastAnnualInspectionDate);
            if (!TextUtils.isEmpty(validityPeriod)) {
                dateView.setText(validityPeriod);
            }
        }
    }

    /**
     * Left-aligns the tip so it sits beside the visible button. hideReplaceButton centers it again
     * when the button is gone.
     */
    private void showReplaceButton() {
        replaceButton.setVisibility(View.VISIBLE);
        tipsView.setGravity(Gravity.LEFT);
    }

    private void hideReplaceButton() {
        replaceButton.setVisibility(View.GONE);
        tipsView.setGravity(Gravity.CENTER);
    }
}
