/*
 * Offers three error types for a payout application and routes to the matching form. The
 * PayforNaviData arrives under naviDataKey, and its destination address is filled into the
 * description button. The wrong-place option opens ApplyPayForFragment, and the two location
 * options open ApplyPayForLocationErrorFragment with an ErrorType that tells them apart; each of
 * the three also logs an action. The title's left button instead returns a result to the caller
 * and closes the page.
 */
package com.autonavi.map.payfor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.activities.data.PayforNaviData;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.log.LogManager;

public class ApplyPayForTypeChooseFragment extends NodeFragment implements View.OnClickListener {
    /**
     * Both keys are built from the class name in the static block, so callers must use these
     * constants rather than literal strings.
     */
    public static final String naviDataKey;
    public static final String resultDataKey;
    private Button descriptionButton;
    private PayforNaviData naviData;
    private RelativeLayout wrongPlaceLayout, haveLocationLayout, noLocationLayout;
    /**
     * Base context captured in onAttach; onViewCreated relies on it, which works because attach
     * runs before view creation.
     */
    private Context context;

    static {
        String name = ApplyPayForTypeChooseFragment.class.getName();
        naviDataKey = name + ".PayforNaviData";
        resultDataKey = name + ".resultData";
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        context = activity.getBaseContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activities_apply_pay_for_choose_type, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NodeFragmentBundle bundle = getNodeFragmentArguments();
        // If the bundle is missing or lacks the key, naviData stays null.
        if (bundle != null && bundle.containsKey(naviDataKey)) {
            naviData = (PayforNaviData) bundle.getObject(naviDataKey);
        }
        ((TextView) view.findViewById(R.id.title_text_name)).setText("选择报错类型");
        ((ImageButton) view.findViewById(R.id.title_btn_left)).setOnClickListener(this);
        descriptionButton = ((Button) view.findViewById(R.id.txt_pay_for_description));
        // The destination address is formatted into an HTML string resource and rendered as styled
        // text.
        descriptionButton.setText(Html.fromHtml(context.getString(R.string.activities_apply_payfor_description, naviData.toAddress)));
        wrongPlaceLayout = ((RelativeLayout) view.findViewById(R.id.ckb_pay_for_wrongplace));
        wrongPlaceLayout.setOnClickListener(this);
        haveLocationLayout = ((RelativeLayout) view.findViewById(R.id.ckb_pay_for_have_loc));
        haveLocationLayout.setOnClickListener(this);
        noLocationLayout = ((RelativeLayout) view.findViewById(R.id.ckb_pay_for_no_loc));
        noLocationLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back puts true under resultDataKey with ResultType.OK before finishing, so the caller
        // can tell the page was left this way.
        if (id == R.id.title_btn_left) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putBoolean(resultDataKey, true);
            setResult(ResultType.OK, bundle);
            finishFragment();
        } else if (id == R.id.ckb_pay_for_wrongplace) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            // This target reads the data under the plain key "naviData", unlike the location-error
            // page, which uses its own key constants.
            bundle.putObject("naviData", naviData);
            startFragment(ApplyPayForFragment.class, bundle);
            // All three options log the same first action id with their own second value: 8, 10 or
            // 9.
            LogManager.actionLog(14108, 8);
        } else if (id == R.id.ckb_pay_for_no_loc) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            // The ErrorType, UNKNOW_LOCATION here and KNOW_LOCATION below, is the only difference
            // between the two location branches.
            bundle.putObject(ApplyPayForLocationErrorFragment.errorTypeKey, ApplyPayForLocationErrorFragment.ErrorType.UNKNOW_LOCATION);
            bundle.putObject(ApplyPayForLocationErrorFragment.naviDataKey, naviData);
            startFragment(ApplyPayForLocationErrorFragment.class, bundle);
            LogManager.actionLog(14108, 10);
        } else if (id == R.id.ckb_pay_for_have_loc) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject(ApplyPayForLocationErrorFragment.errorTypeKey, ApplyPayForLocationErrorFragment.ErrorType.KNOW_LOCATION);
            bundle.putObject(ApplyPayForLocationErrorFragment.naviDataKey, naviData);
            startFragment(ApplyPayForLocationErrorFragment.class, bundle);
            LogManager.actionLog(14108, 9);
        }
    }
}
