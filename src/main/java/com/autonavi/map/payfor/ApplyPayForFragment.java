/*
 * Form for a destination claim. It shows the trip's destination address from the "naviData"
 * argument and takes a free-text description. On submit, it passes the data under "payforNaviData"
 * to ApplyPayForResultFragment, which replaces this page. submit is static and package-visible so
 * the location-error form shares the same empty check and hand-off.
 */
package com.autonavi.map.payfor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.activities.data.PayforNaviData;
import com.autonavi.minimap.custom.R;

/**
 * Claim for a navigation that ended at the wrong place: the user names where the destination
 * really is, then the claim result opens.
 */
public class ApplyPayForFragment extends NodeFragment implements View.OnClickListener {
    private PayforNaviData naviData;
    private EditText descriptionEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activities_apply_pay_for, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NodeFragmentBundle bundle = getNodeFragmentArguments();
        // With no arguments, naviData stays null and the destination line shows an empty string.
        naviData = bundle == null ? null : (PayforNaviData) bundle.getObject("naviData");
        ((TextView) view.findViewById(R.id.title_text_name)).setText("终点位置错误");
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.txt_pay_for_destination)).setText(naviData == null ? "" : naviData.toAddress);
        descriptionEdit = (EditText) view.findViewById(R.id.edt_pay_for_description);
        descriptionEdit.setHint("请描述目的地的正确位置");
        view.findViewById(R.id.btn_pay_for_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_btn_left) {
            finishFragment();
        } else if (id == R.id.btn_pay_for_submit) {
            // The text is read at tap time. toString of the field's content never yields null, so
            // submit can trim it directly.
            submit(this, naviData, descriptionEdit.getText().toString());
        }
    }

    /** An empty description is refused; otherwise the claim result replaces the form. */
    static void submit(NodeFragment page, PayforNaviData naviData, String description) {
        // Trimmed first, so a description of only spaces counts as empty: just the tip shows and
        // the page stays as it is.
        if (TextUtils.isEmpty(description.trim())) {
            CC.showTips("请填写报错描述");
            return;
        }
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // naviData is passed on even when null. Note the key differs from the "naviData" key this
        // form reads its own argument from.
        bundle.putObject("payforNaviData", naviData);
        // page is the form that was submitted; it is the one replaced, whichever of the two claim
        // forms called.
        page.replaceFragment(ApplyPayForResultFragment.class, bundle);
    }
}
