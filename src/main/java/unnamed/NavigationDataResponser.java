/*
 * Parses a response by letting the base read the header and then passing the entire byte array to
 * the NavigationDataResult given at construction. When the base reports non-empty notice content,
 * that text is formatted into a coin message string resource and stored on the result.
 * getErrorDesc supplies no description.
 */
package unnamed;

import android.content.res.Resources;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.car.navi.navidata.NavigationDataResult;
import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 算路响应
 */
public final class NavigationDataResponser extends AbstractAOSResponser {

    private NavigationDataResult result;

    public NavigationDataResponser(final NavigationDataResult result) {
        this.result = result;
    }

    @Override
    public void parser(final byte[] data) throws UnsupportedEncodingException, JSONException {
        // Without a result, nothing is parsed, not even the header.
        if (result == null) {
            return;
        }

        // Null or empty data returns early, leaving the result untouched.
        if (data == null || data.length <= 0) {
            return;
        }
        this.parseHeader(data);
        int dataLen = data.length;
        result.parseData(data, 0, dataLen);

        if (!TextUtils.isEmpty(getNoticeContent())) {
            String strCoins = getNoticeContent();
            Resources res = CC.getApplication().getResources();
            String strNavigationCoin = res.getString(R.string.autonavi_rank_response_gold_coin);
            // The notice text fills the resource's format argument. For example, a notice of "5"
            // is inserted as 5.
            String strResultCoin = String.format(strNavigationCoin, strCoins);
            result.setScoreStr(strResultCoin);
        }
    }

    @Override
    public String getErrorDesc(int error) {
        return null;
    }
}
