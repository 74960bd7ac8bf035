/*
 * Lets the user create or edit a named frequently used address, made of a name typed into a text
 * field and a POI picked on a search screen. An existing CustomPoi may arrive in the arguments
 * under customPoiKey; it prefills both fields and switches the screen to edit mode. The chosen
 * place lives in the poi field, which the text watcher, the search-result handlers and the confirm
 * click all read. The confirm button is enabled only while the trimmed name is non-empty and a POI
 * is set. On confirm, CustomAddressHelper adds or replaces the entry, and the new CustomPoi goes
 * back to the caller under resultCustomPoiKey before the fragment finishes.
 */
package com.autonavi.minimap.myProfile;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.SelectPoiFromMapBean;
import com.autonavi.map.search.fragment.SearchCallbackFragment;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;

import unnamed.CookieEntry;
import unnamed.CookieStore;
import unnamed.CustomAddressHelper;

public class MyUsefulAddressSetFragment extends NodeFragment implements View.OnClickListener {
    /**
     * Argument key built from the class's string form, so it belongs to this fragment. A caller
     * puts the CustomPoi to edit under it; leaving it out means a new address is added.
     */
    public static final String customPoiKey = String.valueOf(MyUsefulAddressSetFragment.class) + ".CustomPoi";
    /**
     * Result key under which the saved CustomPoi is returned together with ResultType.OK.
     */
    public static final String resultCustomPoiKey = String.valueOf(MyUsefulAddressSetFragment.class) + ".ResultCustomPoi";

    /**
     * Request code given to startFragmentForResult and matched in onFragmentResult. It is also
     * passed to the search screen as its "search_for" value.
     */
    private final int search_for = 1;

    /**
     * Opens the soft keyboard for nameEditText when message 2001 arrives. The focus listener posts
     * that message 500 ms after focus is gained and removes it when focus is lost, so a quick loss
     * cancels the pending show.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            switch(message.what) {
                case 2001:
                    // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
                    InputMethodManager inputManager = (InputMethodManager)MyUsefulAddressSetFragment.this.getContext().getSystemService("input_method");
                    inputManager.showSoftInput(MyUsefulAddressSetFragment.this.nameEditText, 0);
                default:
            }
        }
    };

    /**
     * Place chosen for the address. It is null until it is prefilled from customPoi or set from a
     * search result, and while it is null the watcher and result handlers keep confirm disabled.
     */
    POI poi;
    EditText nameEditText;
    private TextView addressTextView;
    Button confirmButton;

    /**
     * Entry being edited, read from the arguments. Null means add mode, which sends onClick to
     * addAddress instead of the rename and replace path.
     */
    private CustomPoi customPoi = null;

