package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The traffic light bar (TMC bar) of the navigation screen: the route drawn as coloured segments
 * along the bar, and a cursor that marks how far the car has come.
 */
public class DriveInfoHolder {
    public View baseView;
    public ImageView cursorView;
    public LinearLayout barContainer;
    public LinearLayout container;
    /** Length of the bar in pixels; barWidth and maxWidth are the same length along the bar. */
    public int barHeight;
    public int cursorHeight;
    public int barWidth;
    public int maxWidth;
    /** Route length in metres that the bar stands for. */
    public int totalLength;
    public int remainLength;
    public boolean hasDrawn;
    public boolean isShowing;
    public int displayIndex;
    public int itemCount;

    public void setTotalLength(int length) {
        totalLength = length;
        barWidth = barHeight;
        maxWidth = barHeight;
        container = barContainer;
    }

    public void setTotalDistance(int length) {
        setTotalLength(length);
    }

    public void setRemainDistance(int remain) {
        updateRemainDistance(remain);
    }

    /** Moves the cursor to the part of the bar that is already driven. */
    public void updateRemainDistance(int remain) {
        remainLength = remain;
        if (cursorView == null || totalLength <= 0) {
            return;
        }
        int driven = Math.max(0, Math.min(totalLength, totalLength - remain));
        int offset = (int) ((long) barHeight * driven / totalLength) - cursorHeight / 2;
        cursorView.setTranslationY(barHeight - cursorHeight - Math.max(0, offset));
    }

    /** Colour of an engine traffic status: 1 clear, 2 slow, 3 jammed, 4 very jammed, -1 no data. */
    static int statusColor(int status) {
        switch (status) {
            case 1:
                return Color.rgb(0x1D, 0xB2, 0x4A);
            case 2:
                return Color.rgb(0xF5, 0xC2, 0x1B);
            case 3:
                return Color.rgb(0xE6, 0x3B, 0x2E);
            case 4:
                return Color.rgb(0x9E, 0x1A, 0x12);
            case -1:
                return Color.rgb(0x99, 0x99, 0x99);
            default:
                return Color.rgb(0x4A, 0x90, 0xE2);
        }
    }

    /** Adds one segment of the given length in pixels, the first segment at the bar's end. */
    public void addSegment(int status, int length) {
        if (barContainer == null || length <= 0) {
            return;
        }
        View segment = new View(barContainer.getContext());
        segment.setBackgroundColor(statusColor(status));
        barContainer.addView(segment, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, length));
        itemCount++;
    }

    public boolean hasContent() {
        return hasDrawn && totalLength > 0;
    }

    public boolean hasData() {
        return hasContent();
    }
}
