/*
 * Parses a movie search reply into a MovieSearchResultData created for the given city code.
 */
package unnamed;

import com.autonavi.minimap.life.movie.model.IMovieSearchResult;
import com.autonavi.minimap.life.movie.model.MovieSearchResultData;
import com.autonavi.server.AbstractAOSResponser;

import org.json.JSONObject;

/**
 * 电影搜索Responser
 */
public final class MovieSearchResponser extends AbstractAOSResponser {

    public IMovieSearchResult searchResult = null;

    private int page = 1;

    public MovieSearchResponser(String cityCode) {
        searchResult = new MovieSearchResultData(cityCode);
    }

    @Override
    public final void parser(byte[] data) {
        // 1.解析Header协议
        JSONObject jSONObject = super.parseHeader(data);
        // Only code 1 from the header is parsed; since page stays 1 in this class, each successful
        // parse resets the result before filling it as the first page.
        if(errorCode == 1){
            // 第一页时重置结果内容，其他页时不重置
            if (page == 1) {
                searchResult.resetAll();
            }
            searchResult.setCurPage(page);
            searchResult.parse(jSONObject);
        }
    }

    @Override
    public final String getErrorDesc(int code) {
        return ErrorMessages.getErrorMessage(code);
    }
}