    public MyUsefulAddressSetFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_usefull_address_set, null);
        this.confirmButton = (Button)view.findViewById(R.id.title_btn_right);
        this.confirmButton.setText("确定");
        // Starts disabled; only the rules below enable it.
        this.confirmButton.setEnabled(false);
        this.nameEditText = (EditText)view.findViewById(R.id.txt_name);
        this.addressTextView = (TextView)view.findViewById(R.id.txt_address);
        this.nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View focusedView, boolean hasFocus) {
                if (hasFocus) {
                    // show the soft keyboard after a short delay
                    Message message = MyUsefulAddressSetFragment.this.handler.obtainMessage();
                    message.what = 2001;
                    MyUsefulAddressSetFragment.this.handler.sendMessageDelayed(message, 500L);
                } else {
                    MyUsefulAddressSetFragment fragment = MyUsefulAddressSetFragment.this;
                    // Drops a show request still pending from a recent focus gain, so the keyboard
                    // cannot reopen after the hide below.
                    fragment.handler.removeMessages(2001);
                    InputMethodManager inputManager = (InputMethodManager)fragment.getContext().getSystemService("input_method");
                    inputManager.hideSoftInputFromWindow(fragment.nameEditText.getApplicationWindowToken(), 0);
                }

            }
        });
        this.nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
            }

            @Override
            public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence text, int start, int before, int count) {
                // Example: a name of "  " trims to empty and disables the button even with a POI
                // set. A name "Gym" with poi still null also stays disabled until a search result
                // arrives.
                if (!text.toString().trim().equals("") && MyUsefulAddressSetFragment.this.poi != null) {
                    MyUsefulAddressSetFragment.this.confirmButton.setEnabled(true);
                } else {
                    MyUsefulAddressSetFragment.this.confirmButton.setEnabled(false);
                }

            }
        });
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        view.findViewById(R.id.name_layout).setOnClickListener(this);
        view.findViewById(R.id.address_layout).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.title_text_name)).setText("添加常用地址");
        NodeFragmentBundle arguments = this.getNodeFragmentArguments();
        // Without arguments or without the key, customPoi stays null and the screen works in add
        // mode.
        if (arguments != null && arguments.containsKey(customPoiKey)) {
            this.customPoi = (CustomPoi)arguments.getObject(customPoiKey);
        }

        if (this.customPoi != null) {
            this.nameEditText.setText(this.customPoi.getCustomName());
            // Label falls back from the POI's name to its address and then to empty text.
            // onFragmentResult and SearchTaskCallback use the same rule.
            String displayName = this.customPoi.getPOI().getName();
            if (displayName == null || displayName.length() == 0) {
                displayName = this.customPoi.getPOI().getAddr();
            }

            if (displayName != null && displayName.length() > 0) {
                this.addressTextView.setText(displayName);
            } else {
                this.addressTextView.setText("");
            }

            this.poi = this.customPoi.getPOI();
            // setText above already fired the text watcher while poi was still null, which
            // disabled the button, so it is re-enabled here after poi is assigned.
            this.confirmButton.setEnabled(true);
        } else {
            this.confirmButton.setEnabled(false);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id: back, confirm, name row and address row.
        int id = view.getId();
        if (id == R.id.title_btn_left) {
            this.finishFragment();
        } else {
            CustomAddressHelper helper;
            if (id == R.id.title_btn_right) {
                String name = this.nameEditText.getText().toString();
                // The names for home and company are refused before any storage call, so a custom
                // entry can never take either one.
                if (name.equals("家") || name.equals("公司")) {
                    CC.showTips("常用地址名字已经存在");
                    return;
                }

                Context context = this.getContext();
                helper = new CustomAddressHelper(context);
                // A non-null oldPoi means an existing entry is being edited.
                CustomPoi oldPoi = this.customPoi;
                CustomPoi newPoi = new CustomPoi();
                newPoi.setCustomName(name);
                newPoi.setPOI(this.poi);
                boolean saved;
                if (oldPoi != null) {
                    String oldName = oldPoi.getCustomName();
                    if (oldName.equals(name)) {
                        // Compares references. If the POI is still the very object from the edited
                        // entry, nothing changed and saving is refused. Any POI returned by search
                        // is a different object and counts as a change.
                        if (oldPoi.getPOI() == this.poi) {
                            CC.showTips("请修改后再保存");
                            return;
                        }

                        // The name is unchanged, so no duplicate-name scan is needed before the
                        // replace.
                        helper.replaceAddress(oldName, name, this.poi);
                        NodeFragmentBundle resultBundle = new NodeFragmentBundle();
                        resultBundle.putObject(resultCustomPoiKey, newPoi);
                        this.setResult(ResultType.OK, resultBundle);
                        this.finishFragment();
                        return;
                    }

                    // a renamed address must not clash with a stored one
                    boolean exists = false;
                    Context helperContext = helper.context;
                    String storePath = helper.storePath;
                    // Loads the stored entries from the helper's store path to scan their names,
                    // because a renamed entry must not match any stored "name".
                    CookieStore store = new CookieStore(null, storePath);
                    store.load();
                    ArrayList<CookieEntry> entries = store.entries;

                    int index;
                    for(index = 0; index < entries.size(); ++index) {
                        // Exact, case-sensitive string match on each entry's "name"; the first
                        // match ends the scan.
                        if (entries.get(index).getString("name", null).equals(name)) {
                            exists = true;
                            break;
                        }
                    }

                    if (!exists) {
                        helper.replaceAddress(oldName, name, this.poi);
                    }
                    // When saved is false, the tip below appears and the fragment stays open with
                    // the user's input.
                    saved = !exists;
                } else {
                    // In add mode the helper's boolean return decides success. False produces the
                    // same name-exists tip.
                    saved = helper.addAddress(newPoi.getCustomName(), this.poi);
                }

                if (saved) {
                    NodeFragmentBundle resultBundle = new NodeFragmentBundle();
                    resultBundle.putObject(resultCustomPoiKey, newPoi);
                    this.setResult(ResultType.OK, resultBundle);
                    this.finishFragment();
                } else {
                    CC.showTips("常用地址名字已经存在");
                }
            } else if (id == R.id.name_layout) {
                // Tapping anywhere in the name row focuses the field, and the focus listener then
                // schedules the keyboard.
                this.nameEditText.requestFocus();
            } else if (id == R.id.address_layout) {
                // Opens the search screen with an empty keyword and the custom-address hint. Its
                // POI comes back to onFragmentResult with request code search_for.
                SelectPoiFromMapBean selectBean = new SelectPoiFromMapBean();
                NodeFragmentBundle searchBundle = new NodeFragmentBundle();
                searchBundle.putInt("search_for", search_for);
                searchBundle.putString("hint", this.getString(R.string.act_fromto_custom_input_hint));
                searchBundle.putString("keyword", "");
                searchBundle.putBoolean("isHideMyPosition", false);
                searchBundle.putObject("SelectPoiFromMapBean", selectBean);
                this.startFragmentForResult(SearchCallbackFragment.class, searchBundle, search_for);
            }
        }

    }

    /**
     * Takes the POI stored under "result_poi" by the search screen, rechecks the confirm button
     * against the current name, and shows the POI's name or address. Non-OK results, other request
     * codes and a missing key leave the state unchanged. A null POI returns before super is
     * called.
     */
    @Override
    public void onFragmentResult(Class<? extends NodeFragment> fragmentClass, int requestCode, ResultType resultType, NodeFragmentBundle bundle) {
        if (ResultType.OK == resultType) {
            switch(requestCode) {
                case search_for:
                    if (ResultType.OK == resultType && bundle != null && bundle.containsKey("result_poi")) {
                        POI resultPoi = (POI)bundle.getObject("result_poi");
                        if (resultPoi == null) {
                            return;
                        }
                        this.poi = resultPoi;
                        // The name is checked again because it may have been cleared before the
                        // search.
                        if (this.poi == null || this.nameEditText.getText().toString().trim().equals("")) {
                            this.confirmButton.setEnabled(false);
                        } else {
                            this.confirmButton.setEnabled(true);
                        }

                        String displayName = resultPoi.getName();
                        if (displayName == null || displayName.length() == 0) {
                            displayName = resultPoi.getAddr();
                        }

                        if (displayName != null && displayName.length() > 0) {
                            this.addressTextView.setText(displayName);
                        } else {
                            this.addressTextView.setText("");
                        }
                    }
                default:
            }
        }
        super.onFragmentResult(fragmentClass, requestCode, resultType, bundle);
    }

    /**
     * Same handling as onFragmentResult, delivered through a Callback: a non-null POI becomes poi,
     * the button is rechecked and the label is set. A null result changes nothing.
     */
    class SearchTaskCallback implements Callback<POI> {
        private SearchTaskCallback() {
        }

        @Override
        public void callback(POI result) {
            if (result != null) {
                MyUsefulAddressSetFragment.this.poi = result;
                if (MyUsefulAddressSetFragment.this.poi == null || MyUsefulAddressSetFragment.this.nameEditText.getText().toString().trim().equals("")) {
                    MyUsefulAddressSetFragment.this.confirmButton.setEnabled(false);
                } else {
                    MyUsefulAddressSetFragment.this.confirmButton.setEnabled(true);
                }

                String displayName = result.getName();
                if (displayName == null || displayName.length() == 0) {
                    displayName = result.getAddr();
                }

                if (displayName != null && displayName.length() > 0) {
                    MyUsefulAddressSetFragment.this.addressTextView.setText(displayName);
                } else {
                    MyUsefulAddressSetFragment.this.addressTextView.setText("");
                }
            }

        }

        /**
         * Errors are ignored, so a failed lookup leaves the previous POI and label in place.
         */
        @Override
        public void error(Throwable throwable, boolean callbackOnMain) {
        }
    }
}
