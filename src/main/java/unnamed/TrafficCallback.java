package unnamed;

/**
 * 定义加载路况的callback接口
 */
public interface TrafficCallback extends TrafficIndexCallback2, TrafficImageCallback{

}
