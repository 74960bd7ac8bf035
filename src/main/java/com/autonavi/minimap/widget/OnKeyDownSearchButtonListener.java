/*
 * Declares one callback that hands a TipItem to its listener.
 */
package com.autonavi.minimap.widget;

import com.autonavi.map.db.model.TipItem;

public interface OnKeyDownSearchButtonListener {

	public void onKeyDownSearchButton(TipItem tip);

}
