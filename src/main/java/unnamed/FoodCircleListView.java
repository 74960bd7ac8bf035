/*
 * Subclass of LifePoiTemplateAdapter that only passes its context to the superclass.
 */
package unnamed;

import android.content.Context;

public final class FoodCircleListView extends LifePoiTemplateAdapter {
        public FoodCircleListView(Context context) {
            super(context);
        }
    }
