/*
 * Caps the width of a TextView named by a resource id string in the Bundle, so it fits beside a
 * neighbour within a given total width minus margins.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public final class ViewTextAdjuster implements ViewBinder {
    private Bundle params;

    public ViewTextAdjuster(Bundle params) {
        this.params = params;
    }

    @Override
	public final void bindView(View root) {
        String id = this.params.getString("id");
        // A missing or non-positive margin falls back to 40 dp below; self and child_width default
        // to 0 when absent.
        int totalMargin = this.params.getInt("TOTAL_MARGIN", -1);
        if (!TextUtils.isEmpty(id)) {
            View view = root.findViewById(root.getContext().getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
            if (view != null) {
                if (totalMargin <= 0) {
                    totalMargin = Math.round(40.0f * view.getContext().getResources().getDisplayMetrics().density);
                }
                int self = this.params.getInt("self");
                int width = this.params.getInt("child_width");
                if (view instanceof TextView) {
                    int totalUsed = totalMargin + width;
                    int maxwidth = self - totalUsed;
                    TextView tv = (TextView) view;
                    // If margins and neighbour already exceed self, the current measured width
                    // shrinks by the overflow.
                    if (maxwidth < 0) {
                        tv.setMaxWidth(tv.getMeasuredWidth() + maxwidth);
                        return;
                    } else {
                        TextPaint paint = tv.getPaint();
                        if (paint != null) {
                            int textWidth = Math.round(paint.measureText(tv.getText().toString()));
                            int offset = textWidth - tv.getMeasuredWidth();
                            int maxTextWidth = self - totalUsed;
                            int delta = Math.round(5.0f * view.getContext().getResources().getDisplayMetrics().density);
                            // Reserves the text's excess over its measured width plus 5 dp; e.g.
                            // at density 2 with self 250, margin 80, child 100, text 300 and
                            // measured 200, 70 minus 110 gives -40, so the cap is 260; a positive
                            // remainder caps at the full text width instead.
                            maxTextWidth -= offset + delta;
                            if (maxTextWidth > 0) {
                                tv.setMaxWidth(textWidth);
                                return;
                            } else {
                                tv.setMaxWidth(maxTextWidth + textWidth);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }
}
