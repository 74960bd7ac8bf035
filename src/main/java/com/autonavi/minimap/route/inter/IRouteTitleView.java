/*
 * Declares the title bar of the route result page. It exposes the right button and footer view,
 * enables and styles that button with text, and sets a background resource. Two enums name the
 * button styles and the route icons the title shows.
 */
package com.autonavi.minimap.route.inter;

import android.view.View;
import android.widget.Button;

import proguard.annotation.KeepClassMemberNames;
import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

@KeepClassMemberNames
@KeepName
@KeepImplementations
public interface IRouteTitleView {

    Button getRightButton();

    View getOnFooterButton();



    void setRightButtonEnabled(boolean enabled);

    void setRightBtnStyle(final RightButtonStyle style,String content);

    void setTitleBackground(int res);

    /**路线 右边按钮背景风格*/
    public enum RightButtonStyle {
        BLUE,
        GRAY,
        WHITE,
        HIDDEN,
    }

    /**路线 左图标*/
    public static enum TitleIcons {
        SHOW_ON_FOOT_ONLY(1), SHOW_BUS_ONLY(2), SHOW_BUS_ON_FOOT(3), SHOW_CAR_ONLY(4), SHOW_CAR_ONFOOT(5), SHOW_CAR_BUS(6), SHOW_CAR_BUS_ONFOOT(
                7), SHOW_TITLE_TEXTVIEW(8), SHOW_NAVI_MODE(9) ;
        public int value;

        TitleIcons(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }

        /**
         * Does a linear scan of values() for a matching code. Any code outside 1 to 9, such as 0
         * or 42, falls back to SHOW_CAR_BUS_ONFOOT (7) instead of returning null.
         */
        public static TitleIcons getType(int value) {
            TitleIcons[] icons = values();
            int length = icons.length;

            for (int i = 0; i < length; ++i) {
                TitleIcons e = icons[i];
                if (e.getValue() == value) {
                    return e;
                }
            }
            return SHOW_CAR_BUS_ONFOOT;
        }
    }
}
