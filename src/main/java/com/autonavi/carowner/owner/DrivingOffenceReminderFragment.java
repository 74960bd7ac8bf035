/*
 * Shows a form for a car's plate, engine number and frame number, with a subscribe checkbox. It
 * fills the form from the HappyItemEntity cached in DrivingRemindDataManager, then from a fetch,
 * and uploads the values when the user leaves. The title back button and the system back key both
 * run submit. submit first closes the plate keyboard popup if it is open, and otherwise validates
 * through checkInputState. Incomplete or unconfirmed input opens DrivingRemindCheckDialogFragment
 * with a "from" mode, and request 11 comes back through onFragmentResult. After a successful
 * upload the opener's Callback receives a JSON object with _action, type and flag, and the form
 * closes.
 */
package com.autonavi.carowner.owner;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import com.autonavi.carowner.common.widget.CarPlateInputView;
import com.autonavi.carowner.owner.net.DrivingOffenceUrlWrapper;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.util.LogUtil;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.net.NetworkParam;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DialogHelper;
import unnamed.DrivingLicenseUploadCallback;
import unnamed.DrivingRemindDataManager;
import unnamed.HappyItemEntity;

public class DrivingOffenceReminderFragment extends NodeFragment implements CarPlateInputView.InputListener {
    private ImageButton backButton;
    /**
     * Set and cleared by the plate input through onKeyboardShown and onKeyboardHidden;
     * checkInputState can only return 1 while it is true.
     */
    private boolean keyboardVisible;
    /**
     * Supplied by the opener under "callback"; if it is null, a successful upload only closes the
     * form.
     */
    Callback<JSONObject> callback;
    String action;
    CheckBox subscribeCheckBox;
    CarPlateInputView plateInput;
    EditText engineNumberInput;
    EditText frameNumberInput;
    /**
     * Read from the "type" argument and sent back unchanged in the result JSON.
     */
    int type;
    ProgressDlg progressDialog;
    /**
     * Record behind the form; fillForm replaces it with each entity it receives, and a successful
     * upload overwrites its fields from the inputs.
     */
    HappyItemEntity info;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NodeFragmentBundle args = getNodeFragmentArguments();
        if (args != null) {
            // Arguments are optional; without them callback and action stay null.
            callback = (Callback) args.getObject("callback");
            action = args.getString("_action");
            type = args.getInt("type");
        }
        backButton = (ImageButton) view.findViewById(R.id.title_btn_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        plateInput = (CarPlateInputView) view.findViewById(R.id.car_number);
        plateInput.rootView = view;
        // An empty bundle is passed first, so the plate view starts blank until fillForm gives it
        // a province and number.
        NodeFragmentBundle carNumberArgs = new NodeFragmentBundle();
        plateInput.setPlateData(carNumberArgs);
        plateInput.rootView = view;
        plateInput.listener = this;
        engineNumberInput = (EditText) view.findViewById(R.id.car_owner_driving_offence_engine_number_input);
        engineNumberInput.setTransformationMethod(DialogHelper.getInputTransformation());
        // Touching either number field closes the custom plate keyboard popup; returning false
        // lets the EditText still take the touch and focus.
        engineNumberInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isActive() && plateInput.keyboardPopup.isShowing()) {
                    plateInput.keyboardPopup.dismiss();
                }
                return false;
            }
        });
        frameNumberInput = (EditText) view.findViewById(R.id.car_owner_driving_offence_frame_number_input);
        frameNumberInput.setTransformationMethod(DialogHelper.getInputTransformation());
        frameNumberInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isActive() && plateInput.keyboardPopup.isShowing()) {
                    plateInput.keyboardPopup.dismiss();
                }
                return false;
            }
        });
        subscribeCheckBox = (CheckBox) view.findViewById(R.id.car_owner_driving_offence_reminder_checkbox);
        subscribeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActive() && plateInput.keyboardPopup.isShowing()) {
                    plateInput.keyboardPopup.dismiss();
                }
                // Validates in non-back mode, which can itself open a check dialog; any result
                // other than 1 forces the box back to unchecked, so subscribing needs a complete
                // form.
                if (checkInputState(false) != 1) {
                    subscribeCheckBox.setChecked(false);
                }
                if (subscribeCheckBox.isChecked()) {
                    ToastHelper.showToast(getString(R.string.driving_remind_subscribe_open));
                } else {
                    ToastHelper.showToast(getString(R.string.driving_remind_subscribe_close));
                }
                LogUtil.actionLogV2("P00153", "B004", LogUtil.createStatusJSONObj(subscribeCheckBox.isChecked()));
            }
        });
        progressDialog = new ProgressDlg(getActivity(), getActivity().getString(R.string.car_owner_remind_progress_tip), "");
        // Cached data fills the form at once and the fetch below may overwrite it; with nothing
        // cached, a new entity keeps info non-null for the upload callback.
        info = DrivingRemindDataManager.getInstance().drivingInfo;
        if (info != null) {
            fillForm(info);
        } else {
            info = new HappyItemEntity();
        }
        DrivingRemindDataManager.getInstance().fetchDrivingInfo(new Callback<HappyItemEntity>() {
            @Override
            public void error(Throwable throwable, boolean isServer) {
                // A failed fetch only shows a toast; whatever the form already holds stays.
                Logs.d("DrivingOffenceReminderFragment", "net error: " + throwable.toString());
                ToastHelper.showLongToast(getString(R.string.network_error_message));
            }

            @Override
            public void callback(HappyItemEntity entity) {
                if (entity != null) {
                    fillForm(entity);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_owner_driving_offence_fragment, null);
    }

    @Override
    public ON_BACK_TYPE onBackPressed() {
        submit();
        // submit decides whether the form closes, so the container is told to ignore the back
        // press itself.
        return ON_BACK_TYPE.TYPE_IGNORE;
    }

    /**
     * While the plate keyboard popup is showing, a call only hides it; the next call goes on to
     * hiding the soft keyboard and validating.
     */
    final void submit() {
        Logs.d("DrivingOffenceReminderFragment", "back");
        if (this.plateInput == null || !this.plateInput.keyboardPopup.isShowing()) {
            Activity activity = getActivity();
            if (activity != null) {
                // The soft keyboard of the focused view is hidden before a check dialog opens or
                // the form closes.
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService("input_method");
                if (inputManager != null) {
                    View currentFocus = activity.getCurrentFocus();
                    if (currentFocus != null) {
                        inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                }
            }
            int checkResult = checkInputState(true);
            if (checkResult == 1) {
                DrivingRemindDataManager manager = DrivingRemindDataManager.getInstance();
                String address = plateInput.getCarNumber();
                String label = engineNumberInput.getEditableText().toString();
                String code = frameNumberInput.getEditableText().toString();
                boolean isChecked = subscribeCheckBox.isChecked();
                // On success the inputs are copied into info (address gets the car number, label
                // the engine number, code the frame number, deleted the checkbox). The opener then
                // gets {_action, type, flag}, with flag 1 when subscribed. On error a toast is
                // shown; both paths close the form.
                Callback<Object> resultCallback = new Callback<Object>() {

                    @Override
                    public void callback(Object result) {
                        info.address = DrivingOffenceReminderFragment.this.plateInput.getCarNumber();
                        info.label = DrivingOffenceReminderFragment.this.engineNumberInput.getEditableText().toString();
                        info.code = DrivingOffenceReminderFragment.this.frameNumberInput.getEditableText().toString();
                        info.deleted = subscribeCheckBox.isChecked();
                        DialogHelper.dismissProgressDialog(progressDialog);
                        if (DrivingOffenceReminderFragment.this.callback != null) {
                            try {
                                JSONObject bundle = new JSONObject();
                                bundle.put("_action", action);
                                bundle.put("type", type);
                                bundle.put("flag", subscribeCheckBox.isChecked() ? 1 : 0);
                                DrivingOffenceReminderFragment.this.callback.callback(bundle);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        DrivingOffenceReminderFragment.this.finishFragment();
                    }

                    @Override
                    public void error(Throwable throwable, boolean isCallbackError) {
                        DialogHelper.dismissProgressDialog(progressDialog);
                        ToastHelper.showToast(getString(R.string.ic_net_error_noresult_real_time_refresh_failed));
                        finishFragment();
                    }
                };
                DrivingOffenceUrlWrapper urlWrapper = new DrivingOffenceUrlWrapper();
                // Every value is upper-cased before sending, and the car number fills both
                // carNumber and oldCarNumber.
                urlWrapper.carNumber = address.toUpperCase();
                urlWrapper.oldCarNumber = address.toUpperCase();
                urlWrapper.carCode = code.toUpperCase();
                urlWrapper.carDrive = label.toUpperCase();
                urlWrapper.subscribe = isChecked ? 1 : 0;
                urlWrapper.uid = CC.getAccount().getUid();
                urlWrapper.diu = NetworkParam.getDiu();
                urlWrapper.div = NetworkParam.getDiv();
                urlWrapper.tid = NetworkParam.getTaobaoID();
                urlWrapper.tvuid = CC.getAccount().getUid();
                Callback.Cancelable cancelable = CC.get(new DrivingLicenseUploadCallback(manager, resultCallback), urlWrapper);
                // The progress dialog receives the request's Cancelable, and both result paths
                // dismiss it.
                DialogHelper.showProgressDialog(progressDialog, this, cancelable);
                LogUtil.actionLogV2("P00153", "B001", null);
                return;
            } else if (checkResult == 0) {
                finishFragment();
                LogUtil.actionLogV2("P00153", "B003", null);
                return;
            } else {
                return;
            }
        }
        // Reached only while the plate keyboard popup is showing.
        this.plateInput.hideKeyboard();
    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> targetClass, int requestCode, ResultType resultType,
                                 NodeFragmentBundle resultData) {
        super.onFragmentResult(targetClass, requestCode, resultType, resultData);
        // Only request 11, the back-check dialogs, is acted on: OK closes the form without
        // uploading. Request 12 results from the checkbox path are ignored here.
        if (requestCode == 11 && resultType == ResultType.OK) {
            finishFragment();
            LogUtil.actionLogV2("P00153", "B002", null);
        }
    }

    @Override
    public final void onInputChanged() {
    }

    @Override
    public final void onKeyboardShown() {
        this.keyboardVisible = true;
    }

    @Override
    public final void onKeyboardHidden() {
        this.keyboardVisible = false;
    }

    /**
     * Makes entity the current info and copies its non-empty fields into the form upper-cased;
     * empty fields leave the current text in place.
     */
    private void fillForm(HappyItemEntity entity) {
        if (entity != null) {
            info = entity;
            if (!TextUtils.isEmpty(info.label)) {
                engineNumberInput.setText(info.label.toUpperCase());
            }
            if (!TextUtils.isEmpty(info.code)) {
                frameNumberInput.setText(info.code.toUpperCase());
            }
            // The first character becomes the province name and the rest the number; for example
            // an eight-character value gives a one-character province and a seven-character
            // number. Values of length 1 or less are skipped.
            if (!TextUtils.isEmpty(info.address) && info.address.length() > 1) {
                NodeFragmentBundle carNumberArgs = new NodeFragmentBundle();
                carNumberArgs.putString("bundle_key_plate_province_name", info.address.substring(0, 1));
                carNumberArgs.putString("bundle_key_plate_number", info.address.substring(1, info.address.length()));
                plateInput.setPlateData(carNumberArgs);
            }
            // The checkbox mirrors isDeleted(), the same field the upload's success path writes
            // from the checkbox.
            subscribeCheckBox.setChecked(info.isDeleted());
        }
    }

    // 1: input complete, 0: nothing entered (back check only), 2 or 3: a check dialog was shown
    private int checkInputState(boolean isBackCheck) {
        // Stays 2 on the paths that open the incomplete-input dialog.
        int result = 2;
        // True if anything was entered; a car number of just one character does not count on its
        // own.
        if (!TextUtils.isEmpty(plateInput.getCarNumber()) && plateInput.getCarNumber().length() != 1
                || !TextUtils.isEmpty(engineNumberInput.getEditableText().toString())
                || !TextUtils.isEmpty(frameNumberInput.getEditableText().toString())) {
            NodeFragmentBundle bundle;
            if (!TextUtils.isEmpty(plateInput.getCarNumber()) && !TextUtils.isEmpty(engineNumberInput.getEditableText().toString())
                    && !TextUtils.isEmpty(frameNumberInput.getEditableText().toString())) {
                // Returns 1 only with the keyboard flag set and a frame number of exactly 17
                // characters. Otherwise a confirm dialog opens (mode 4 on back, 6 otherwise) and 3
                // is returned.
                if (this.keyboardVisible && frameNumberInput.getEditableText().toString().length() == 17) {
                    result = 1;
                } else {
                    bundle = new NodeFragmentBundle();
                    if (isBackCheck) {
                        // Request 11 is the code onFragmentResult handles; the checkbox path uses
                        // 12.
                        bundle.putInt("from", 4);
                        startFragmentForResult(DrivingRemindCheckDialogFragment.class, bundle, 11);
                    } else {
                        bundle.putInt("from", 6);
                        startFragmentForResult(DrivingRemindCheckDialogFragment.class, bundle, 12);
                    }
                    result = 3;
                }
            } else {
                // At least one field is empty: mode 3 on back, mode 6 otherwise, and the result
                // stays 2.
                bundle = new NodeFragmentBundle();
                if (isBackCheck) {
                    bundle.putInt("from", 3);
                    startFragmentForResult(DrivingRemindCheckDialogFragment.class, bundle, 11);
                } else {
                    bundle.putInt("from", 6);
                    startFragmentForResult(DrivingRemindCheckDialogFragment.class, bundle, 12);
                }
            }
        } else if (isBackCheck) {
            // Nothing entered on back: 0 lets submit close the form without a dialog.
            result = 0;
        } else {
            // Even with an empty form, the checkbox path opens mode 6 and returns 2, so the box is
            // unchecked.
            NodeFragmentBundle checkDialogArgs = new NodeFragmentBundle();
            checkDialogArgs.putInt("from", 6);
            startFragmentForResult(DrivingRemindCheckDialogFragment.class, checkDialogArgs, 12);
        }
        return result;
    }
}
