/*
 * Builds each row in code on first use and rebinds recycled rows by child position: the text
 * column is child 0 (name, then address) and the route button is child 1. Each bind sets the
 * texts, the visibilities and fresh click listeners for that position's item, all of which report
 * to the SearchEdit.OnItemEventListener set on the adapter. With no listener set, taps do nothing.
 * setKeyWord changes the marking only for rows bound after it, so the list needs a refresh for it
 * to show.
 */
package com.autonavi.minimap.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.map.db.model.TipItem;

import java.util.List;

/**
 * Rows of the search box's history and suggestion lists: the name (the typed keyword marked in
 * it), the address below, and a route button for items with a position. A tap picks the item, a
 * long tap offers it for removal, the button routes to it.
 */
public class SearchSuggestAdapter extends BaseAdapter {
    private final Context context;
    private final List<TipItem> items;
    private final int sourceType;
    private final boolean hasRectSearch;
    private String keyWord;
    private SearchEdit.OnItemEventListener listener;

    public SearchSuggestAdapter(Context context, List<TipItem> items, int sourceType, String keyWord, boolean hasRectSearch) {
        this.context = context;
        this.items = items;
        this.sourceType = sourceType;
        this.keyWord = keyWord;
        this.hasRectSearch = hasRectSearch;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setOnItemEventListener(SearchEdit.OnItemEventListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, although getItem itself does not check for null.
        return items == null ? 0 : items.size();
    }

    @Override
    public TipItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is cast back, which assumes it came from this adapter.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(24, 16, 24, 16);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView name = new TextView(context);
            name.setTextColor(Color.BLACK);
            name.setTextSize(16);
            TextView addr = new TextView(context);
            addr.setTextColor(Color.GRAY);
            addr.setTextSize(12);
            texts.addView(name);
            texts.addView(addr);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button route = new Button(context);
            route.setText("Route");
            row.addView(route);
        }
        final TipItem item = getItem(position);
        // The child indexes follow the order in which the row was built above.
        LinearLayout texts = (LinearLayout) row.getChildAt(0);
        TextView name = (TextView) texts.getChildAt(0);
        TextView addr = (TextView) texts.getChildAt(1);
        Button route = (Button) row.getChildAt(1);
        name.setText(mark(item.getName()));
        // Prefers the address and falls back to the district. When both are empty, the second line
        // is hidden.
        String detail = !TextUtils.isEmpty(item.getAddr()) ? item.getAddr() : item.getDistrict();
        addr.setText(detail);
        addr.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
        // The route button needs both coordinates to be non-zero, so an item with x = 0 is shown
        // without it.
        route.setVisibility(item.getX() != 0 && item.getY() != 0 ? View.VISIBLE : View.GONE);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClicked(item);
                }
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClicked(item);
                }
                // Returns true so that a long tap does not also trigger the row click.
                return true;
            }
        });
        route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRoute(item);
                }
            }
        });
        return row;
    }

    private CharSequence mark(String name) {
        if (name == null) {
            return "";
        }
        // Marks only the first, case-sensitive match. For the name "Central Park" and the keyword
        // "Park", the match is at 8 and characters 8 to 12 are coloured.
        int at = TextUtils.isEmpty(keyWord) ? -1 : name.indexOf(keyWord);
        if (at < 0) {
            return name;
        }
        SpannableString text = new SpannableString(name);
        // An exclusive span on both ends, so the colour does not spread to text inserted at its
        // edges.
        text.setSpan(new ForegroundColorSpan(Color.rgb(0x1e, 0x88, 0xe5)), at, at + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
