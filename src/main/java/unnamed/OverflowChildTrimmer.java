/*
 * Hides the last child of a layout when the children are wider than the space available, reading
 * both widths from the Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public final class OverflowChildTrimmer implements ChildTrimmer {

    private Bundle args;

    public OverflowChildTrimmer(Bundle args) {
        this.args = args;
    }

    @Override
    public void trim(View rootView) {
        final int title_width = args.getInt("self_width");
        final int children_width = args.getInt("children_width");

        float scaleRatio = rootView.getContext().getResources()
                .getDisplayMetrics().density;
        // The space is self_width less 15dp in pixels. At density 2.0 and self_width 300, that is
        // 300 - 30 = 270, so children_width 280 hides the last child. A missing key reads as 0.
        int preDrawWidth = Math.round(title_width
                - scaleRatio * 15.0F);

        if (rootView instanceof ViewGroup) {
            ViewGroup mainLayout = (ViewGroup) rootView;

            // 子控件总宽度超出时，隐藏最后一个子控件
            if (children_width > preDrawWidth) {
                int lastChildIndex = mainLayout.getChildCount() - 1;
                if (lastChildIndex + 1 > 0 && lastChildIndex >= 0) {
                    View lastChild = mainLayout.getChildAt(lastChildIndex);
                    if (lastChild != null) {
                        // layout(0, 0, 0, 0) gives the child zero size without changing its
                        // visibility; a later layout pass of the parent can place it again.
                        lastChild.layout(0, 0, 0, 0);
                    }
                }
            }
        }
    }

}
