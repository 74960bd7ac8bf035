/*
 * Holds one request's outcome: the URL given at construction, request type, JSON body, error
 * message and response text, plus a private success flag and an error-code enum.
 */
package app.result;

import org.json.JSONObject;

public final class ResultInfo {

    private boolean success = false;

    // 请求Url & body
    public String url;
    public String requestType;
    public JSONObject body;
    
    // 错误信息
    public String errorMessage;
    
    // 返回结果
    public String responseText;
    
    // 错误码
    public static enum ErrorCode {
    	NONE_ERROR, 
    	FUNCTION_NOT_FOUND, 
    	INVALID_PARAMETER, 
    	RUNTIME_ERROR, 
    	NONE_PERMISS,
    }
    
    public ResultInfo(String url) {
    	this.url = url;
    }

}
