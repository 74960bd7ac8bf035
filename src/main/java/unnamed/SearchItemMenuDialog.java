/*
 * Bottom sheet of actions for one search-history entry: save the place to favorites, delete it
 * from history, or cancel. In history mode, onCreate shows the save button only for entries with
 * usable coordinates. It disables that button when the favorites store already holds a POI with
 * that name and point. onClick performs the chosen action, logs it, refreshes the map's
 * saved-point data when a fragment is attached, and always closes the dialog. dismiss drops the
 * fragment reference, so onClick checks it for null.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.db.helper.SearchHistoryHelper;
import com.autonavi.map.db.model.TipItem;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.log.LogManager;

public final class SearchItemMenuDialog extends AlertDialog implements android.view.View.OnClickListener {
    /**
     * Mode codes matching the literal cases 0 and 1 in the switches below; the constructor always
     * ends with mode set to modeHistory.
     */
    private final int modeHistory;
    private final int modeFavorite;
    private int mode;
    private TipItem tipItem;
    private Button collectButton;
    private Button cancelButton;
    private Button deleteButton;
    private ResultCallback listener;
    private Context context;
    private NodeFragment fragment;

    public SearchItemMenuDialog(Context context, TipItem tip, ResultCallback listener, NodeFragment fragment) {
        super(context);
        modeHistory = 0;
        modeFavorite = 1;
        mode = -1;
        tipItem = tip;
        this.context = context;
        this.fragment = fragment;
        this.listener = listener;
        mode = modeHistory;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setCanceledOnTouchOutside(true);
        Window dialogwindow = getWindow();
        dialogwindow.setContentView(R.layout.search_home_menu);
        dialogwindow.setGravity(Gravity.BOTTOM);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet spans the full width at the
        // bottom.
        dialogwindow.setLayout(-1, -2);
        dialogwindow.setWindowAnimations(R.style.custom_dlg_animation);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        collectButton = (Button) findViewById(R.id.btn_collect);
        collectButton.setOnClickListener(this);
        TextView titleTextView = (TextView) findViewById(R.id.title);
        // Only mode 0 sets up the save button and the title; any other mode keeps the layout's
        // defaults.
        switch (mode) {
            default:
                break;

            case 0: {
                // && binds before ||, so the button hides when both coordinates are at most 0, or
                // when the data type is 1; x 0, y 30 and data type 0 keep it visible.
                if (tipItem.getX() <= 0.0 && tipItem.getY() <= 0.0 || tipItem.getDataType() == 1) {
                    collectButton.setVisibility(View.GONE);
                } else {
                    collectButton.setVisibility(View.VISIBLE);
                }
                TipItem tip = tipItem;
                GeoPoint geo = new GeoPoint(tipItem.getX(), tipItem.getY());
                boolean isSaved = false;
                // Without the favorites service, isSaved stays false and the button stays enabled.
                IFavoriteFactory fatory = CC.getService(IFavoriteFactory.class);
                if (fatory != null) {
                    // The favorites store is looked up per account uid, and the check uses a POI
                    // rebuilt from the entry's name and coordinates.
                    isSaved = fatory.getFavoriteStore(fatory.getAccountInfo().getUid())
                            .contains(POIFactory.createPOI(tip.getName(), geo));
                }
                if (isSaved) {
                    // A saved entry shows a grey, disabled "saved" label, so it cannot be added
                    // again from here.
                    collectButton.setTextColor(context.getResources().getColor(R.color.collect_color_gray));
                    collectButton.setText(context.getString(R.string.v4_saved));
                    collectButton.setEnabled(false);
                } else {
                    collectButton.setTextColor(context.getResources().getColor(R.color.poidetail_dlg_right_btn_text_normal));
                    collectButton.setText(context.getString(R.string.v4_save));
                    collectButton.setEnabled(true);
                }
                titleTextView.setText(tipItem.getName());
                break;
            }
        }
    }

    @Override
    public final void onClick(View view) {
        if (view.equals(cancelButton)) {
            switch (mode) {
                case 0:
                    // Cancel only logs, with one code per mode; the dialog still closes at the end
                    // of onClick.
                    LogManager.actionLog(11102, 22);
                    break;

                case 1:
                    LogManager.actionLog(11102, 26);
                    break;
            }
        } else if (view.equals(collectButton)) {
            LogManager.actionLogV2("P00004", "B023");
            TipItem tipItem1 = tipItem;
            GeoPoint geoPoint = new GeoPoint(tipItem.getX(), tipItem.getY());
            FavoritePOI poi = POIFactory.createPOI(tipItem1.getName(), geoPoint).as(FavoritePOI.class);
            String addrStr = "";
            // Address choice: the terminals if present; otherwise the address alone when
            // ignoreDistrict is 1; otherwise the district followed directly by the address, with
            // no separator.
            if (!TextUtils.isEmpty(tipItem1.getTerminals()))
                addrStr = tipItem1.getTerminals();
            else if (1 == tipItem1.getIgnoreDistrict())
                addrStr = tipItem1.getAddr();
            else
                addrStr = tipItem1.getDistrict() + tipItem1.getAddr();
            poi.setAddr(addrStr);
            poi.setSaved(true);
            // An entry with no name takes its address as its name.
            if (TextUtils.isEmpty(poi.getName()) && !TextUtils.isEmpty(poi.getAddr())) {
                poi.setName(poi.getAddr());
            }
            IFavoriteFactory fatory = CC.getService(IFavoriteFactory.class);
            if (fatory != null) {
                fatory.getFavoriteStore(fatory.getAccountInfo().getUid()).add(poi);
                // Sync failures are caught and printed, so the POI stays added to the store and
                // the success toast still appears.
                try {
                    fatory.getSyncHelper(fragment).sync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ToastHelper.showLongToast(context.getString(R.string.poi_add_favourite_success));
            // Both null checks matter: dismiss clears fragment, and the fragment may have no map
            // container.
            if (fragment != null && fragment.getMapContainer() != null) {
                fragment.getMapContainer().getMapManager().getSaveManager().fetch();
            }
            if (listener != null) {

            }
        } else if (view.equals(deleteButton)) {
            switch (mode) {
                default:
                    break;

                case 0:
                    LogManager.actionLogV2("P00004", "B019");
                    // The removed item is then passed to the listener's onResult.
                    SearchHistoryHelper.getInstance(context).deleteItem(tipItem);
                    if (listener != null) {
                        listener.onResult(tipItem);
                    }
                    break;
            }
            if (fragment != null && fragment.getMapContainer() != null) {
                fragment.getMapContainer().getMapManager().getSaveManager().fetch();
            }
        }
        // Every button closes the dialog after its action, including delete in a mode where it
        // does nothing.
        dismiss();
    }

    @Override
    public final void dismiss() {
        // The dialog stops holding the fragment once closed; the null checks in onClick handle the
        // cleared reference.
        fragment = null;
        super.dismiss();
    }
}
