package unnamed;

import com.autonavi.common.utils.OneClickListener;

/**
 * The same as OneClickListener: one click of a quick series.
 */
public abstract class SingleClickListener extends OneClickListener {
}
