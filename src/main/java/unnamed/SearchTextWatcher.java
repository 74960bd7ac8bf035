package unnamed;

import android.text.Editable;

/** What IndoorEditText tells its page about the typed text. */
public abstract class SearchTextWatcher {

    public abstract void afterTextChanged(Editable editable);

    public abstract void onTextChanged(CharSequence text);
}
