package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.mapinterface.AbstractPoiDetailView;

/**
 * The footer card of one POI on the map: its name, its address, the bus alias row and the row of a
 * child station, and a route button (PoiDetailViewHelper binds it to a page).
 */
public class PoiDetailPanel extends AbstractPoiDetailView {

    /** Told when the card is tapped to see the POI's details. */
    public interface DetailClickListener {
        void onDetailClick(POI poi);
    }

    /** The same tap, as the single-POI map page listens to it. */
    public interface PoiClickListener {
        void onPoiClick(POI poi);
    }

    private final TextView mainTitle;
    private final TextView viceTitle;
    private final TextView deepInfo;
    /** The distance to the POI, and the line above the buttons; the page shows or hides them. */
    public final TextView distanceText;
    public final View divider;
    final Button routeButton;
    private POI poi;

    /** enabled: the card answers taps (its route button). */
    public PoiDetailPanel(Context context, boolean enabled) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(0xFFFFFFFF);
        mainTitle = new TextView(context);
        mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mainTitle.setTextColor(0xFF222222);
        viceTitle = new TextView(context);
        viceTitle.setTextColor(0xFF666666);
        deepInfo = new TextView(context);
        deepInfo.setTextColor(0xFF666666);
        distanceText = new TextView(context);
        distanceText.setTextColor(0xFF1A66CC);
        divider = new View(context);
        divider.setBackgroundColor(0xFFDDDDDD);
        View aliasLine = new View(context);
        aliasLine.setId(R.id.line_child_alias);
        aliasLine.setBackgroundColor(0xFFDDDDDD);
        TextView aliasText = new TextView(context);
        aliasText.setId(R.id.txt_child_alias);
        aliasText.setTextColor(0xFF666666);
        // The child station row that the map pages fill (setPoiFooterDetail).
        LinearLayout childStation = new LinearLayout(context);
        childStation.setId(R.id.child_station_ll);
        childStation.setVisibility(GONE);
        TextView stationNum = new TextView(context);
        stationNum.setId(R.id.station_num);
        stationNum.setTextColor(0xFF666666);
        childStation.addView(stationNum);
        routeButton = new Button(context);
        routeButton.setText(R.string.home_tab_route);
        routeButton.setEnabled(enabled);
        addView(mainTitle);
        addView(viceTitle);
        addView(deepInfo);
        addView(distanceText);
        addView(aliasLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        addView(aliasText);
        addView(childStation);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        addView(routeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        reset();
    }

    /** index 0: a tap on the card opens the details through the listener. */
    public void setDetailClickListener(int index, final DetailClickListener listener) {
        if (index != 0) {
            return;
        }
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (poi != null) {
                    listener.onDetailClick(poi);
                }
            }
        });
    }

    public void setPoiClickListener(int index, final PoiClickListener listener) {
        setDetailClickListener(index, listener == null ? null : new DetailClickListener() {
            @Override
            public void onDetailClick(POI poi) {
                listener.onPoiClick(poi);
            }
        });
    }

    /** The POI's extra line (e.g. rating, price); hidden when empty. */
    public void setDeepinfo(String info) {
        deepInfo.setText(info);
        deepInfo.setVisibility(info == null || info.length() == 0 ? GONE : VISIBLE);
    }

    public POI getPoi() {
        return poi;
    }

    @Override
    public void setPoi(POI poi) {
        this.poi = poi;
    }

    @Override
    public void setMainTitle(String title) {
        mainTitle.setText(title);
    }

    @Override
    public void setViceTitle(String title) {
        viceTitle.setText(title);
        viceTitle.setVisibility(title == null || title.length() == 0 ? GONE : VISIBLE);
    }

    @Override
    public void reset() {
        poi = null;
        mainTitle.setText("");
        setViceTitle("");
        setDeepinfo(null);
        findViewById(R.id.line_child_alias).setVisibility(GONE);
        ((TextView) findViewById(R.id.txt_child_alias)).setText("");
    }

    @Override
    public void refreshByScreenState(boolean landscape) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                landscape ? TIPSHEIGHTINLAND : TIPSHEIGHTINPORT);
        if (getLayoutParams() == null) {
            setLayoutParams(params);
        } else {
            getLayoutParams().height = params.height;
            requestLayout();
        }
    }

    @Override
    public void adjustMargin() {
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(margin, getPaddingTop(), margin, getPaddingBottom());
    }
}
