package unnamed;

import android.content.Context;

public final class VoiceTextPair {
    public String title;
    public String hint;

    /**
     * Both ids are string resources, resolved once at construction.
     */
    public VoiceTextPair(Context context, int i, int i2) {
        this.title = context.getString(i);
        this.hint = context.getString(i2);
    }
}
