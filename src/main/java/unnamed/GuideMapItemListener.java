/*
 * Callback that receives an integer type when a guide-map item is selected.
 */
package unnamed;

public interface GuideMapItemListener {
	void onGuideMapItemSelected(final int type);
}
