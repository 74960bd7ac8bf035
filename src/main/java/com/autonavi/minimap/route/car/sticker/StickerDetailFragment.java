/*
 * Shows one stretch's detail in a single TextView built in code. onCreateView makes the view and
 * must run before onViewCreated fills it. onViewCreated pulls the sticker and its result out of
 * the node arguments by their key strings, renders them as HTML and sets the text.
 */
package com.autonavi.minimap.route.car.sticker;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;

import unnamed.Sticker;
import unnamed.StickerResult;

/**
 * The detail of a parking-ticket stretch: its name, ticket count and times, and the tip's links.
 */
public class StickerDetailFragment extends NodeFragment {
    TextView detailText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        detailText = new TextView(inflater.getContext());
        root.addView(detailText);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NodeFragmentBundle args = getNodeFragmentArguments();
        // Without arguments or a sticker the method returns early and the text stays empty. The
        // result may be missing on its own, which only drops the links.
        Sticker sticker = args == null ? null : (Sticker) args.getObject("StickerDetailFragment.sticker_data");
        StickerResult result = args == null ? null : (StickerResult) args.getObject("StickerDetailFragment.sticker_resultdata");
        if (sticker == null) {
            return;
        }
        StringBuilder html = new StringBuilder();
        // The name and both times are HTML-escaped, so markup in them shows as text. The count is
        // appended as it is, and the result's links are added unescaped so their markup is kept.
        html.append("<b>").append(Html.escapeHtml(sticker.name)).append("</b><br/>")
                .append(sticker.count).append("<br/>")
                .append(Html.escapeHtml(String.valueOf(sticker.highFrequencyTime))).append("<br/>")
                .append(Html.escapeHtml(String.valueOf(sticker.lastTime)));
        String links = result == null ? null : result.buildLinkHtml();
        if (links != null) {
            html.append("<br/>").append(links);
        }
        detailText.setText(Html.fromHtml(html.toString()));
    }
}
