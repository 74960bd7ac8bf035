/*
 * Base for search result cards: subclasses must handle showing and hiding, and may override
 * bindData, whose default binds nothing.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import com.autonavi.server.data.SearchPOI;

public abstract class SearchCardHolder extends TemplateViewHolder {
    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;
    public String title;

    public abstract void onHide();

    public abstract void onShow();

    public void bindData(PoiResultAdapter poiResultAdapter, SearchPOI searchPOI) {
    }

    public SearchCardHolder(View view) {
        super(view);
        // The title starts empty, not null.
        this.title = "";
    }
}
