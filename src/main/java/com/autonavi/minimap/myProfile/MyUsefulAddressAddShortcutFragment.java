/*
 * Turns a CustomPoi passed in the fragment arguments into a home-screen shortcut that starts
 * navigation to that POI. onCreateView wires the views, reads the POI and pre-fills the name and
 * address. onClick handles every tap. Confirm broadcasts an install-shortcut intent whose icon is
 * either the picked image or a default resource, and whose launch intent carries a navi: URI built
 * from the POI point and three avoidance checkboxes. Other taps fold or unfold the preference
 * panel, pick an icon, or focus the name field. A Handler message shows the keyboard after a
 * delay, and hideKeyboard cancels any pending one.
 */
package com.autonavi.minimap.myProfile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.intent.PhotoSelectIntent;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CameraUtil;
import com.autonavi.common.util.Convert;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

public class MyUsefulAddressAddShortcutFragment extends NodeFragment implements View.OnClickListener {

    /**
     * Concatenating a Class gives its toString, so the key is "class " plus the full class name
     * plus ".CustomPoi"; callers must pass the POI under this constant.
     */
    public static final String CUSTOM_POI_KEY = MyUsefulAddressAddShortcutFragment.class + ".CustomPoi";
    Button confirmButton;
    /**
     * Set only by the photo-pick callback. When null, the confirm step uses the default
     * navishortcut resource as the icon.
     */
    BitmapDrawable iconDrawable;

