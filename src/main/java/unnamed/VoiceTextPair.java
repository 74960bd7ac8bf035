/*
 * Resolves a title and a hint string resource once, at construction, with the given context.
 */
package unnamed;

import android.content.Context;

public final class VoiceTextPair {
    public String title;
    public String hint;

    public VoiceTextPair(Context context, int titleId, int hintId) {
        this.title = context.getString(titleId);
        this.hint = context.getString(hintId);
    }
}
