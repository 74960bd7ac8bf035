/*
 * Fills one walking-route step row. The constructor looks up the row's icons, text views and
 * layouts in the given root view; then bindAction shows a step's icon and its two formatted action
 * lines, or showStartingPoint shows the start marker instead. The step's flags and action code
 * decide which RouteFootActionFormater builds the text, and a line whose formatted text is null
 * has its whole layout hidden. The next-step layout is hidden in the constructor when showNext is
 * false; bindAction never touches it, and showStartingPoint always hides it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.foot.util.RouteFootActionFormater;

public final class FootActionViewHolder {
    public ImageView icon;
    public ImageView nextIcon;
    private TextView currentAction;
    public TextView nextAction;
    private LinearLayout promptLayout;
    private LinearLayout currentLayout;
    public LinearLayout nextLayout;
    private final boolean showNext;
    public final Context context;
    private final View rootView;
    public int type;

    public FootActionViewHolder(View view, Context context) {
        this(view, context, true);
    }

    public FootActionViewHolder(View view, Context context, boolean showNext) {
        this.type = -1;
        this.rootView = view;
        this.context = context;
        this.showNext = showNext;
        this.nextLayout = (LinearLayout)this.rootView.findViewById(R.id.next_layout);
        // Visibility 8 is View.GONE and 0 is View.VISIBLE, here and below.
        if (!this.showNext) {
            this.nextLayout.setVisibility(8);
        }

        this.currentLayout = (LinearLayout)this.rootView.findViewById(R.id.linearLayout_current);
        this.promptLayout = (LinearLayout)this.rootView.findViewById(R.id.linearLayout_prompt);
        this.nextAction = (TextView)this.rootView.findViewById(R.id.next_action);
        this.currentAction = (TextView)this.rootView.findViewById(R.id.current_action);
        this.icon = (ImageView)this.rootView.findViewById(R.id.icon);
        this.nextIcon = (ImageView)this.rootView.findViewById(R.id.next_icon);
    }

    /**
     * The branches are checked in order. goStraight wins over every action code, then code 15 uses
     * the arrival formatter, then codes accepted by ZouIconMapper.isTurnAction other than 36 use
     * the walking-facility formatter, and everything else falls to the turning formatter. The
     * current line gets the road name and the prompt line gets the next road name, both with the
     * same distance.
     */
    public final void bindAction(int iconRes, int action, boolean goStraight, String roadName, int distance, String nextRoadName) {
        this.icon.setImageResource(iconRes);
        // Both texts are cleared first, so a row rebound to a new step keeps no text from the
        // previous step when one of its layouts ends up hidden.
        this.nextAction.setText("");
        this.currentAction.setText("");
        CharSequence firstAction;
        CharSequence secondAction;
        if (goStraight) {
            firstAction = RouteFootActionFormater.GO_STRAIGHT.formatSegmentFirstAction(action, roadName, distance);
            secondAction = RouteFootActionFormater.GO_STRAIGHT.formatSegmentSecondAction(action, nextRoadName, distance);
        } else if (action == 15) {
            firstAction = RouteFootActionFormater.ARRIVE.formatSegmentFirstAction(action, roadName, distance);
            secondAction = RouteFootActionFormater.ARRIVE.formatSegmentSecondAction(action, nextRoadName, distance);
        } else if (ZouIconMapper.isTurnAction(action) && action != 36) {
            firstAction = RouteFootActionFormater.WALKING_FACILITY.formatSegmentFirstAction(action, roadName, distance);
            secondAction = RouteFootActionFormater.WALKING_FACILITY.formatSegmentSecondAction(action, nextRoadName, distance);
        } else {
            firstAction = RouteFootActionFormater.TURNING.formatSegmentFirstAction(action, roadName, distance);
            secondAction = RouteFootActionFormater.TURNING.formatSegmentSecondAction(action, nextRoadName, distance);
        }

        if (firstAction == null) {
            this.currentLayout.setVisibility(8);
        } else {
            this.currentLayout.setVisibility(0);
            this.currentAction.setText(firstAction);
        }

        if (secondAction == null) {
            this.promptLayout.setVisibility(8);
        } else {
            this.nextAction.setText(secondAction);
            this.promptLayout.setVisibility(0);
        }
    }

    public final void showStartingPoint() {
        this.icon.setImageResource(R.drawable.zou_start);
        this.nextIcon.setImageDrawable(null);
        this.nextLayout.setVisibility(8);
        this.nextAction.setText("");
        this.promptLayout.setVisibility(8);
        this.currentLayout.setVisibility(0);
        this.currentAction.setText(RouteFootActionFormater.NAVI_STARTING_POINT.formatSegmentFirstAction(0, "", 0));
    }
}
