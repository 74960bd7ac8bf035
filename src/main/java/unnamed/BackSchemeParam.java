package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * The app that opened the map through a scheme and asked to be returned to: its name (shown on
 * the back dialog) and the scheme URI that opens it again.
 */
public class BackSchemeParam implements Serializable {

    /** The back offer is shown. */
    public boolean enabled;
    public String sourceName;
    public String backScheme;

    /** The intent that opens the source app again; null without a back scheme. */
    public Intent buildIntent() {
        if (TextUtils.isEmpty(backScheme)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(backScheme));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
