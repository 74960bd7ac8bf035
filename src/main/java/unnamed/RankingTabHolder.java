/*
 * Holds a ranking tab's title and indicator views, found once at creation, so RankingTabAdapter's
 * onBindViewHolder can set them on every bind.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;
import com.autonavi.minimap.custom.R;

public final class RankingTabHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public View indicatorView;

    public RankingTabHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_ranking_tab);
        indicatorView = itemView.findViewById(R.id.line);
    }
}
