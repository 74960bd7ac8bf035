package com.autonavi.common.utils;

/**
 * Told which item of a list of options was chosen.
 */
public interface OnClickItemListener {
	void onClickItem(int index);
}
