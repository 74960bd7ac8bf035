/*
 * Holds a list of tip items; the annotation names PoiTipsParser as its parser, and tips starts
 * null.
 */
package unnamed;

import com.autonavi.common.URLBuilder;
import com.autonavi.map.db.model.TipItem;
import com.autonavi.map.search.net.parser.PoiTipsParser;

import java.util.ArrayList;

@URLBuilder.ResultProperty(parser = PoiTipsParser.class)
public final class PoiTipsResult {
    public ArrayList<TipItem> tips;

    public PoiTipsResult() {
        this.tips = null;
    }
}
