/*
 * Declares what a filter popup must support: loading one or more conditions, choosing a selected
 * index, showing and dismissing the popup, updating the extra conditions, and registering a
 * listener to be told of selections.
 */
package com.autonavi.map.manger;

import com.autonavi.minimap.widget.SceneFilterPopupDialog;
import com.autonavi.server.data.Condition;

import java.util.List;

public interface IFilterPopup {
    public void setData(Condition condition);

    public void setData(List<Condition> list);

    /**
     * The listener set here is the callback that receives the user's choice.
     */
    public void setOnFilterSelectListener(IFilterSelectListener listener);

    public void setData(List<Condition> list, boolean refresh);

    public void setSelectIndex(int index);

    public void setSelectIndex(int index, boolean needSelect);

    public void dismiss();

    public void popup();

    public void updateMoreCondition(String moreConditions);

    public void setMoreConditionView(SceneFilterPopupDialog view);
}
