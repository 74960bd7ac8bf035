package unnamed;

import org.json.JSONObject;

/**
 * Hotel search response for preloading results.
 * Parses the response with the result data in preload mode.
 */
public final class HotelPreloadResponse extends HotelSearchResponse {

    /* Parses in preload mode without setting the search page */
    @Override
    public final void parser(byte[] data) {
        // Unlike the parent, the preload flag is set and searchPage is not applied. handleResult
        // rolls the page back for this type without checking reloadPage.
        JSONObject json = super.parseHeader(data);
        if (errorCode == 1) {
            resultData.setPreload(true);
            resultData.parse(json);
            int resultCode = resultData.getErrorCode();
            if (resultCode != 1) {
                errorCode = resultCode;
            }
        }
    }
}
