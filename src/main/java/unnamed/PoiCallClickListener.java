/*
 * Handles the call button of a POI row by reading the POI's phone string, which may hold several
 * numbers separated by semicolons, then either showing a list dialog or dialling one number
 * directly. For types starting with "1001" or "1002", every number gets a label from string
 * resources, chosen by whether it starts with "400", and is shown in the dialog. Dialog entries
 * have the form display text, "$", number.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.autonavi.common.model.POI;
import com.autonavi.common.utils.PhoneUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;

final class PoiCallClickListener implements View.OnClickListener {
    /**
     * Used only to reach the fragment's activity for the dialog or the call.
     */
    final BusLineResultAdapter outer;
    final POI poi;
    
    /**
     * @param poi
     *            poi数据
     */
    PoiCallClickListener(BusLineResultAdapter outerAdapter, POI poi) {
        this.outer = outerAdapter;
        this.poi = poi;
    }
    
    public void onClick(View v) {
        // TextUtils.isEmpty treats null as empty, so a missing or empty phone makes the click do
        // nothing.
        if (!TextUtils.isEmpty(this.poi.getPhone())) {
            String poiType = poi.getType();
            // Only the first four characters are compared, e.g. type "100105" becomes "1001";
            // shorter types are compared whole.
            if (poiType.length() >= 4) {//取到分类id的前四位
                poiType = poiType.substring(0, 4);
            }
            if ("1001".equals(poiType) || "1002".equals(poiType)) {
                String phoneNumber = this.poi.getPhone();
                ArrayList<String> nameAndNumber = new ArrayList<String>();
                // A single number is still labelled and shown in the dialog, not dialled directly.
                if (phoneNumber.indexOf(";") < 0) {
                    if (phoneNumber.startsWith("400")) {
                        // For "4001234567" the entry is the booking label, left bracket, the
                        // number, right bracket, "$", the number.
                        nameAndNumber.add(ResUtil.getString(BusLineResultAdapter.class, R.string.busline_phone_booking) + ResUtil.getString(BusLineResultAdapter.class, R.string.busline_left_bracket) + phoneNumber
                                + ResUtil.getString(BusLineResultAdapter.class, R.string.busline_right_bracket) + "$" + phoneNumber);
                    } else {
                        nameAndNumber.add(ResUtil.getString(BusLineResultAdapter.class, R.string.busline_reception_phone) + ResUtil.getString(BusLineResultAdapter.class, R.string.busline_left_bracket) + phoneNumber
                                + ResUtil.getString(BusLineResultAdapter.class, R.string.busline_right_bracket) + "$" + phoneNumber);
                    }
                } else {
                    // split drops trailing empty pieces, so "a;b;" yields two entries, while
                    // "a;;b" keeps an empty middle entry.
                    String[] strArray = phoneNumber.split(";");
                    for (int i = 0; i < strArray.length; i++) {
                        if (strArray[i].startsWith("400")) {
                            nameAndNumber.add(ResUtil.getString(BusLineResultAdapter.class, R.string.busline_phone_booking) + ResUtil.getString(BusLineResultAdapter.class, R.string.busline_left_bracket) + strArray[i]
                                    + ResUtil.getString(BusLineResultAdapter.class, R.string.busline_right_bracket) + "$" + strArray[i]);
                        } else {
                            nameAndNumber.add(ResUtil.getString(BusLineResultAdapter.class, R.string.busline_reception_phone) + ResUtil.getString(BusLineResultAdapter.class, R.string.busline_left_bracket) + strArray[i]
                                    + ResUtil.getString(BusLineResultAdapter.class, R.string.busline_right_bracket) + "$" + strArray[i]);
                        }
                    }
                }
                // Can be zero only when splitting leaves nothing, e.g. a phone of just ";".
                if (nameAndNumber.size() > 0) {// 拨打电话
                	PhoneUtil.showPhoneCallListDlg(nameAndNumber, outer.fragment.getActivity(), 11101);
                }
            } else {
                String phoneName = this.poi.getPhone();
                // Greater than zero rather than not -1: a phone starting with a semicolon, like
                // ";123", is dialled whole instead of listed.
                if (phoneName.indexOf(";") > 0) {
                    ArrayList<String> nameAndNumber = new ArrayList<String>();
                    String[] strArray = phoneName.split(";");
                    for (int i = 0; i < strArray.length; i++) {
                        // Here the raw number is its own display text, e.g. "123$123".
                        nameAndNumber.add(strArray[i] + "$" + strArray[i]);
                    }
                    if (nameAndNumber.size() > 0) {// 拨打电话
                        PhoneUtil.showPhoneCallListDlg(nameAndNumber, outer.fragment.getActivity(), 11101);
                    }
                } else {
                	//如果一般服务电话只有一个，也要走到这里
                	PhoneUtil.makeCall(this.outer.fragment.getActivity(), phoneName);
                }
            }
        }
    }
}
