package unnamed;

/**
 * 搜索条的控制类，用于对搜索条进行操作
 *
 */
public interface SearchBarController {

    /**
     * 重置搜索条的状态
     */
    void reset();

    /**
     * 隐藏搜索条
     */
    void hide();

    /**
     * 显示搜索条
     */
    void show();

    /**
     * 设置搜索条的状态监听器
     *
     * @param listener 监听器
     */
    void setListener(SearchBarListener listener);

    /**
     * 获得搜索条中搜索框的文字
     *
     * @return 搜索条中搜索框的文字
     */
    String getText();

    /**
     * 设置搜索条中搜索框的文字
     *
     * @param text 要设置的搜索框文字
     */
    void setText(String text);

    /**
     * 设置搜索条中切换按钮的状态
     *
     * @param checked 是否选中
     */
    void setSwitchChecked(boolean checked);
}
