/*
 * Handles a tap on one end-point suggestion by writing the chosen text into the shared searcher's
 * keyword in place of the last occurrence of the old end text. It then re-runs the default search
 * when either suggestion list has entries, and closes the dialog either way.
 */
package com.autonavi.map.search;

import android.view.View;
import android.widget.AdapterView;

import com.autonavi.minimap.widget.ListDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
final class EndSuggestionClickListener implements android.widget.AdapterView.OnItemClickListener
{

    final PoiSearcher searcher;
    final ArrayList list;
    final String oldText;
    final ListDialog dialog;

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        String s = (String)list.get(i);
        String s1 = searcher.keyword;
        // Working on reversed strings makes replaceFirst swap the last occurrence of the old end text
        String s2 = (new StringBuffer(oldText)).reverse().toString();
        String s4 = (new StringBuffer(s)).reverse().toString();
        String s5 = (new StringBuffer(s1)).reverse().toString();
        // Quoting makes both texts literal. With keyword "A to B to B", old "B" and choice "Bx",
        // the reversed keyword "B ot B ot A" becomes "xB ot B ot A", which reads "A to B to Bx"
        // once reversed back.
        StringBuffer stringbuffer1 = new StringBuffer(s5.replaceFirst(Pattern.quote(s2), Matcher.quoteReplacement(s4)));
        searcher.keyword = stringbuffer1.reverse().toString();
        // The dialog is dismissed on both paths; only the search differs.
        if((searcher.startSuggestions == null || searcher.startSuggestions.size() <= 0) && (searcher.endSuggestions == null || searcher.endSuggestions.size() <= 0))
        {
            dialog.dismiss();
            return;
        } else
        {
            searcher.searchDefault();
            dialog.dismiss();
            return;
        }
    }

    EndSuggestionClickListener(PoiSearcher searcher1, ArrayList arraylist, String s, ListDialog listdialog)
    {
        searcher = searcher1;
        list = arraylist;
        oldText = s;
        dialog = listdialog;
    }
}
