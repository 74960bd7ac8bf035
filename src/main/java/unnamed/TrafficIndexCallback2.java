package unnamed;

/**
 * 路况指数callback接口
 */
public interface TrafficIndexCallback2 {

    /**
     * @param state 路况指数
     */
    void onIndexLoaded(String state);
    
    /**
     * 路况指数异常处理
     */
    void onIndexError();
}
