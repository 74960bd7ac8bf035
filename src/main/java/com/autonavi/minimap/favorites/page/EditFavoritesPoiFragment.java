/*
 * Lets the user edit a favorite POI's custom name, address, phone numbers, note and user remark,
 * then writes the values back onto the POI and stores it. onCreateView reads the POI and group
 * from the node arguments and fills the editors. It also builds a list of phone rows in
 * phoneLayout whose last child is kept as a blank entry row; the content and focus listeners add
 * and prune rows as the user types. On confirm, onClick joins the non-empty rows with ';', updates
 * and broadcasts when storage is open, refreshes favorites and the overlay, and finishes with OK.
 * The remark is edited on a separate page requested with code 1 and applied in onFragmentResult.
 */
package com.autonavi.minimap.favorites.page;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.favorites.FavoritePOI;
import com.autonavi.minimap.favorites.data.GroupItem;
import com.autonavi.minimap.favorites.data.ItemKey;
import com.autonavi.minimap.widget.ClearableEditText;

import unnamed.FavoriteChangeEvent;
import unnamed.FavoriteManager;
import unnamed.FavoriteRefresher;
import unnamed.FavoriteStorage;
import unnamed.Logger;

public class EditFavoritesPoiFragment extends NodeFragment implements View.OnClickListener  {
    private final int mode = 1;

    private GroupItem groupItem;
    private POI poi;

    private LinearLayout rootLayout;
    private ScrollView scrollView;/*触摸此节点，隐藏键盘*/
    private LayoutInflater inflater;
    private LinearLayout phoneLayout;
    private InputMethodManager inputMethodManager;/*隐藏键盘用*/
    private Button userRemarksButton;/*用户备注*/
    private ClearableEditText editName;/*POI名称编辑框*/
    private ClearableEditText editAddress;/*POI地址编辑框*/
    private ClearableEditText editContent;/*备注编辑框*/

