package unnamed;

/**
 * 搜索条的状态监听类，对SearchBar的事件进行监听
 */
public interface SearchBarListener {

    /**
     * 当搜索条的搜索框被点击时，回调此函数
     */
    public void onSearchClick(); // 搜索框被点击

    /**
     * 当搜索条左侧按钮点击时，回调此函数
     */
    void onLeftButtonClick(); // 左侧按钮点击

    /**
     * 当搜索条中的切换按钮点击时，回调此函数
     *
     * @param checked 切换按钮是否选中
     */
    void onSwitchClick(boolean checked); // 切换按钮切换

}
