package unnamed;

import com.autonavi.minimap.life.hotel.model.HotelSearchToMapResultData;

import org.json.JSONObject;

/**
 * Hotel search response handler.
 * Holds the parsed HotelSearchToMapResultData from the server response.
 */
public class HotelSearchResponse extends RequestAwareResponser {

    /** Parsed response data. */
    protected HotelSearchToMapResultData resultData;

    /** Search page set on the result data when parsing. */
    protected int searchPage = 1;

    /** When set, a failed search restores the last search page. */
    public boolean reloadPage;

    public HotelSearchResponse() {
        resultData = new HotelSearchToMapResultData();
    }

    /**
     * Constructor passing the given string to the result data.
     *
     * @param targetClassName value passed to HotelSearchToMapResultData
     */
    public HotelSearchResponse(String targetClassName) {
        resultData = new HotelSearchToMapResultData(targetClassName);
    }

    /** Returns the parsed result data. */
    public final HotelSearchToMapResultData getResultData() {
        return resultData;
    }

    /**
     * Parse the server JSON response into the result data and take over
     * its error code when it is not 1.
     */
    @Override
    public void parser(byte[] data) {
        // parseHeader sets errorCode. The body is parsed only when it is 1.
        JSONObject json = super.parseHeader(data);
        if (errorCode == 1) {
            resultData.setPreload(false);
            // searchPage must be set before parser runs, because it is applied here, ahead of
            // parse.
            resultData.setSearchPage(searchPage);
            resultData.parse(json);
            int resultCode = resultData.getErrorCode();
            // A body-level error replaces the header's 1, so handleResult treats it as a failure.
            if (resultCode != 1) {
                errorCode = resultCode;
            }
        }
    }

    @Override
    public String getErrorDesc(int code) {
        return ErrorMessages.getErrorMessage(code);
    }

    /** Returns the result data. */
    @Override
    public final RequestSetter getRequestSetter() {
        return resultData;
    }
}
