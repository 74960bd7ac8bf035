package unnamed;

/**
 * 提供列表项显示内容的接口
 */
public interface ItemProvider {

    /**
     * 
     * @return 指定位置的列表项文本。
     */
    String getItemText(int index);

    /**
     * 
     * @return 是否已就绪。
     */
    boolean isReady();
}
