/*
 * Implements every SearchBarListener callback as an empty method, so subclasses override only the
 * events they need.
 */
package unnamed;

/**
 * 搜索条的状态监听类适配器，使用此类时，可选择性的覆盖自己感兴趣的方法
 */
public class SearchBarListenerAdapter implements SearchBarListener {

    @Override
    public void onSearchClick() { // 搜索框被点击

    }

    @Override
    public void onLeftButtonClick() { // 左侧按钮点击

    }

    @Override
    public void onSwitchClick(boolean checked) { // 切换按钮切换

    }

}
