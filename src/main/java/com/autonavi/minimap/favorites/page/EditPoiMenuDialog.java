/*
 * Shows a bottom-sliding menu of actions for one favorite POI taken from the node arguments:
 * delete, edit, move to a tag, share or cancel. Delete opens a confirmation dialog and hides this
 * menu, which finishes once that dialog is dismissed; a confirmed delete removes the POI by
 * coordinates and name, reloads the overlay and returns OK. Edit opens the edit page for a result
 * and hides the menu; onFragmentResult passes that page's result back to this menu's caller. Share
 * opens the share panel, closes the menu at once, and handles the chosen entry in a callback.
 */
package com.autonavi.minimap.favorites.page;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.share.ShareCallback;
import com.autonavi.common.refactshare.ShareType;
import com.autonavi.common.utils.SendToCarHelper;
import com.autonavi.map.fragmentcontainer.DialogNodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.fragment.PoiDetailWebFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.favorites.data.GroupItem;
import com.autonavi.minimap.fragment.widget.ClearHistoryDialogFragment;
import com.autonavi.sdk.http.app.ConfigerHelper;

import unnamed.DialogSetupCallback;
import unnamed.FavoriteManager;

public class EditPoiMenuDialog extends DialogNodeFragment implements View.OnClickListener {
    /**
     * Set in onCreateView; the delete and share callbacks still read these fields after the menu
     * has been hidden or finished.
     */
    Context context;
    POI poi;
    GroupItem groupItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is applied in onCreate so that it is in place before the view is built.
        this.setDialogStyle(1, R.style.BottomInFullScreenDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = this.getContext();
        NodeFragmentBundle bundle = this.getNodeFragmentArguments();
        // These argument keys differ from the ones the edit and tag pages read, so the handlers
        // below repack the POI and group under "currentSelectedPoi" and "currentGroupItem".
        this.poi = (POI)bundle.getObject("key_poi");
        this.groupItem = (GroupItem)bundle.getObject("key_current_group_item");
        View view = inflater.inflate(R.layout.favorite_poi_modify_menu_dialog_fragment, container, false);
        view.findViewById(R.id.btn_delete).setOnClickListener(this);
        view.findViewById(R.id.btn_modify).setOnClickListener(this);
        view.findViewById(R.id.btn_team).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_share).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_delete) {
            final ClearHistoryDialogFragment fragment = new ClearHistoryDialogFragment();
            // Runs whenever the confirmation closes, whether confirmed or cancelled, so the hidden
            // menu is always finished afterwards.
            fragment.dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialog) {
                    EditPoiMenuDialog.this.finishFragment();
                }
            };
            // Builds the dialog's title, delete button and cancel button when the dialog sets
            // itself up.
            fragment.callback = new DialogSetupCallback() {
                @Override
                public final void onSetup() {
                    fragment.setTitle(R.string.fav_delete_poi_dialog_title).setClearButton(R.string.fav_delete, new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            // With a null POI the delete button does nothing. Otherwise the POI is
                            // matched by point x, y and name, and OK plus a result bundle goes to
                            // the menu's caller.
                            if (poi != null) {
                                FavoriteManager.getStorage(getActivity()).deletePoi(poi.getPoint().x, poi.getPoint().y, poi.getName());
                                getMapContainer().getMapManager().getSaveOverlay().loadSaves();
                                NodeFragmentBundle bundle = new NodeFragmentBundle();
                                bundle.putInt("result", 0);
                                setResult(NodeFragment.ResultType.OK, bundle);
                                finishFragment();
                                CC.showTips(context.getString(R.string.fav_delete_poi_tip));
                            }
                        }
                    }).showCancelButton().setupViews();
                }
            };
            fragment.show(getFragmentManager(), "clearHistoryDialog");
            // The menu is hidden instead of finished so it stays alive to finish itself through
            // the dismiss listener.
            hideDialog();
        } else if (i == R.id.btn_modify) {/*进入编辑页*/
            // With a null POI the edit entry does nothing.
            if(null != poi) {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putObject("currentSelectedPoi", poi);
                bundle.putObject("currentGroupItem", groupItem);
                // Request code 0; the edit page's result comes back through onFragmentResult,
                // which forwards it and finishes.
                startFragmentForResult(EditFavoritesPoiFragment.class, bundle, 0);
                hideDialog();
            }
        } else if (i == R.id.btn_team) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject("currentSelectedPoi", poi);
            bundle.putObject("currentGroupItem", groupItem);
            bundle.putObject("pageFrom", PageFrom.DEFAULT_PAGE);
            // The menu finishes right after starting the tag page, so no result from that page
            // comes back here.
            startFragment(SelectTagFragment.class, bundle);
            finishFragment();
        } else if (i == R.id.btn_cancel) {
            finishFragment();
        } else if (i == R.id.btn_share) {
            ShareType type = new ShareType();
            type.setVisibleEntries(0, 1, 5, 3, 4);
            // The callback gets the chosen entry type. Types 0, 1, 3, 4, 5 and 8 to 11 go to the
            // share controller with that type, 6 shares a QR code, and 2 opens a web page for
            // sending to the car.
            CC.Ext.openShare(type, new ShareCallback() {
                @Override
                public void onShareEntryChoose(int shareType) {
                    // Each branch shares a clone of the POI rather than the menu's own object;
                    // this.poi must be non-null here.
                    POI poi = EditPoiMenuDialog.this.poi.clone();
                    if(shareType == 1){
                        CC.Ext.getShareController().sharePOI(poi, null, 1);
                    }else if(shareType == 0){
                        CC.Ext.getShareController().sharePOI(poi, null, 0);
                    }else if(shareType == 2){/*发送到车*/
                        NodeFragmentBundle bundle = new NodeFragmentBundle();
                        // When the config says to load the page from the network, a fixed page
                        // address is used. Otherwise SendToCarHelper builds the address from
                        // longitude, latitude, name, address and id, with "" for an empty id.
                        if (ConfigerHelper.getInstance().isLoadPoiPageFromInternet()) {/*是否从网络加载*/
                            bundle.putString("url", "https://tpl.dev.example/andh/exData2car.html");
                        } else {
                            bundle.putString("url", new SendToCarHelper().getUrl(context.getApplicationContext(), poi.getPoint().getLongitude()+"", poi.getPoint().getLatitude()+"",
                                    poi.getName(), poi.getAddr(), TextUtils.isEmpty(poi.getId())?"":poi.getId()));
                        }
                        bundle.putString("title", context.getString(R.string.fav_send_to_car));
                        startFragment(PoiDetailWebFragment.class, bundle);
                    }else if(shareType == 5){
                        CC.Ext.getShareController().sharePOI(poi, null, 5);
                    }else if(shareType == 3){
                        CC.Ext.getShareController().sharePOI(poi, null, 3);
                    }else if(shareType == 4){
                        CC.Ext.getShareController().sharePOI(poi, null, 4);
                    }else if(shareType == 6){/*二维码*/
                        CC.Ext.getShareController().sharePoiQRCode(poi);
                    }else if(shareType == 8){
                        CC.Ext.getShareController().sharePOI(poi, null, 8);
                    }else if(shareType == 9){
                        CC.Ext.getShareController().sharePOI(poi, null, 9);
                    }else if(shareType == 10){
                        CC.Ext.getShareController().sharePOI(poi, null, 10);
                    }else if(shareType == 11){
                        CC.Ext.getShareController().sharePOI(poi, null, 11);
                    }
                }
            });
            // The menu closes as soon as the share panel opens; the callback still uses this
            // instance's context and poi.
            finishFragment();
        }
    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> fragmentClass, int requestCode, NodeFragment.ResultType resultType, NodeFragmentBundle bundle) {
        // Forwards the edit page's result type and bundle unchanged to the menu's own caller, then
        // closes the menu.
        super.onFragmentResult(fragmentClass, requestCode, resultType, bundle);
        setResult(resultType, bundle);
        finishFragment();
    }
}
