/*
 * Subclass of LifePoiTemplateAdapter that only passes its context to the superclass.
 */
package unnamed;

import android.content.Context;

public final class FoodNearListView extends LifePoiTemplateAdapter{
        public FoodNearListView(Context context) {
            super(context);
        }
    }
