/*
 * Shows a bottom menu for one favorite tag and its group, offering add, modify, delete and cancel.
 * Add and modify open PoiAddTagFragment or AddTagFragment for a result and then close the menu;
 * onFragmentResult passes whatever comes back up as this menu's result. Delete confirms through a
 * ClearHistoryDialogFragment, then clears the group's tag, removes the tag from the tag store,
 * saves and returns OK.
 */
package com.autonavi.minimap.favorites.page;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.DialogNodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.favorites.data.GroupItem;
import com.autonavi.minimap.fragment.widget.ClearHistoryDialogFragment;
import com.autonavi.plugin.app.PluginDialog;

import unnamed.DialogSetupCallback;
import unnamed.FavoriteManager;

public class EditTagMenuDialog extends DialogNodeFragment implements View.OnClickListener {
    /**
     * Tag text from the arguments, handed on to both the add page and the modify page.
     */
    String currentTag;
    /**
     * Group for the tag; when it is null, confirming the delete does nothing.
     */
    GroupItem groupItem;
    private final int addTagRequestCode = 1;
    private final int modifyTagRequestCode = 2;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final Dialog createDialog() {
        // dialog theme resource id
        return new PluginDialog(getActivity(), R.string.dialog_theme_name) {
            // Runs on each layout pass and pins the window to full width, content height and the
            // bottom edge of the screen.
            protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
                Window window = getWindow();
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
            }
        };
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        NodeFragmentBundle nodeFragmentArguments = getNodeFragmentArguments();
        this.currentTag = nodeFragmentArguments.getString("key_current_tag");
        this.groupItem = (GroupItem) nodeFragmentArguments.getObject("key_current_group_item");
        // Inflated with no parent, so the root gets explicit full-width, wrap-content params
        // below.
        View rootView = layoutInflater.inflate(R.layout.favorite_tag_modify_menu_dialog_fragment, null);
        rootView.findViewById(R.id.btn_addmore).setOnClickListener(this);
        rootView.findViewById(R.id.btn_delete).setOnClickListener(this);
        rootView.findViewById(R.id.btn_modify).setOnClickListener(this);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return rootView;
    }

    public void onClick(View view) {
        int id = view.getId();
        // Opens the add page with the tag as a string and EDIT_TAG as the source under request
        // code 1, then finishes the menu.
        if (id == R.id.btn_addmore) {
            NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
            nodeFragmentBundle.putString("currentTag", this.currentTag);
            nodeFragmentBundle.putObject("fromPage", PageFrom.EDIT_TAG);
            startFragmentForResult(PoiAddTagFragment.class, nodeFragmentBundle, 1);
            finishFragment();
        } else if (id == R.id.btn_modify) {
            NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
            nodeFragmentBundle.putObject("currentTag", this.currentTag);
            nodeFragmentBundle.putObject("currentGroupItem", this.groupItem);
            // isAddOneTag is passed as false, and the modify page runs under request code 2.
            nodeFragmentBundle.putObject("isAddOneTag", Boolean.valueOf(false));
            startFragmentForResult(AddTagFragment.class, nodeFragmentBundle, 2);
            finishFragment();
        } else if (id == R.id.btn_delete) {
            final ClearHistoryDialogFragment clearHistoryDialogFragment = new ClearHistoryDialogFragment();
            // Any dismissal of the confirmation also finishes this menu.
            clearHistoryDialogFragment.dismissListener = new DialogInterface.OnDismissListener() {
                public final void onDismiss(DialogInterface dialogInterface) {
                    EditTagMenuDialog.this.finishFragment();
                }
            };
            clearHistoryDialogFragment.callback = new DialogSetupCallback() {
                @Override
                public final void onSetup() {
                    clearHistoryDialogFragment.titleText = getString(R.string.fav_delete_tag_dialog_title).toString();
                    clearHistoryDialogFragment.clearText = getString(R.string.fav_delete);
                    clearHistoryDialogFragment.clearListener = new View.OnClickListener() {
                        public final void onClick(View view) {
                            // deletePoiTag runs on the group before the store entry, looked up by
                            // groupItem.getTag(), is removed and the store is saved.
                            if (groupItem != null) {
                                groupItem.deletePoiTag();
                                FavoriteManager.getTagData(getActivity()).deleteTag(groupItem.getTag());
                                FavoriteManager.getTagData(getActivity()).saveTags();
                                // The OK result carries no bundle.
                                setResult(NodeFragment.ResultType.OK, null);
                                finishFragment();
                                CC.showLongTips(EditTagMenuDialog.this.getString(R.string.fav_delete_tag_tip));
                            }
                        }
                    };
                    // The delete button is shown before the views are built.
                    clearHistoryDialogFragment.clearButton.setVisibility(View.VISIBLE);
                    clearHistoryDialogFragment.showCancelButton().setupViews();
                }
            };
            clearHistoryDialogFragment.show(getFragmentManager(), "clearHistoryDialog");
            // Hides the menu while the confirmation is open; the dismiss listener finishes it.
            hideDialog();
        } else if (id == R.id.btn_cancel) {
            finishFragment();
        }
    }

    public void onFragmentResult(Class<? extends NodeFragment> cls, int i, NodeFragment.ResultType resultType, NodeFragmentBundle nodeFragmentBundle) {
        // Every request code and result type is forwarded, so a cancel in a child page also closes
        // this menu with that result.
        super.onFragmentResult(cls, i, resultType, nodeFragmentBundle);
        setResult(resultType);
        finishFragment();
    }
}
