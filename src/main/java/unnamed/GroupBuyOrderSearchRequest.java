/*
 * Sends a group-buy POI search and feeds the answer into a result object that keeps pages across
 * requests. The page number comes from setWrapper or a constructor, and parser uses it to decide
 * whether to clear the result before parsing the new page. The same result object also serves as
 * the request setter and as what getResult returns.
 */
package unnamed;

import com.autonavi.minimap.life.groupbuy.network.param.GroupBuyWrapper;

import com.autonavi.minimap.life.groupbuy.model.GroupBuyOrderSearchToMapResultData;
import com.autonavi.minimap.life.groupbuy.model.IGroupBuyOrderSearchToMapResult;
import com.autonavi.minimap.life.groupbuy.model.IGroupBuyResult;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 团购POI点搜索请求
 */
public final class GroupBuyOrderSearchRequest extends GroupBuyResultRequest {
    
    /**
     * 团购POI搜索结果实体
     */
    public IGroupBuyOrderSearchToMapResult result = null;
    /**
     * Defaults to 1, so a request made without a page number clears earlier results on its first
     * successful answer.
     */
    public int pageNumber = 1;
    /** The search API asks for a cached answer first when set. */
    public boolean useCache = false;

    /** The request this answer is for; its page number decides whether earlier results reset. */
    public void setWrapper(GroupBuyWrapper wrapper) {
        pageNumber = wrapper.pagenum;
        applyRequest(wrapper);
    }

    public void setParams(GroupBuyWrapper wrapper) {
        setWrapper(wrapper);
    }
    public GroupBuyOrderSearchRequest(){
        result = new GroupBuyOrderSearchToMapResultData(); 
    }
    public GroupBuyOrderSearchRequest(int pageNum){
        result = new GroupBuyOrderSearchToMapResultData();
        pageNumber = pageNum;
    }
    
    /**
     * Keeps whatever result is passed, null included; parser then skips parsing entirely.
     */
    public GroupBuyOrderSearchRequest(IGroupBuyOrderSearchToMapResult result){
    

        this.result = result;    
    }
    
    public GroupBuyOrderSearchRequest(String poiId){
        result = new GroupBuyOrderSearchToMapResultData(poiId);    
    }
    
    public GroupBuyOrderSearchRequest(String poiId, HashMap<String,String> params){
        result = new GroupBuyOrderSearchToMapResultData(poiId);    
        // Extra params reach the result only when non-null.
        if( params != null){
            result.setParams(params);
        }
    }

    @Override
    public void parser(byte[] response) {

        JSONObject root = super.parseHeader(response);
        
        // Only errorCode 1 parses the body; any other code leaves the result untouched. Page 1
        // clears what earlier pages stored, while later pages parse into the existing result
        // without a reset.
        if(errorCode == 1){
            
            if(result != null){
                if(pageNumber == 1){
                    result.resetAll();
                }
                
                result.setCurPage(pageNumber);
                result.setCurDownloadPage(pageNumber);
                result.parse(root);
            }
        }
    }

    @Override
    public String getErrorDesc(int errorCode) {
        return ErrorMessages.getErrorMessage(errorCode);
    }
    @Override
    public RequestSetter getRequestSetter() {
        
        return result;
    }
    @Override
    public IGroupBuyResult getResult() {
        return result;
    }

}
