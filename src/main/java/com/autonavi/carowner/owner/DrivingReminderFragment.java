/*
 * Shows the three car-owner reminder rows (driving offence, annual inspection, licence
 * replacement), each with a switcher label and a summary, all filled from the HappyItemEntity
 * cached in DrivingRemindDataManager. When the view is created, refreshReminders first draws the
 * cached entity. If the account is logged in, fetchDrivingInfo is then called and any non-null
 * result is drawn over it. onResume redraws from the cache each time. Tapping a row writes an
 * action log and opens the matching detail fragment, running the account login first when nobody
 * is logged in.
 */
package com.autonavi.carowner.owner;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.DialogHelper;
import unnamed.DrivingRemindDataManager;
import unnamed.HappyItemEntity;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.util.LogUtil;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;

import java.util.Date;

public class DrivingReminderFragment extends NodeFragment implements View.OnClickListener {
    private ImageButton backButton;

    /**
     * The three row layouts are the click targets, and this fragment's onClick tells them apart by
     * view id.
     */
    private RelativeLayout drivingOffenceItem;
    private RelativeLayout annualInspectionItem;
    private RelativeLayout driverLicenseReplacementItem;
    /**
     * The Transfer views hold each row's switcher label, and the Summary views hold its tip text
     * or day count; refreshReminders writes both.
     */
    private TextView drivingOffenceTransfer;
    private TextView annualInspectionTransfer;
    private TextView licenseReplacementTransfer;
    private TextView drivingOffenceSummary;
    private TextView annualInspectionSummary;
    private TextView licenseReplacementSummary;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so container is not used here.
        return inflater.inflate(R.layout.car_owner_alert_main_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton = (ImageButton) view.findViewById(R.id.title_btn_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This logs the same action code as onBackPressed, so both ways out of the screen
                // are recorded alike.
                LogUtil.actionLogV2("P00152","B004",null);
                finishFragment();
            }
        });

        drivingOffenceItem = (RelativeLayout) view.findViewById(R.id.car_owner_driving_offence_item);
        annualInspectionItem = (RelativeLayout) view.findViewById(R.id.car_owner_annual_inspection_reminder_item);
        driverLicenseReplacementItem = (RelativeLayout) view.findViewById(R.id.car_owner_driver_license_replacement_item);

        drivingOffenceItem.setOnClickListener(this);
        annualInspectionItem.setOnClickListener(this);
        driverLicenseReplacementItem.setOnClickListener(this);

        drivingOffenceTransfer = (TextView) view.findViewById(R.id.car_owner_driving_offence_transfer);
        annualInspectionTransfer = (TextView) view.findViewById(R.id.car_owner_car_annual_inspection_reminder_transfer);
        licenseReplacementTransfer = (TextView) view.findViewById(R.id.car_owner_driver_license_replacement_reminder_transfer);

        drivingOffenceSummary = (TextView) view.findViewById(R.id.car_owner_driving_offence_summary);
        annualInspectionSummary = (TextView) view.findViewById(R.id.car_owner_car_annual_inspection_reminder_summary);
        licenseReplacementSummary = (TextView) view.findViewById(R.id.car_owner_driver_license_replacement_reminder_summary);

        // The cached entity is drawn at once, before any network reply. All the view fields above
        // must already be bound, because refreshReminders writes to them.
        HappyItemEntity entity = DrivingRemindDataManager.getInstance().drivingInfo;
        refreshReminders(entity);

        // When logged out, no fetch is made and the rows keep whatever the cached entity or the
        // layout gave them.
        if (!CC.getAccount().isLogin()) {
            Logs.w("DrivingReminderFragment", "logout");
        } else {
                DrivingRemindDataManager.getInstance().fetchDrivingInfo(new Callback<HappyItemEntity>() {
                    @Override
                    public void callback(HappyItemEntity result) {
                        // A null result only logs an error, so the cached text stays on screen.
                        if(result != null){
                            refreshReminders(result);
                        }else{
                            Logs.e("DrivingReminderFragment", "requestServerData error");
                        }
                    }
                    @Override
                    public void error(Throwable ex, boolean isCallbackError) {
                        // On a request failure a toast appears and the views keep their current
                        // values.
                        ToastHelper.showLongToast(getString(R.string.network_error_message));
                    }
                });

        }
    }

    @Override
    public ON_BACK_TYPE onBackPressed() {
        LogUtil.actionLogV2("P00152","B004",null);
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cache is read again on every resume, so if the cached entity was replaced while this
        // screen was hidden, the new values show on return.
        final HappyItemEntity happyInsuranceEntity = DrivingRemindDataManager.getInstance().drivingInfo;
        refreshReminders(happyInsuranceEntity);
    }

    /**
     * 刷新界面
     */
    final void refreshReminders(final HappyItemEntity result) {
        // A null entity leaves all six text views unchanged. Otherwise each of the three sections
        // sets its switcher label and then its summary.
        if (result != null) {
            // When isDeleted is true the row shows the open switcher text; when it is false it
            // shows the default switcher and summary.
            if (result.isDeleted()) {
                drivingOffenceTransfer.setText(getString(R.string.car_owner_switcher_open));
                drivingOffenceSummary.setText(getString(R.string.car_owner_offence_open_content));
            } else {
                drivingOffenceTransfer.setText(getString(R.string.car_owner_default_switcher));
                drivingOffenceSummary.setText(getString(R.string.car_owner_driving_offence_reminder_summary));
            }
            if (result.isEnabled()) {
                annualInspectionTransfer.setText(getString(R.string.car_owner_switcher_open));
                // Only a positive start time updates the summary. With zero or less, the summary
                // keeps whatever text it showed before.
                if(result.getStartTime()> 0L){
                    // The target date goes through normalizeDate before the days are counted; the
                    // licence branch below passes its raw end date.
                    int leftdays = DialogHelper.getDaysBetween(new Date(), DialogHelper.normalizeDate(new Date(result.getStartTime().longValue())));
                    if(leftdays >= 0){
                        // Html.fromHtml renders any markup in the prefix string or in the
                        // formatted day text.
                        Spanned text = Html.fromHtml(getContext().getString(R.string.car_license_normal_tips_left)+ DialogHelper.formatLeftDays(leftdays));
                        annualInspectionSummary.setText(text);
                    }else{
                        String stringText = getString(R.string.car_license_expried_tips_left)+DialogHelper.formatExpiredDays(leftdays);
                        SpannableString sp = new SpannableString(stringText);
                        // The span runs from 0 to the string length, so the whole text is red. For
                        // example, a count of -3 gives the expired prefix plus
                        // formatExpiredDays(-3), all in red.
                        sp.setSpan(new ForegroundColorSpan(Color.RED),0,stringText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        annualInspectionSummary.setText(sp);
                    }
                }
            } else {
                annualInspectionTransfer.setText(getString(R.string.car_owner_default_switcher));
                annualInspectionSummary.setText(getString(R.string.car_owner_annual_inspection_reminder_tip));
            }
            if (result.isFlagged()) {
                licenseReplacementTransfer.setText(getString(R.string.car_owner_switcher_open));
                // This uses the same left/expired split as the annual section, keyed on the end
                // time.
                if(result.getEndTime() > 0L){
//                  刷新换证提醒剩余天数
                    int leftdays = DialogHelper.getDaysBetween(new Date(), new Date(result.getEndTime().longValue()));
                    if(leftdays >= 0){
                        Spanned text =Html.fromHtml(getContext().getString(R.string.car_owner_driving_license_replacement_day_left) + DialogHelper.formatLeftDays(leftdays));
                        licenseReplacementSummary.setText(text);
                    }else{
                        String stringText = getContext().getString(R.string.car_owner_annual_tip_expired_left) + DialogHelper.formatExpiredDays(leftdays);
                        SpannableString sp = new SpannableString(stringText);
                        sp.setSpan(new ForegroundColorSpan(Color.RED),0,stringText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        licenseReplacementSummary.setText(sp);
                    }
                }
            } else {
                licenseReplacementTransfer.setText(getString(R.string.car_owner_default_switcher));
                licenseReplacementSummary.setText(getString(R.string.car_owner_driving_license_replacement_tip));
            }
        }
    }
    @Override
    public void onClick(View v) {
        // The target stays null for an unmatched id, so such a click does nothing.
        Class finishFragmentCls = null;
        if (v.getId() == R.id.car_owner_driving_offence_item) {
            LogUtil.actionLogV2("P00152","B001",null);
            finishFragmentCls = DrivingOffenceReminderFragment.class;
        } else if (v.getId() == R.id.car_owner_annual_inspection_reminder_item) {
            LogUtil.actionLogV2("P00152", "B002", null);
            finishFragmentCls = AnnualInspectionReminderFragment.class;
        } else if (v.getId() == R.id.car_owner_driver_license_replacement_item) {
            LogUtil.actionLogV2("P00152","B003",null);
            finishFragmentCls = DrivingLicenseReplacementReminderFragment.class;
        }
        if (finishFragmentCls != null) {
            if (CC.getAccount().isLogin()) {
                // A logged-in user goes straight to the detail fragment with this fragment's node
                // arguments.
                CC.startFragment(finishFragmentCls, getNodeFragmentArguments());
            } else {
                // The target class is copied into a final local so the anonymous login callback
                // can capture it.
                final Class cls = finishFragmentCls;
                CC.getAccount().login(new Callback<Boolean>() {
                    @Override
                    public void callback(Boolean success) {
                        // Navigation happens only when login reports true. A false result shows no
                        // toast and stays on this screen.
                        if (success) {
                            CC.startFragment(cls, getNodeFragmentArguments());
                        }
                    }
                    @Override
                    public void error(Throwable ex, boolean isCallbackError) {
                        // A login error logs a message and shows the login-failure toast.
                        Logs.e("DrivingReminderFragment", "login error");
                        ToastHelper.showToast(getString(R.string.ic_login_fail));
                    }
                });
            }
        }
    }
}
