/*
 * Handles a tap in the end-point suggestion dialog. It writes the chosen suggestion into the
 * owner's keyword in place of the last occurrence of the old end name. It runs the search again
 * only while start or end suggestions remain, and it dismisses the dialog on every path.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.autonavi.minimap.widget.ListDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FromToEndListener implements AdapterView.OnItemClickListener {
    final ArrayList suggestions;
    final String oldName;
    final ListDialog dialog;
    final SearchPoiFromto fromto;

    FromToEndListener(SearchPoiFromto searchPoiFromto, ArrayList arrayList, String str, ListDialog listDialog) {
        this.fromto = searchPoiFromto;
        this.suggestions = arrayList;
        this.oldName = str;
        this.dialog = listDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The position indexes the same list the dialog's adapter shows, so the tapped row's text
        // is read back directly.
        String str = (String) this.suggestions.get(i);
        String current = this.fromto.keyword;
        // Working on reversed strings makes replaceFirst replace the last occurrence
        String reversedOld = new StringBuffer(this.oldName).reverse().toString();
        String reversedNew = new StringBuffer(str).reverse().toString();
        String reversedKeyword = new StringBuffer(current).reverse().toString();
        // For example, keyword "A to A", oldName "A" and pick "B" become "A ot A", then "B ot A",
        // and finally "A to B". Quoting keeps regex and "$" characters in names literal.
        StringBuffer stringBuffer = new StringBuffer(reversedKeyword.replaceFirst(Pattern.quote(reversedOld), Matcher.quoteReplacement(reversedNew)));
        this.fromto.keyword = stringBuffer.reverse().toString();
        // Null and empty suggestion lists are treated alike; with neither list holding
        // suggestions, the edited keyword is kept but no search is issued.
        if ((this.fromto.startSuggestions == null || this.fromto.startSuggestions.size() <= 0) && (this.fromto.endSuggestions == null || this.fromto.endSuggestions.size() <= 0)) {
            this.dialog.dismiss();
            return;
        }
        this.fromto.searchAgain();
        this.dialog.dismiss();
    }
}
