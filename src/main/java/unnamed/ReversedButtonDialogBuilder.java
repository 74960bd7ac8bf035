/*
 * Wraps AlertDialog.Builder so that callers keep naming actions by meaning while each action's
 * text and listener go to the opposite button slot. Both the resource-id and the CharSequence
 * overloads are swapped, so either form behaves the same.
 */
package unnamed;

import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;

// Places the positive action on the negative button and vice versa.
public final class ReversedButtonDialogBuilder extends Builder {
    public ReversedButtonDialogBuilder(Context context) {
        super(context);
    }

    /**
     * Returning super's result keeps chained builder calls working.
     */
    @Override
    public Builder setPositiveButton(int textId, OnClickListener listener) {
        return super.setNegativeButton(textId, listener);
    }

    @Override
    public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
        return super.setNegativeButton(text, listener);
    }

    @Override
    public Builder setNegativeButton(int textId, OnClickListener listener) {
        return super.setPositiveButton(textId, listener);
    }

    @Override
    public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
        return super.setPositiveButton(text, listener);
    }
}
