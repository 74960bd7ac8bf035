/*
 * Fills a search-result card with up to two bus lines taken from the adapter's search result, one
 * per row, plus a "more" link when the result reports more than two lines. bindData writes each
 * row's name, optional status label, live-bus icon, start and end stops, service hours and fare.
 * It hides each piece that has no data, so a recycled view never keeps an old value. Row clicks go
 * back to the adapter as codes 100 and 101, and the more link goes to the adapter's listener. When
 * a status label is shown, fitTitleWidth may narrow the name view so the label still fits on the
 * screen.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.server.data.SearchPOI;

import java.util.List;

public final class BusLineViewHolder extends SearchCardHolder {

    /**
     * Views of the first bus row; the fields from poiNameView2 on hold the same pieces for the
     * second row, which bindData hides when there is only one line.
     */
    public TextView poiNameView1;
    public TextView poiAddrView1;
    public TextView poiAddrView2;
    public TextView timeStartView1;
    public TextView timeEndView1;
    TextView priceView1;
    View busTimeLayout1;

    TextView poiNameView2;
    TextView poiAddrView3;
    TextView poiAddrView4;
    TextView timeStartView2;
    TextView timeEndView2;
    TextView priceView2;
    ImageView timebusIcon1;
    ImageView timebusIcon2;
    TextView busStatusView1;
    TextView busStatusView2;
    View busTimeLayout2;
    View mainLayout1;
    View dividerView;
    View mainLayout2;
    /**
     * Shown only when the result's total line count exceeds the two rows this card can display.
     */
    View moreLineLayout;

    // Status labels indexed by bus status
    String[] statusTexts;

    public BusLineViewHolder(View view) {
        super(view);
        this.poiNameView1 = (TextView) view.findViewById(R.id.poiName1);
        this.poiAddrView1 = (TextView) view.findViewById(R.id.poiAddr11);
        this.poiAddrView2 = (TextView) view.findViewById(R.id.poiAddr12);
        this.timeStartView1 = (TextView) view.findViewById(R.id.timeStart1);
        this.timeEndView1 = (TextView) view.findViewById(R.id.timeEnd1);
        this.priceView1 = (TextView) view.findViewById(R.id.price1);
        this.busTimeLayout1 = view.findViewById(R.id.bus_time_ll1);

        this.poiNameView2 = (TextView) view.findViewById(R.id.poiName2);
        this.poiAddrView3 = (TextView) view.findViewById(R.id.poiAddr21);
        this.poiAddrView4 = (TextView) view.findViewById(R.id.poiAddr22);
        this.timeStartView2 = (TextView) view.findViewById(R.id.timeStart2);
        this.timeEndView2 = (TextView) view.findViewById(R.id.timeEnd2);
        this.priceView2 = (TextView) view.findViewById(R.id.price2);
        this.timebusIcon1 = (ImageView) view.findViewById(R.id.timebus_icon1);
        this.timebusIcon2 = (ImageView) view.findViewById(R.id.timebus_icon2);
        this.busStatusView1 = (TextView) view.findViewById(R.id.bus_status1);
        this.busStatusView2 = (TextView) view.findViewById(R.id.bus_status2);
        this.busTimeLayout2 = view.findViewById(R.id.bus_time_ll2);

        this.mainLayout1 = view.findViewById(R.id.main_layout1);
        this.dividerView = view.findViewById(R.id.divider_view);
        this.mainLayout2 = view.findViewById(R.id.main_layout2);
        this.moreLineLayout = view.findViewById(R.id.more_line_ll);
        // Four entries, so indexes 0 to 3 match isValidStatus; index 1 is empty because bindData
        // never shows a label for status 1, and fitTitleWidth returns early on an empty label.
        String[] strStatusTexts = new String[4];
        Application app = CC.getApplication();
        Context context = app.getApplicationContext();
        Resources resources = context.getResources();
        strStatusTexts[0] = resources.getString(R.string.bus_off);
        strStatusTexts[1] = "";
        strStatusTexts[2] = resources.getString(R.string.bus_planning);
        strStatusTexts[3] = resources.getString(R.string.bus_building);
        this.statusTexts = strStatusTexts;
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void bindData(final PoiResultAdapter adapter, SearchPOI poi) {
        // Each flag turns true if any of start time, end time or fare is shown for its row, and it
        // decides whether that row's time layout is shown at all.
        boolean timeShowing1 = false;
        boolean timeShowing2 = false;
        Bus bus;
        List<Bus> buslineList = adapter.getSearchResult().getBuslines();

        // Listeners are reset on every bind, so a recycled holder always reports its current rows:
        // 100 for the first row, 101 for the second.
        this.mainLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                adapter.notifyBusItemClick(100);
            }
        });
        this.mainLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                adapter.notifyBusItemClick(101);
            }
        });
        // Requires at least one line, since get(0) on an empty list throws.
        bus = buslineList.get(0);
        boolean isOnTime1 = bus.status == 1;
        // A label is shown only for statuses 0, 2 and 3 with a non-empty name; isValidStatus also
        // keeps the array index in range, so an unknown status such as 7 just hides the label.
        if (!isOnTime1 && !TextUtils.isEmpty(bus.key_name) && isValidStatus(bus.status)) {
            fitTitleWidth(this.poiNameView1, bus.key_name, this.busStatusView1, this.statusTexts[bus.status]);
            this.busStatusView1.setText(this.statusTexts[bus.status]);
            this.busStatusView1.setVisibility(View.VISIBLE);
            // Writes to the Bus object itself, so a line with a status label never shows the
            // live-bus icon checked just below.
            bus.isRealTime = false;
        } else {
            this.busStatusView1.setVisibility(View.GONE);
        }
        this.poiNameView1.setText(bus.key_name);
        if (bus.isRealTime) {
            this.timebusIcon1.setVisibility(View.VISIBLE);
        } else {
            this.timebusIcon1.setVisibility(View.GONE);
        }
        this.poiAddrView1.setText(bus.startName);
        this.poiAddrView2.setText(bus.endName);
        // Times are HHMM integers: 830 gives hour 8 and minute 30, shown as " 8:30". A negative
        // value means no time and hides the view.
        if (bus.startTime >= 0) {
            int startHour = bus.startTime / 100;
            int startMinute1 = bus.startTime % 100;
            String startTime = String.valueOf(startHour) + ":" + PoiResultAdapter.padTwoDigits(startMinute1);
            this.timeStartView1.setText(" " + startTime);
            this.timeStartView1.setVisibility(View.VISIBLE);
            timeShowing1 = true;
        } else {
            this.timeStartView1.setVisibility(View.GONE);
        }
        if (bus.endTime >= 0) {
            int endHour = bus.endTime / 100;
            int endMinute = bus.endTime % 100;
            String endTime = String.valueOf(endHour) + ":" + PoiResultAdapter.padTwoDigits(endMinute);
            this.timeEndView1.setText(" " + endTime);
            this.timeEndView1.setVisibility(View.VISIBLE);
            timeShowing1 = true;
        } else {
            this.timeEndView1.setVisibility(View.GONE);
        }
        String priceDesc1 = bus.getTicketDesc();
        if (!TextUtils.isEmpty(priceDesc1)) {
            priceView1.setText(priceDesc1);
            priceView1.setVisibility(View.VISIBLE);
            timeShowing1 = true;
        } else {
            // INVISIBLE rather than GONE keeps the price slot's space in the row.
            priceView1.setVisibility(View.INVISIBLE);
        }
        if (timeShowing1) {
            busTimeLayout1.setVisibility(View.VISIBLE);
        } else {
            busTimeLayout1.setVisibility(View.GONE);
        }

        // The second row and its divider appear only when a second line exists; otherwise both are
        // GONE, so a recycled card does not keep the old line.
        if (buslineList.size() > 1) {
            this.mainLayout2.setVisibility(View.VISIBLE);
            this.dividerView.setVisibility(View.VISIBLE);
            // Same steps as the first row, applied to the second line's views and flag.
            Bus bus2 = buslineList.get(1);
            boolean isOnTime2 = bus2.status == 1;
            if (!isOnTime2 && !TextUtils.isEmpty(bus2.key_name) && isValidStatus(bus2.status)) {
                fitTitleWidth(this.poiNameView2, bus2.key_name, this.busStatusView2, this.statusTexts[bus2.status]);
                this.busStatusView2.setText(this.statusTexts[bus2.status]);
                this.busStatusView2.setVisibility(View.VISIBLE);
                bus2.isRealTime = false;
            } else {
                this.busStatusView2.setVisibility(View.GONE);
            }
            this.poiNameView2.setText(bus2.key_name);
            if (bus2.isRealTime) {
                this.timebusIcon2.setVisibility(View.VISIBLE);
            } else {
                this.timebusIcon2.setVisibility(View.GONE);
            }
            this.poiAddrView3.setText(bus2.startName);
            this.poiAddrView4.setText(bus2.endName);
            if (bus2.startTime >= 0) {
                int startHour2 = bus2.startTime / 100;
                int startMinute2 = bus2.startTime % 100;
                String startTime2 = String.valueOf(startHour2) + ":" + PoiResultAdapter.padTwoDigits(startMinute2);
                this.timeStartView2.setText(" " + startTime2);
                this.timeStartView2.setVisibility(View.VISIBLE);
                timeShowing2 = true;
            } else {
                this.timeStartView2.setVisibility(View.GONE);
            }
            if (bus2.endTime >= 0) {
                int endHour2 = bus2.endTime / 100;
                int endMinute2 = bus2.endTime % 100;
                String endTime2 = String.valueOf(endHour2) + ":" + PoiResultAdapter.padTwoDigits(endMinute2);
                this.timeEndView2.setText(" " + endTime2);
                this.timeEndView2.setVisibility(View.VISIBLE);
                timeShowing2 = true;
            } else {
                this.timeEndView2.setVisibility(View.GONE);
            }
            String priceDesc2 = bus2.getTicketDesc();
            if (!TextUtils.isEmpty(priceDesc2)) {
                this.priceView2.setText(priceDesc2);
                this.priceView2.setVisibility(View.VISIBLE);
                timeShowing2 = true;
            } else {
                this.priceView2.setVisibility(View.INVISIBLE);
            }
            if (timeShowing2) {
                this.busTimeLayout2.setVisibility(View.VISIBLE);
            } else {
                this.busTimeLayout2.setVisibility(View.GONE);
            }
        } else {
            this.mainLayout2.setVisibility(View.GONE);
            this.dividerView.setVisibility(View.GONE);
        }
        // Uses the result's total size rather than the list size, so the link appears whenever
        // lines beyond the two displayed ones exist.
        if (adapter.getSearchResult().getBuslineTotalSize() > 2) {
            this.moreLineLayout.setVisibility(View.VISIBLE);
            this.moreLineLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The listener is read when the link is clicked, not when it is bound, and the
                    // call is skipped if it is unset.
                    if (adapter != null && adapter.listener != null) {
                        adapter.listener.onMoreBuslineClick();
                    }
                }
            });

        } else {
            this.moreLineLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The bounds match the length of statusTexts, so any status passing this check is a valid
     * index into it.
     */
    private static boolean isValidStatus(int status) {
        return status >= 0 && status <= 3;
    }

    // Narrows the bus name view so that the status label still fits on screen
    private static void fitTitleWidth(TextView busNameView, String busName, TextView busStatusView, String statusText) {
        // A null or empty label leaves the name view's width as it was.
        if (statusText == null || statusText.isEmpty()) {
            return;
        }
        Application app = CC.getApplication();
        Context context = app.getApplicationContext();
        // "window" is the value of Context.WINDOW_SERVICE, so this returns the WindowManager.
        WindowManager wm = (WindowManager) context.getSystemService("window");
        Point point = new Point();
        Display display = wm.getDefaultDisplay();
        // getSize fills point with the display size in pixels, so screenWidth can be compared
        // directly with measured text widths.
        display.getSize(point);
        float screenWidth = point.x;

        String showName = busName;
        String showStatus = statusText;
        Paint paint = busNameView.getPaint();
        float poiWidth = paint.measureText(showName);
        paint = busStatusView.getPaint();
        // The measured label width is already in pixels; 35 dp of padding is added to it.
        float statusWidth = paint.measureText(showStatus);
        statusWidth += ResUtil.dipToPixel(context, 35);
        ViewGroup.LayoutParams nameLp = busNameView.getLayoutParams();
        int totalWidth = (int) (poiWidth + statusWidth);
        // Positive only when name plus label would be wider than the whole screen; a 1080 px
        // screen, a 900 px name and 250 px of label plus padding give diff 70.
        int diff = (int) (totalWidth - screenWidth);
        if (diff > 0) {
            // Example: screen 1080, label 200 gives 1080 - 200 - 70 = 810 px for the name.
            nameLp.width = (int) (screenWidth - statusWidth - 48.0f - 10.0f - 12.0f);
            busNameView.setLayoutParams(nameLp);
        } else {
            // Resetting to WRAP_CONTENT undoes a width narrowed by an earlier bind of the same
            // view.
            nameLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            busNameView.setLayoutParams(nameLp);
        }
    }
}
