/*
 * Plain data holder for a named integer range with a label and flags; getName returns null rather
 * than an empty name.
 */
package unnamed;

import android.text.TextUtils;

public final class NamedItem {
    public int startValue;
    public int endValue;
    public String name;
    public String label;
    public int flags;

    public final String getName() {
        if (!TextUtils.isEmpty(this.name)) {
            return name;
        }
        return null;
    }
}
