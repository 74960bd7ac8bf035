package unnamed;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.util.JavaScriptMethods;

/** The order pages that a web page opens (by "feature"): from which page, for which bridge. */
public final class OrderDialog {
    public NodeFragment fragment;
    private JavaScriptMethods jsMethods;

    public OrderDialog(NodeFragment fragment, JavaScriptMethods jsMethods) {
        this.fragment = fragment;
        this.jsMethods = jsMethods;
    }
}
