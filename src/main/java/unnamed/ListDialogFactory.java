/*
 * Builds a settings choice dialog for a type code from 1 to 7. It fills option labels, optional
 * per-option descriptions and a title from string resources, then attaches a QuickAutoNaviAdapter
 * that receives the current selection. Item clicks are forwarded to an OnItemPickListener with the
 * index and label. The factory is a single instance reached through SingletonHolder, and an
 * unsupported type yields null.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.car.quicknaviwidget.QuickAutoNaviAdapter;
import com.autonavi.minimap.widget.ListDialog;

import java.util.ArrayList;
import java.util.List;

public final class ListDialogFactory {
    private ListDialogFactory() {
    }

    /**
     * The instance is created when the JVM first initializes this holder class, which happens
     * lazily and at most once.
     */
    public static final class SingletonHolder {
        private static final ListDialogFactory instance = new ListDialogFactory();

        public static ListDialogFactory getInstance() {
            return instance;
        }
    }

    /**
     * strSel is handed to the adapter as the current selection, listener may be null, and any type
     * outside 1 to 7 returns null.
     */
    public final ListDialog createDialog(Activity activity, int listDiaogType, String strSel,
            final OnItemPickListener listener) {
        ListDialog listDialog = null;

        // 选项列表
        final List<String> items = new ArrayList<String>();
        // Matched to items by index. Type 1 adds null first so its offline description lines up
        // with the second option, and types 3 to 7 add no descriptions.
        final List<String> descriptions = new ArrayList<String>();

        String title = "";

        listDialog = new AutoNaviListDialog(activity);

        // Only types 6 and 7 switch to the style without a checkbox.
        QuickAutoNaviAdapter.Style itemStyle = QuickAutoNaviAdapter.Style.ITEM_WITH_CHECKBOX;

        switch (listDiaogType) {
            case 3:
                items.add(CC.getApplication().getString(R.string.quickautonavi_setting_navi_mode_2d));
                items.add(CC.getApplication().getString(R.string.quickautonavi_setting_navi_mode_3d));
                title = CC.getApplication().getString(R.string.quickautonavi_setting_navi_mode);
                break;

            case 1:
                descriptions.add(null);

                items.add(CC.getApplication().getString(R.string.quickautonavi_setting_search_route_in_net_inline));

                items.add(CC.getApplication().getString(R.string.quickautonavi_setting_search_route_in_net_offline));
                descriptions.add(CC.getApplication().getString(
                        R.string.quickautonavi_setting_search_route_in_net_offline_sub)); // 描述

                title = CC.getApplication().getString(R.string.quickautonavi_setting_search_route_in_net_text);
                break;

            case 2:
                items.add(CC.getApplication().getString(R.string.quickautonavi_setting_broadcast_mode_greenhand));
                descriptions.add(CC.getApplication().getString(R.string.quickautonavi_setting_broadcast_mode_greenhand_sub));

                items.add(CC.getApplication().getString(R.string.quickautonavi_setting_braodcast_mode_classic));
                descriptions.add(CC.getApplication().getString(R.string.quickautonavi_setting_broadcast_mode_classic_sub));

                title = CC.getApplication().getString(R.string.quickautonavi_setting_broadcast_mode);
                break;

            case 4:
                items.add(CC.getApplication().getString(R.string.quickautonavi_setting_day_night_mode_day));
                items.add(CC.getApplication().getString(R.string.quickautonavi_setting_day_night_mode_night));
                items.add(CC.getApplication().getString(R.string.quickauotnavi_setting_day_night_mode_auto));

                title = CC.getApplication().getString(R.string.quickautonavi_setting_day_night_mode);
                break;

            case 5:
                items.add(CC.getApplication().getString(R.string.quickautonavi_setting_car_direction_carhead));
                items.add(CC.getApplication().getString(R.string.quickautonavi_setting_car_direction_northhead));

                title = CC.getApplication().getString(R.string.quickautonavi_setting_car_direction);

                break;
            // Types 6 and 7 share the same two options, title and style.
            case 6:
            case 7:
                items.add(CC.getApplication().getString(R.string.quickautonavi_setting_car_edit));
                items.add(CC.getApplication().getString(R.string.quickautonavi_setting_car_delete));

                title = CC.getApplication().getString(R.string.quickautonavi_setting_carplate_edite);
                itemStyle = QuickAutoNaviAdapter.Style.ITEM_WHITHOUT_CHECKBOX;
                break;

            default:
                return null;
        } // switch

        if (items.size() <= 0) {
            listDialog = null;
        } else {
            listDialog.setDlgTitle(title); // 设置标题
            final ListView listView = listDialog.getListView();
            QuickAutoNaviAdapter adapter = new QuickAutoNaviAdapter(activity, items, descriptions, strSel); // 适配器
            adapter.style = itemStyle;
            listView.setAdapter(adapter);
            listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        // The position indexes items in the order they were added. For example,
                        // with type 4, 0 is day, 1 is night and 2 is auto.
                        listener.onItemPick(position, items.get(position));
                    }
                }
            });
        } // else

        return listDialog;
    }

    /**
     * 选项点击回调接口
     */
    public interface OnItemPickListener {
        /**
         * Receives the zero-based index of the clicked option and its displayed label.
         */
        void onItemPick(int listItemIndex, String content);
    }
}
