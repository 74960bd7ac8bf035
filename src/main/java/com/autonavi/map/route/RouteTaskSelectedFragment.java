/*
 * Edits route preferences: three check boxes pick route options that are saved as a code string,
 * and a fourth box turns on a car-plate field. onViewCreated restores each box from
 * RouteCacheKeys.getRouteMethod() and the open_car_no preference, and keeps the restored option
 * states in savedChecked. Later toggles land in userChecked through onCheckedChanged. onDestroy
 * saves a non-empty plate, compares the effective option states with savedChecked, and only on a
 * difference writes a new code string and reports OK instead of CANCEL. Each toggle, and the first
 * typed plate text, is also reported through LogManager.
 */
package com.autonavi.map.route;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.map.util.MapSharePreference.SharePreferenceKeyEnum;
import com.autonavi.map.util.MapSharePreference.SharePreferenceName;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.log.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RouteCacheKeys;

/**
 * 道路偏好设置界面
 *         路线选择快捷方式
 */
public class RouteTaskSelectedFragment extends NodeFragment implements OnCheckedChangeListener {

    private CheckBox btn1CheckBox;
    private CheckBox btn2CheckBox;
    private CheckBox btn3CheckBox;
    private CheckBox btn4CheckBox;
    /**
     * State of each option box as restored at view creation, keyed by the box's view id; onDestroy
     * uses it as the baseline for detecting a change.
     */
    private SparseArrayCompat<Boolean> savedChecked = new SparseArrayCompat<Boolean>();
    /**
     * Holds only boxes toggled after their listener was attached, keyed by view id; while it is
     * empty, onDestroy skips the comparison and treats nothing as changed.
     */
    private SparseArrayCompat<Boolean> userChecked = new SparseArrayCompat<Boolean>();
    EditText carNoEdit;
    private String carNo;
    /**
     * One-shot flag: the first non-empty text change sets it and logs action 5; clicking the plate
     * row clears it so the next edit logs again.
     */
    boolean carNoEdited = false;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shortcut_navi_select_method, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.title_btn_left).setOnClickListener(backClickListener);
        view.findViewById(R.id.btn1_layout).setOnClickListener(btn1ClickListener);
        view.findViewById(R.id.btn2_layout).setOnClickListener(btn2ClickListener);
        view.findViewById(R.id.btn3_layout).setOnClickListener(btn3ClickListener);

        btn1CheckBox = (CheckBox) view.findViewById(R.id.btn1);
        btn2CheckBox = (CheckBox) view.findViewById(R.id.btn2);
        btn3CheckBox = (CheckBox) view.findViewById(R.id.btn3);
        btn4CheckBox = (CheckBox) view.findViewById(R.id.btn4); // 车牌号
        carNoEdit = (EditText) view.findViewById(R.id.car_no_edit); // 车牌号输入框

        TextView titleTv = (TextView) view.findViewById(R.id.title_text_name);
        titleTv.setText(R.string.quick_nav_qian_hao_she_zhi);
        // Clicking the row toggles the box, which runs its change listener below and so persists
        // open_car_no and shows or hides the field.
        view.findViewById(R.id.btn4_layout).setOnClickListener(new AvoidDoubleClickListener() {
            @Override
            public void onViewClick(View view) {
                btn4CheckBox.toggle();
                RouteTaskSelectedFragment.this.carNoEdited = false;
                logSelection(4, btn4CheckBox.isChecked());
            }
        });

        // The saved value holds option codes joined by |; for example "2|4" checks the first and
        // third boxes and leaves the second unchecked.
        String savedRouteTaskSelectedOption = RouteCacheKeys.getRouteMethod();
        // Each box is set before this fragment becomes its listener, so restoring a state is not
        // recorded in userChecked as a user change.
        btn1CheckBox.setChecked(savedRouteTaskSelectedOption.contains("2"));
        btn1CheckBox.setOnCheckedChangeListener(this);
        savedChecked.put(btn1CheckBox.getId(), savedRouteTaskSelectedOption.contains("2"));
        btn2CheckBox.setChecked(savedRouteTaskSelectedOption.contains("8"));
        btn2CheckBox.setOnCheckedChangeListener(this);
        savedChecked.put(btn2CheckBox.getId(), savedRouteTaskSelectedOption.contains("8"));
        btn3CheckBox.setChecked(savedRouteTaskSelectedOption.contains("4"));
        btn3CheckBox.setOnCheckedChangeListener(this);
        savedChecked.put(btn3CheckBox.getId(), savedRouteTaskSelectedOption.contains("4"));

        // This listener is attached before the saved state is restored below. setChecked at 133 or
        // 144 can fire it when it changes the box, which rewrites open_car_no.
        btn4CheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                JSONObject params = new JSONObject();
                try {
                    params.put("状态", isChecked?"开":"关");
                } catch (JSONException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                MapSharePreference preference = new MapSharePreference(SharePreferenceName.user_route_method_info);
                // The open flag is persisted at once on every toggle, unlike the route options,
                // which are written only in onDestroy.
                preference.putBooleanValue(SharePreferenceKeyEnum.open_car_no, isChecked);
                if(isChecked){
                    String carNo = RouteCacheKeys.getCarNo();
                    // The cached plate is filled in only when the field is empty, so text typed
                    // earlier in this session is kept when the box is checked again.
                    if (TextUtils.isEmpty(carNoEdit.getText())) {
                        carNoEdit.setText(carNo);
                    }
                    CharSequence text = carNoEdit.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }

                    carNoEdit.setVisibility(View.VISIBLE);
                    carNoEdit.setEnabled(true);
                    carNoEdit.requestFocus();

                }else{
                    carNoEdit.setEnabled(false);
                    carNoEdit.setVisibility(View.INVISIBLE);
                }
            }
        });
        MapSharePreference preference = new MapSharePreference(SharePreferenceName.user_route_method_info);
        boolean openCarNo = preference.getBooleanValue(SharePreferenceKeyEnum.open_car_no,false);
        carNo = RouteCacheKeys.getCarNo();
        if(openCarNo){
            btn4CheckBox.setChecked(true);
            // The cached plate is written directly here, replacing any text the listener may have
            // filled, and the cursor is then put at its end.
            carNoEdit.setText(carNo);
            carNoEdit.setVisibility(View.VISIBLE);
            carNoEdit.setEnabled(true);
            carNoEdit.requestFocus();
            CharSequence text = carNoEdit.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }else{
            btn4CheckBox.setChecked(false);
            carNoEdit.setEnabled(false);
            carNoEdit.setVisibility(View.INVISIBLE);
        }
        carNoEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The watcher is added only after the restored text is set, so restoring the plate does
        // not count as the user's edit or log action 5.
        carNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Logs once per flag reset and only when the text is non-empty; clearing the field
                // does not log.
                if(!carNoEdited && !TextUtils.isEmpty(s)){
                    carNoEdited = true;
                    logAction(5, null);
                }
            }
        });
    }

    /**
     * Row clicks toggle the box, which calls onCheckedChanged on this fragment and records the new
     * state in userChecked; the other two rows work the same way.
     */
    private OnClickListener btn1ClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            btn1CheckBox.toggle();
        }
    };

    private OnClickListener btn2ClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            btn2CheckBox.toggle();
        }
    };
    private OnClickListener btn3ClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            btn3CheckBox.toggle();
        }
    };

    private OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // The soft keyboard opened for the plate field is hidden through that field's window
            // token before the fragment is closed.
            imm.hideSoftInputFromWindow(carNoEdit.getApplicationWindowToken(), 0);

            finishFragment();
        }
    };

    /**
     * Wraps the new state into a type parameter and reports it under the given action through
     * logAction.
     */
    static void logSelection(int action, boolean newStatus){
    	//type: 0 --- 开启 1--- 关闭
	    JSONObject params = new JSONObject();
	    try {
		    params.put("type", newStatus?"0":"1");
	    } catch (JSONException e) {
		    CatchExceptionUtil.normalPrintStackTrace(e);
	    }
	    logAction(action, params);
    }

    /**
     * A null params picks the LogManager.actionLog overload without parameters, as the plate-edit
     * action 5 uses.
     */
    static void logAction(int action, JSONObject params){
    	if(params == null){
		    LogManager.actionLog(12401, action);
	    }else{
		    LogManager.actionLog(12401, action, params);
	    }
    }
	@Override
    public void onDestroy() {
        super.onDestroy();
        boolean changed = false;
        // The plate is stored only when non-empty; clearing the field leaves the previously stored
        // car_no unchanged.
        String carNo = carNoEdit.getEditableText().toString();
        if(!TextUtils.isEmpty(carNo)){
            MapSharePreference preference = new MapSharePreference(SharePreferenceName.user_route_method_info);
            preference.putStringValue(SharePreferenceKeyEnum.car_no,carNo);
        }
        // Each restored option is compared with its effective state, so toggling a box twice back
        // to where it started does not count as a change.
        if (savedChecked != null && savedChecked.size() > 0 && userChecked != null && userChecked.size() > 0) {
            int size = savedChecked.size();
            for (int i = 0; i < size; i++) {
                int id = savedChecked.keyAt(i);
                boolean oldStatus = savedChecked.get(id, false);
                boolean newStatus = isOptionChecked(id);
                if (oldStatus != newStatus) {
                    changed = true;
                    break;
                }
            }
        }
        if (changed ) {
            // Builds the code string in a fixed order: first box 2, second 8, third 4, each
            // followed by |. For example, first and third checked gives "2|4|", trimmed at the
            // last | to "2|4"; none checked leaves it empty, and "1" is saved.
            StringBuffer sb = new StringBuffer();
            if (isOptionChecked(R.id.btn1)) {
                sb.append("2|");
            }

            if (isOptionChecked(R.id.btn2)) {
                sb.append("8|");
            }

            if (isOptionChecked(R.id.btn3)) {
                sb.append("4|");
            }

            if (sb.toString().contains("|")) {
                String routeChoiceMethod = sb.substring(0, sb.lastIndexOf("|"));
                sb = new StringBuffer();
                sb.append(routeChoiceMethod);

            }

            if (TextUtils.isEmpty(sb.toString())) {
                sb.append("1");
            }

            RouteCacheKeys.saveRouteMethod(sb.toString());

        }
        // OK is reported only when the route options changed; editing or toggling the plate alone
        // yields CANCEL.
        setResult(changed ? ResultType.OK : ResultType.CANCEL, new NodeFragmentBundle());
    }

    /**
     * 获取该项是否被选中
     * 
     * @param resId
     * @return
     */
    private boolean isOptionChecked(int resId) {
        // A user toggle takes precedence over the restored state; the fallback relies on
        // onViewCreated having stored all three option ids in savedChecked.
        if (userChecked.get(resId) == null) {
            return savedChecked.get(resId);
        } else {
            return userChecked.get(resId);
        }
    }

    /**
     * Registered only on the three option boxes, since the plate box has its own listener; the
     * first, second and third box map to actions 1, 2 and 3.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 记录用户已修改的状体
        int action;
        // Repeated toggles overwrite this entry, so onDestroy sees only the final state.
        userChecked.put(buttonView.getId(), ((CheckBox) buttonView).isChecked());
        if(buttonView.getId() == R.id.btn1){
            action = 1;
        }else if(buttonView.getId() == R.id.btn2){
            action = 2;
        }else{
            action = 3;
        }
        logSelection(action, isChecked);
    }

}
