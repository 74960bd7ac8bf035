/*
 * Handles a tap in the start-point suggestion dialog. It puts the chosen suggestion in place of
 * the first occurrence of the old start name in the owner's keyword. It then posts message 1009,
 * which moves the flow on to the end-suggestion step, and closes the dialog.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.autonavi.minimap.widget.ListDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FromToStartListener implements AdapterView.OnItemClickListener {
    final ArrayList suggestions;
    final String oldName;
    final int messageWhat;
    final Handler handler;
    final ListDialog dialog;
    final SearchPoiFromto fromto;

    FromToStartListener(SearchPoiFromto searchPoiFromto, ArrayList arrayList, String str, Handler handler, ListDialog listDialog) {
        this.fromto = searchPoiFromto;
        this.suggestions = arrayList;
        this.oldName = str;
        // Fixed at 1009; FromToHandler answers this code by calling showEndSuggestionDialog.
        this.messageWhat = 1009;
        this.handler = handler;
        this.dialog = listDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        String str = (String) this.suggestions.get(i);
        SearchPoiFromto searchPoiFromto = this.fromto;
        // Pattern.quote and quoteReplacement make both names literal text, so a name containing
        // "." or "$" is matched and inserted as typed.
        searchPoiFromto.keyword = searchPoiFromto.keyword.replaceFirst(Pattern.quote(this.oldName), Matcher.quoteReplacement(str));
        Message message = new Message();
        message.what = this.messageWhat;
        // The message is queued on the handler instead of being handled by a direct call, so the
        // end step runs only after this click callback returns.
        this.handler.sendMessage(message);
        this.dialog.dismiss();
    }
}
