package com.autonavi.minimap.life.bank;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.search.inter.IPoiSearchUrlFactory;
import com.autonavi.minimap.search.inter.ISearchManager;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.minimap.widget.ProgressDlg;

import unnamed.BankParser;

/** The bank entry (life code 22): after the bank home request finds banks, the banks around the point. */
public class BankManager {
    /** Shown while the bank home request runs; shared by all calls. */
    public static ProgressDlg progressDlg;

    /** Ends the progress and lists the banks around the point through the around search. */
    public static class BankManagerCallBack implements Callback<String> {
        private final GeoPoint point;

        public BankManagerCallBack(GeoPoint point) {
            this.point = point;
        }

        @Override
        public void callback(String answer) {
            dismiss();
            // BankParser shows its own tip for an answer without banks.
            if (BankParser.parseResponse(answer) == null) {
                return;
            }
            ISearchManager searchManager = CC.getService(ISearchManager.class);
            IPoiSearchUrlFactory urlFactory = CC.getService(IPoiSearchUrlFactory.class);
            if (searchManager != null && urlFactory != null) {
                PoiSearchUrlWrapper around = urlFactory.arroundSearch(CC.getApplication().getString(R.string.life_bank_keyword), null, this.point, 1);
                searchManager.searchAround(around, null, 1, null);
            }
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            dismiss();
            CC.showTips(CC.getApplication().getString(R.string.ic_net_error_tipinfo));
        }

        private static void dismiss() {
            if (progressDlg != null && progressDlg.isShowing()) {
                progressDlg.dismiss();
            }
        }
    }
}
