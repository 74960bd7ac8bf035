/*
 * Describes an order category by a type code, a label string and an icon. createCategories works
 * as a factory: any instance builds a fresh list of five categories from three parallel arrays,
 * index by index, and the calling instance itself is left unchanged.
 */
package unnamed;

import com.autonavi.minimap.custom.R;

import java.util.ArrayList;

/**
 * 订单类型（团购、酒店、景点、火车票、排队）
 *
 */
public final class OrderCategory {
    public int type;
    public int labelRes;
    public int iconRes;
    private final int[] typeCodes = {4097, 4098, 4099, 4101, 4102};
    private final int[] labelResIds = {R.string.life_order_category_groupbuy,
            R.string.life_order_category_hotel, R.string.life_order_category_viewpoint,
            R.string.life_order_category_trainticket, R.string.life_order_category_queue};
    private final int[] iconResIds = {R.drawable.mine_order_groupon, R.drawable.mine_order_hotel,
            R.drawable.mine_order_ticket, R.drawable.mine_order_train, R.drawable.mine_order_queue};

    public OrderCategory() {
        super();
    }

    public final ArrayList<OrderCategory> createCategories() {
        ArrayList<OrderCategory> categories = new ArrayList<OrderCategory>();
        // The loop is bounded by the label array, so all three arrays must keep equal length and
        // matching order. For example, index 3 yields type 4101 with the train ticket label and
        // the train icon.
        for (int i = 0; i < labelResIds.length; ++i) {
            OrderCategory category = new OrderCategory();
            category.type = typeCodes[i];
            category.iconRes = iconResIds[i];
            category.labelRes = labelResIds[i];
            categories.add(category);
        }
        return categories;
    }
}
