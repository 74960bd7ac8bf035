/*
 * Starts a taxi order. showOrderDialog first requires the user to accept a declaration dialog and
 * stores that acceptance in preferences. startOrderFlow then opens the order screen when a mobile
 * number is known, or the verification screen when it is not. The number is kept in the same
 * preferences file, encoded with serverkey on save and decoded on read.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.Logs;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.map.taxi.TaxiOrderFragment;
import com.autonavi.map.taxi.TaxiVerifyCodeFragment;
import com.autonavi.minimap.widget.ConfirmDlg;
import com.autonavi.server.aos.serverkey;

/**
 * 打车工具集．
 */
public final class TaxiOrderHelper {
    /**
     * Static so the click listener built in showOrderDialog can dismiss the dialog it belongs to.
     */
    static ConfirmDlg confirmDialog;

    public static SharedPreferences getPrefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return CC.getApplication().getSharedPreferences("SharedPreferences", 0);
    }

    public static void showOrderDialog(final NodeFragment fragment, final POI startPoi, final POI endPoi) {
        // Nothing happens when the fragment is null or inactive. The click handler checks again
        // because the user may answer after the fragment has gone.
        if (fragment != null && fragment.isActive()) {
            if (!hasAgreed()) {
                confirmDialog = new ConfirmDlg(fragment.getActivity(), new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (fragment.isActive()) {
                            int id = view.getId();
                            if (id == R.id.cancel) {
                                confirmDialog.dismiss();
                            } else if (id == R.id.confirm) {
                                // Agreement is stored before the flow starts, so later calls skip
                                // the dialog.
                                setAgreed();
                                startOrderFlow(fragment, startPoi, endPoi);
                            }
                        }
                    }
                }, R.layout.taxi_declare);
                confirmDialog.show();
                return;
            }
            startOrderFlow(fragment, startPoi, endPoi);
        }
    }

    static void startOrderFlow(NodeFragment fragment, POI startPoi, POI endPoi) {
        // When no number is saved, a logged-in account's bound number fills the gap and is saved
        // for next time.
        String savedMobile = getSavedMobile();
        if (TextUtils.isEmpty(savedMobile)) {
            String bindingMobile = CC.getAccount().getBindingMobile();
            if (CC.getAccount().isLogin() && !TextUtils.isEmpty(bindingMobile)) {
                saveMobile(bindingMobile);
                savedMobile = bindingMobile;
            }
        }
        // An empty value here means neither source had a number, so the user goes to the
        // verification screen with request code 1010 instead of the order screen.
        if (savedMobile.equals("")) {
            NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
            nodeFragmentBundle.putBoolean("VERIFYED_TO_VOICE", true);
            fragment.startFragmentForResult(TaxiVerifyCodeFragment.class, nodeFragmentBundle, 1010);
            return;
        }
        NodeFragmentBundle nodeFragmentBundle2 = new NodeFragmentBundle();
        nodeFragmentBundle2.putObject("startPoi", startPoi);
        nodeFragmentBundle2.putObject("endPoi", endPoi);
        fragment.startFragment(TaxiOrderFragment.class, nodeFragmentBundle2);
    }

    public static void setAgreed() {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean("agree_taxi", true);
        edit.apply();
    }

    public static boolean hasAgreed() {
        return getPrefs().getBoolean("agree_taxi", false);
    }

    public static String getSavedMobile() {
        SharedPreferences prefs = getPrefs();
        String str = "";
        String string = prefs.getString("mobile_taxi_autonavi", str);
        // An empty stored value returns "" without decoding.
        return TextUtils.isEmpty(string) ? str : serverkey.amapDecode(string);
    }

    public static void saveMobile(String str) {
        if (TextUtils.isEmpty(str)) {
            // An empty number is only logged; it is still encoded and saved.
            Logs.w("Warning", "mobile is null or empty.");
        }
        getPrefs().edit().putString("mobile_taxi_autonavi", serverkey.amapEncode(str)).apply();
    }
}