    /**
     * Returning false leaves the touch unconsumed, so the scroll view still scrolls after the
     * keyboard is hidden.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            /*触摸，隐藏键盘*/
            hideKeyboard();
            return false;
        }
    };

    /**
     * When a phone row gains focus, removes at most one other empty row so blank rows do not pile
     * up in the middle of the list.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ClearableEditText editText = (ClearableEditText)v;
                /*判断除最后一个编辑框外的编辑框中有没有内容，除当前正准备编辑的编辑框以外的，如果为空，则删除*/
                int index = -1;
                int count = phoneLayout.getChildCount();
                // The last child is never checked because it is the trailing entry row, and index
                // keeps the highest empty match. Example: rows ["123", "", "", blank] with row 0
                // focused give index 2, so row 2 is removed and row 1 stays.
                for(int i=0; i<count-1; i++) {
                    ClearableEditText child = (ClearableEditText) phoneLayout.getChildAt(i);
                    if(child != editText && TextUtils.isEmpty(child.getEditableText().toString())) {
                        index = i;
                    }
                }
                if(-1 != index) {
                    phoneLayout.removeViewAt(index);/*删除一个*/
                }
            }
        }
    };

    /**
     * Keeps exactly one blank row at the end. When the trailing row gets content, a new blank row
     * wired with the same two listeners is appended after it.
     */
    ClearableEditText.EditorListener editorListener = new ClearableEditText.EditorListener() {
        @Override
        public final void haveContent(EditText editText, CharSequence text) {
            /*最后一个，增加编辑框*/
            if(phoneLayout.getChildAt(phoneLayout.getChildCount() - 1) == editText) {
                // Inflated with no parent, so the row gets the default LinearLayout params from
                // addView rather than the layout_ attributes of its layout file.
                ClearableEditText clearableEditText = (ClearableEditText)inflater.inflate(R.layout.clear_edit_text,null);
                clearableEditText.setContentListener(editorListener);
                clearableEditText.setOnFocusChangeListener(focusChangeListener);
                phoneLayout.addView(clearableEditText);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("zhangsan", "EditPOI.onCreateView()");

        /*获取参数*/
        NodeFragmentBundle bundle = this.getNodeFragmentArguments();
        this.poi = (POI)bundle.get("currentSelectedPoi");
        this.groupItem = (GroupItem)bundle.get("currentGroupItem");

        final View v = inflater.inflate(R.layout.favorite_poi_modify_fragment, container, false);
        TextView title = (TextView)v.findViewById(R.id.title_text_name);
        title.setText(R.string.edit_saved_fav_poi);
        View btnTilte = v.findViewById(R.id.title_btn_right);
        btnTilte.setVisibility(View.GONE);
        /*确定按钮*/
        v.findViewById(R.id.doconfirmmappoint).setVisibility(View.VISIBLE);
        v.findViewById(R.id.doconfirmmappoint).setOnClickListener(this);
        v.findViewById(R.id.title_btn_left).setOnClickListener(this);

        userRemarksButton = (Button)v.findViewById(R.id.user_remarks);
        editName = (ClearableEditText)v.findViewById(R.id.edit_name);
        editAddress = (ClearableEditText)v.findViewById(R.id.edit_address);
        editContent = (ClearableEditText)v.findViewById(R.id.edit_content);

        v.findViewById(R.id.user_remarks).setOnClickListener(this);
        v.findViewById(R.id.add_tagLayout).setOnClickListener(this);/*进入选择标签页*/
        this.phoneLayout = (LinearLayout) v.findViewById(R.id.phoneLayout);
        rootLayout = (LinearLayout)v.findViewById(R.id.layout_root);

        scrollView = (ScrollView)v.findViewById(R.id.scroll);
        scrollView.setOnTouchListener(touchListener);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);/*输入法，隐藏键盘用*/

        /*收藏夹POI数据*/
        FavoritePOI favoritesPoiData = (FavoritePOI)poi.as(FavoritePOI.class);
        String name = favoritesPoiData.getCustomName();
        if(TextUtils.isEmpty(name)) {
            name = favoritesPoiData.getName();
        }
        if(name == null) {
            name = "";
        }
        String address = favoritesPoiData.getCustomAddr();
        if(TextUtils.isEmpty(address)) {
            address = favoritesPoiData.getAddr();
        }
        if(address == null) {
            address = "";
        }

        editName.setText(name);
        editName.setSelection(name.length());
        editAddress.setText(address);
        editAddress.setSelection(address.length());

        /*初始化电话编辑框，填充数据*/
        phoneLayout.removeAllViews();
        String phoneString = favoritesPoiData.getCustomPhone();
        if(null == phoneString || phoneString.length() == 0) {
            phoneString = "";
        }
        // "".split(";") gives one empty element, and String.split drops trailing empty strings, so
        // "a;" gives ["a"] and "a;b" gives ["a", "b"].
        String[] phones = phoneString.split(";");

        // The onCreateView parameter shadows this field, so the field is filled separately; the
        // listeners use it to add rows later.
        if(null == this.inflater) {
            this.inflater = LayoutInflater.from(getContext());
        }

        // With a single element, "" becomes one blank row, which is also the trailing row, and
        // "123" becomes ["123", blank].
        if(1 == phones.length) {
            /*只有一个电话时：为空则只放一个空编辑框，不为空则再加一个空编辑框*/
            ClearableEditText editText = (ClearableEditText)this.inflater.inflate(R.layout.clear_edit_text,null);
            editText.setContentListener(editorListener);
            editText.setOnFocusChangeListener(focusChangeListener);
            // setText runs before addView, so if the content listener fires here this field is not
            // yet the last child and no extra row is added.
            editText.setText(phones[0]);
            phoneLayout.addView(editText);

            if(!TextUtils.isEmpty(phones[0])) {
                editText = (ClearableEditText) this.inflater.inflate(R.layout.clear_edit_text, null);
                editText.setContentListener(editorListener);
                editText.setOnFocusChangeListener(focusChangeListener);
                phoneLayout.addView(editText);
            }
        } else {
            // With several numbers, one row is made per element, then a blank trailing row
            // follows. Example: "1;2" gives ["1", "2", blank].
            for(int i=0; i<phones.length; i++) {
                ClearableEditText editText = (ClearableEditText)this.inflater.inflate(R.layout.clear_edit_text, null);
                editText.setContentListener(editorListener);
                editText.setOnFocusChangeListener(focusChangeListener);
                editText.setText(phones[i]);
                phoneLayout.addView(editText);
            }
            /*把最后一行放个空编辑框*/
            ClearableEditText editText = (ClearableEditText)this.inflater.inflate(R.layout.clear_edit_text, null);
            editText.setContentListener(editorListener);
            editText.setOnFocusChangeListener(focusChangeListener);
            phoneLayout.addView(editText);
        }

        /*填充备注*/
        editContent.setText(favoritesPoiData.getNote());
        // The selection is set only for a non-empty note, so a null note is never asked for its
        // length.
        if(!TextUtils.isEmpty(favoritesPoiData.getNote())) {
            editContent.setSelection(favoritesPoiData.getNote().length());
        }
        /*填充用户备注*/
        if(!TextUtils.isEmpty(favoritesPoiData.getCustomComment())) {
            userRemarksButton.setText(favoritesPoiData.getCustomComment());
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_tagLayout) {/*进入编辑标签页*/
            /*隐藏软键盘*/
            hideKeyboard();

            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject("currentSelectedPoi", poi);
            bundle.putObject("currentGroupItem", groupItem);
            // The tag page receives the same POI and group objects plus the page origin.
            bundle.putObject("pageFrom", PageFrom.DEFAULT_PAGE);
            startFragment(SelectTagFragment.class, bundle);
        } else if (id == R.id.title_btn_left) {
            /*隐藏软键盘*/
            hideKeyboard();
            // Closes the page without storing any edits.
            CC.closeTop();
        } else if (id == R.id.doconfirmmappoint) {
            String name = editName.getText().toString();/*名称*/
            String address = editAddress.getText().toString();/*地址*/
            StringBuilder phone = new StringBuilder();/*电话*/
            /*电话输入框，最后一个空编辑框除外*/
            int childCount = phoneLayout.getChildCount();
            // Skips the trailing blank row and drops empty rows, then trims each kept number, adds
            // ';' after it and removes the final ';'. Example: [" 12", "", "34", blank] gives
            // "12;34".
            for (int i = 0; i < childCount - 1; i++) {
                ClearableEditText rowText = (ClearableEditText) phoneLayout.getChildAt(i);
                String rowStr = rowText.getEditableText().toString();
                if (!TextUtils.isEmpty(rowStr)) {
                    phone.append(rowStr.trim()).append(";");
                }
            }
            if (phone.length() > 0) {
                phone.deleteCharAt(phone.length() - 1);
            }
            String content = editContent.getText().toString();/*备注*/

            /*编辑框数据处理*/
            boolean success = false;/*名称为空，不允许保存*/
            // A name that is blank after trimming blocks the save with a tip, and the page stays
            // open.
            if (TextUtils.isEmpty(name.trim())) {
                CC.showTips(getString(R.string.fav_custom_name_empty_tip));
            } else {
                /*更新收藏夹POI*/
                FavoritePOI myPoi = (FavoritePOI)poi.as(FavoritePOI.class);
                myPoi.setCustomName(name.trim());
                myPoi.setCustomAddr(address.trim());
                myPoi.setCustomPhone(phone.toString().trim());

                myPoi.setCustomComment(userRemarksButton.getText().toString().trim());/*备注*/
                myPoi.setNote(content.trim());

                /*收藏已存*/
                myPoi.setSaved(true);
                FavoriteStorage favoritesDBManager = FavoriteManager.getStorage(getContext());
                POI poi = this.poi;
                // The database update and change event run only when storage has an open database;
                // the refresh and overlay reload below run either way.
                if(null != favoritesDBManager.database) {/*未初始化时不更新*/
                    /*更新数据库*/
                    favoritesDBManager.updatePoi(poi);

                    /*广播*/
                    favoritesDBManager.notifyChange(new FavoriteChangeEvent(ItemKey.createPoiItemKey(poi),0,2));
                }

                FavoriteRefresher.getInstance(getContext()).refresh();

                /*更新图层*/
                MapSharePreference mapSharePreference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
                // The saved-POI overlay is reloaded only when its preference is on, which defaults
                // to true.
                boolean isShowLayer = mapSharePreference.getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.isSaveOverLay, true);
                if(isShowLayer) {
                    getMapContainer().getMapManager().getSaveOverlay().loadSaves();
                }

                success = true;
            }

            // success stays false only when the name is blank, so the page finishes only after a
            // save.
            if(success) {
                /*隐藏软键盘*/
                hideKeyboard();
                setResult(NodeFragment.ResultType.OK);
                finishFragment();
            }
        } else if (id == R.id.user_remarks) {
            /*隐藏软键盘*/
            hideKeyboard();/*用户备注*/
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putString("currentCustomComment", userRemarksButton.getText().toString().trim());
            // Request code 1 must match the check in onFragmentResult. The current remark is
            // passed so the remark page can start from it.
            startFragmentForResult(UserRemarkFragment.class, bundle, 1);
        }
    }

    /*用户备注页面返回结果*/
    @Override
    public void onFragmentResult(Class<? extends NodeFragment> fragmentClass, int requestCode, NodeFragment.ResultType resultType, NodeFragmentBundle bundle) {
        // Only OK results for request 1 are applied. An empty returned remark leaves the button
        // text as it was.
        if(resultType == NodeFragment.ResultType.OK) {
            if(requestCode == 1) {
                String userRemarks = bundle.getString("result");
                if (!TextUtils.isEmpty(userRemarks)) {
                    userRemarksButton.setText(userRemarks);/*用户备注*/
                }
            }
        }
    }

    /**
     * Needs onCreateView to have set inputMethodManager and scrollView. Their window token is used
     * to hide the keyboard only while the input method is active.
     */
    final void hideKeyboard() {
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(scrollView.getWindowToken(), 0);
        }
    }
}