    private EditText nameEdit;
    private TextView addressText;
    private ImageView iconView;
    private View moreLayout;
    /**
     * Tracks whether moreLayout is visible and which arrow drawable is shown; onCreateView and the
     * preference_setting tap keep the two in step.
     */
    private boolean expanded = false;
    private CheckBox avoidCongestionBox;
    private CheckBox avoidFeeBox;
    private CheckBox avoidHighRateBox;
    /**
     * Stays null when the arguments lack CUSTOM_POI_KEY. In that case confirm starts disabled and
     * a confirm tap does nothing.
     */
    private CustomPoi customPoi = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_usefull_address_add_shortcut, null);
        confirmButton = (Button) view.findViewById(R.id.title_btn_right);
        confirmButton.setText("确定");
        // This state is overwritten at the end of onCreateView, depending on whether a POI was
        // passed.
        confirmButton.setEnabled(true);
        nameEdit = (EditText) view.findViewById(R.id.txt_name);
        addressText = (TextView) view.findViewById(R.id.txt_address);
        iconView = (ImageView) view.findViewById(R.id.icon_more);

        moreLayout = view.findViewById(R.id.more);
        moreLayout.setVisibility(View.GONE);
        expanded = false;
        iconView.setBackgroundResource(R.drawable.favorite_down);

        avoidCongestionBox = (CheckBox) view.findViewById(R.id.check_avoid_congestion);
        avoidFeeBox = (CheckBox) view.findViewById(R.id.check_avoid_fee);
        avoidHighRateBox = (CheckBox) view.findViewById(R.id.check_avoid_high_rate);

        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Disables confirm when the trimmed name is empty; for example, "   " disables it and
            // "a" enables it. The pre-fill setText also fires this watcher, but the setEnabled
            // call after it overrides the result, so the click handler checks the name again.
            @Override
            public void afterTextChanged(Editable s) {
                // Maps a null Editable to "", so the null test below never succeeds here.
                String name = s == null ? "" : s.toString();

                if (name == null || "".equals(name.trim())) {

                    confirmButton.setEnabled(false);

                } else {

                    confirmButton.setEnabled(true);
                }
            }
        });
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        view.findViewById(R.id.name_layout).setOnClickListener(this);
        view.findViewById(R.id.pic_bitmap).setOnClickListener(this);
        view.findViewById(R.id.preference_setting).setOnClickListener(this);
        view.findViewById(R.id.avoid_congestion).setOnClickListener(this);
        view.findViewById(R.id.avoid_fee).setOnClickListener(this);
        view.findViewById(R.id.avoid_high_rate).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title_text_name)).setText("添加快捷导航至桌面");
        // Arguments may be absent or lack the key; either way customPoi stays null.
        NodeFragmentBundle data = getNodeFragmentArguments();
        if (data != null && data.containsKey(CUSTOM_POI_KEY)) {
            customPoi = (CustomPoi) data.getObject(CUSTOM_POI_KEY);
        }
        if (customPoi != null) {
            nameEdit.setText(customPoi.getCustomName());
            // The address line prefers the POI name and falls back to its addr. If both are null
            // or empty, the text is cleared.
            String addr = customPoi.getPOI().getName();
            if (addr == null || addr.length() == 0) {
                addr = customPoi.getPOI().getAddr();
            }

            if (addr != null && addr.length() > 0) {
                addressText.setText(addr);
            } else {
                addressText.setText("");
            }
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_btn_left) {
            //强制隐藏键盘
            hideKeyboard();
            CC.closeTop();
        } else if (id == R.id.title_btn_right) {
            hideKeyboard();
            // Brand "flyme" (exact match) or "Meizu" (any case) gets a tip and no shortcut.
            String phoneModle = Build.BRAND;
            boolean isFlyme = phoneModle.equals("flyme") || phoneModle.equalsIgnoreCase("Meizu");
            if (isFlyme) {
                CC.showLongTips("该机型不支持此功能 ");
                return;
            }
            // With no POI, a confirm tap only hides the keyboard.
            if (customPoi != null) {
                POI poi = customPoi.getPOI();
                String name = nameEdit.getText().toString().trim();
                if ("".equals(name)) {
                    CC.showLongTips(getContext().getResources().getString(R.string.shortcut_name_not_allowed_empty));
                } else {
                    // The POI needs a point, because its latitude and longitude go into the navi
                    // URI below.
                    if (poi == null || poi.getPoint() == null) {
                        CC.showTips("请选择一个终点");
                    } else {
                        if (name == null || "".equals(name)) {
                            CC.showTips("请设定一个名称");
                        } else {
                            Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                            // The launcher's duplicate extra is set to false, and the trimmed name
                            // becomes the shortcut label.
                            shortcutIntent.putExtra("duplicate", false);
                            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
                            // A picked icon is sent as a bitmap extra; otherwise an icon resource
                            // from this app's context is sent.
                            if (iconDrawable == null) {
                                Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource
                                        .fromContext(getContext(),
                                                R.drawable.navishortcut);
                                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                                        iconResource);
                            } else {
                                Bitmap bitmap = iconDrawable.getBitmap();
                                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                            }
 
                            // Builds flags in a fixed order, congestion "2", high rate "8", fee
                            // "4", joined by "|". For example, congestion and fee checked give
                            // "2|4", only fee gives "4", and none gives "". Convert then turns
                            // this string into the strategy and flag numbers.
                            String navi_flags = "";
                            if (avoidCongestionBox.isChecked()) {
                                navi_flags = "2";
                            }
                            if (avoidHighRateBox.isChecked()) {
                                if (TextUtils.isEmpty(navi_flags)) {
                                    navi_flags = "8";
                                } else {
                                    navi_flags += "|8";
                                }
                            }
                            if (avoidFeeBox.isChecked()) {
                                if (TextUtils.isEmpty(navi_flags)) {
                                    navi_flags = "4";
                                } else {
                                    navi_flags += "|4";
                                }
                            }

                            int strategy = Convert.getNaviType(navi_flags);
                            int flag = Convert.getNaviFlags(navi_flags);
                            // The URI has the shape navi:lat,lon,1,strategy,amap,flag. For
                            // example, a point at 39.9, 116.4 yields "navi:39.9,116.4,1," followed
                            // by the strategy, ",amap," and the flag.
                            Intent intent = new Intent(
                                    "com.autonavi.minimap.ACTION",
                                    Uri.parse("navi:"
                                            + poi.getPoint().getLatitude()
                                            + ","
                                            + poi.getPoint().getLongitude()
                                            + ",1," + strategy + ",amap,"
                                            + flag));
                            intent.putExtra("name", name);
                            // These extras travel inside the launch intent, so they reach whatever
                            // handles the shortcut tap.
                            intent.putExtra("isFromShortcutNavi", true);
                            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                            // The success tip and finishFragment follow the broadcast at once,
                            // without waiting for any reply from the launcher.
                            getContext().sendBroadcast(shortcutIntent);
                            CC.showTips("一键导航桌面快捷方式创建成功");
                            finishFragment();
                        }
                    }
                }

            }
        } else if (id == R.id.name_layout) {
            // Focuses the field, then queues message 2001 to show the keyboard 500 ms later. Any
            // hideKeyboard call before then removes the pending message.
            nameEdit.requestFocus();
            Message msg = handler.obtainMessage();
            msg.what = 2001;
            handler.sendMessageDelayed(msg, 500);
        } else if (id == R.id.pic_bitmap) {
            //强制隐藏键盘
            hideKeyboard();

            // Asks the user plugin's photo picker for a cropped image. The String result is
            // treated as an image location and decoded to at most 96 by 96.
            Intent intent = new Intent("plugin.user.PickPhoto");
            intent.putExtra("title", "设置图标");
            intent.putExtra("crop", true);
            intent.putExtra("option", PhotoSelectIntent.Options.DEFALUT);
            intent.setPackage("com.autonavi.user");
            CC.startTask(intent, new Callback<String>() {

                @Override
                public void callback(String result) {
                    // Resets first, so an empty result or a decode failure leaves the default icon
                    // in use.
                    iconDrawable = null;
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            Bitmap bitmap = CameraUtil.getCompressBitmap(result, 96, 96);
                            iconDrawable = new BitmapDrawable(bitmap);
                        } catch (Throwable e) {
                            iconDrawable = null;
                            CC.showTips("获取图片失败!");
                        }
                    }
                }

                @Override
                public void error(Throwable ex, boolean isOnCallback) {
                    // Picker errors only show the exception's localized message; iconDrawable
                    // keeps its previous value.
                    CC.showTips(ex.getLocalizedMessage());
                }
            });
        } else if (id == R.id.preference_setting) {
            //强制隐藏键盘
            hideKeyboard();

            // Flips the panel visibility, the arrow drawable and the expanded flag together.
            if (expanded) {
                moreLayout.setVisibility(View.GONE);
                iconView.setBackgroundResource(R.drawable.favorite_down);
                expanded = false;
            } else {
                moreLayout.setVisibility(View.VISIBLE);
                iconView.setBackgroundResource(R.drawable.favorite_up);
                expanded = true;
            }
        } else if (id == R.id.avoid_congestion) {
            //强制隐藏键盘
            hideKeyboard();
            // Tapping the row toggles its checkbox, so the whole row acts as the checkbox.
            avoidCongestionBox.toggle();
        } else if (id == R.id.avoid_fee) {
            //强制隐藏键盘
            hideKeyboard();
            avoidFeeBox.toggle();
        } else if (id == R.id.avoid_high_rate) {
            //强制隐藏键盘
            hideKeyboard();
            avoidHighRateBox.toggle();
        }
    }

    //隐藏键盘
    private void hideKeyboard() {
        // Removes any queued show-keyboard message first, so a delayed 2001 cannot reopen the
        // keyboard after it is hidden.
        handler.removeMessages(2001);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the window token of nameEdit's window, so this works whichever view currently has
        // focus.
        imm.hideSoftInputFromWindow(nameEdit.getApplicationWindowToken(), 0);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment. It
     * handles only what 2001, which opens the keyboard on nameEdit.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2001:
                    InputMethodManager imm =
                            (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Targets nameEdit, which the name_layout tap has just focused.
                    imm.showSoftInput(nameEdit, 0);
                    break;
                default:
                    break;
            }
        }
    };
}
