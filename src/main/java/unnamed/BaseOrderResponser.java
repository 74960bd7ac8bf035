package unnamed;

import com.autonavi.minimap.life.order.base.model.IOrderSearchResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of an order list request: the header, then (code 1) one page of orders into
 * searchResult; page 1 drops the earlier pages.
 */
public abstract class BaseOrderResponser extends BaseResponser {
    public IOrderSearchResult searchResult;

    public BaseOrderResponser(int page) {
        super(page);
        searchResult = createSearchResult();
    }

    protected abstract IOrderSearchResult createSearchResult();

    @Override
    public void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
        JSONObject json = super.parseHeader(data);
        if (errorCode == 1 && json != null) {
            if (pageNum == 1) {
                searchResult.resetAll();
            }
            searchResult.setPage(pageNum);
            searchResult.parse(json);
        }
    }

    @Override
    public String getErrorDesc(int code) {
        return errorMessage;
    }
}
