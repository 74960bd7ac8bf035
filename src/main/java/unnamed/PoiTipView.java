/*
 * Builds its name, address and button views in code and refills them on each initData call.
 * initData rebuilds the button row from the POI's layout templates, keeping only PoiButtonTemplate
 * entries of type "button". Card taps and non-route button taps go first to the
 * PoiItemEventHandler, which comes from the constructor or from initView. A card tap the handler
 * does not take opens PoiDetailFragment with the POI and the current fromSource.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.fragment.PoiDetailFragment;
import com.autonavi.minimap.map.mapinterface.AbstractPoiTipView;
import com.autonavi.minimap.map.mapinterface.IPoiItemEvent;
import com.autonavi.minimap.route.bus.model.IBusLineResult;
import com.autonavi.minimap.route.inter.IOpenRouteFragment;
import com.autonavi.server.data.SearchPOI;
import com.autonavi.server.data.template.PoiButtonTemplate;
import com.autonavi.server.data.template.PoiLayoutTemplate;

import java.util.Map;

/**
 * The tip card of a tapped POI over the map: name (after its index text), address and the POI's
 * buttons (from its layout templates). A "route" button opens route planning to the POI; other
 * buttons go to the event handler.
 */
public class PoiTipView extends AbstractPoiTipView {

    private final NodeFragment fragment;
    private final TextView name;
    private final TextView address;
    private final LinearLayout buttons;
    private PoiItemEventHandler eventHandler;
    private POI poi;
    private boolean single;
    private String fromSource;
    private String viewType = "TIP";

    public PoiTipView(ViewGroup container, NodeFragment fragment, boolean fromSearchResult) {
        super(container.getContext());
        this.fragment = fragment;
        // fromSource can later be replaced through setFromSource. The card tap sends whatever
        // value it holds at tap time.
        this.fromSource = fromSearchResult ? "search_result" : "map";
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        // 10 dp converted to pixels with the screen density, for example 20 px at density 2.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        name = new TextView(getContext());
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        name.setTextColor(0xFF222222);
        address = new TextView(getContext());
        address.setTextColor(0xFF666666);
        buttons = new LinearLayout(getContext());
        addView(name);
        addView(address);
        addView(buttons);
        // A tap on the card goes to the event handler; unless it takes it, the POI's detail page opens.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If onItemClick returns true, the detail page stays closed. With no handler the
                // page opens, and with no POI nothing happens.
                if (poi != null && (eventHandler == null || !eventHandler.onItemClick(v, poi))) {
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putObject("POI", poi);
                    bundle.putString("fromSource", fromSource);
                    PoiTipView.this.fragment.startFragment(PoiDetailFragment.class, bundle);
                }
            }
        });
    }

    public PoiTipView(ViewGroup container, NodeFragment fragment, PoiItemEventHandler eventHandler) {
        // Starts with fromSource "map", because false is passed to the main constructor.
        this(container, fragment, false);
        this.eventHandler = eventHandler;
    }

    @Override
    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    @Override
    public void initView(IPoiItemEvent eventHandler) {
        // Any other IPoiItemEvent type is ignored and the current handler stays.
        if (eventHandler instanceof PoiItemEventHandler) {
            this.eventHandler = (PoiItemEventHandler) eventHandler;
        }
    }

    @Override
    public void initData(IBusLineResult busLineResult, POI poi, int index, String keyword, int flag) {
        this.poi = poi;
        // keyword is put in front of the name with no separator, so "1." and "Cafe" give "1.Cafe".
        name.setText(poi == null ? "" : keyword + poi.getName());
        address.setText(poi == null ? "" : poi.getAddr());
        // The previous POI's buttons are cleared first, even when the new POI is null or has no
        // templates.
        buttons.removeAllViews();
        // The POI is viewed as a SearchPOI to reach its template map, and buttons are added in the
        // map's iteration order.
        Map<Integer, PoiLayoutTemplate> templates = poi == null ? null : poi.as(SearchPOI.class).getTemplateDataMap();
        if (templates == null) {
            return;
        }
        for (PoiLayoutTemplate template : templates.values()) {
            if (template instanceof PoiButtonTemplate && "button".equals(template.getType())) {
                buttons.addView(button((PoiButtonTemplate) template));
            }
        }
    }

    private View button(final PoiButtonTemplate template) {
        Button button = new Button(getContext());
        String text = template.getValue();
        // A button with a null or empty value is labelled with its action: action "route" with
        // value "" shows "route".
        button.setText(text == null || text.length() == 0 ? template.getAction() : text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is compared at click time. The route case reads the poi field, so a
                // reused card routes to the POI last passed to initData.
                if ("route".equals(template.getAction())) {
                    IOpenRouteFragment route = CC.getService(IOpenRouteFragment.class);
                    if (route != null && poi != null) {
                        NodeFragmentBundle bundle = new NodeFragmentBundle();
                        bundle.putObject("bundle_key_poi_end", poi);
                        route.openRouteFragment(bundle);
                    }
                } else if (eventHandler != null && eventHandler.isClickable()) {
                    eventHandler.onViewClick(v);
                }
            }
        });
        return button;
    }

    @Override
    public POI getPoi() {
        return poi;
    }

    @Override
    public void setSingle(boolean single) {
        this.single = single;
    }

    @Override
    public void setFromSource(String source) {
        this.fromSource = source;
    }

    @Override
    public void refreshByScreenState(boolean landscape) {
        // Landscape places name, address and buttons side by side; portrait stacks them.
        setOrientation(landscape ? HORIZONTAL : VERTICAL);
    }

    @Override
    public void adjustMargin() {
        // Only the left and right padding change, to 8 dp. Top and bottom keep their current
        // values, 10 dp from the constructor.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(margin, getPaddingTop(), margin, getPaddingBottom());
    }
}
