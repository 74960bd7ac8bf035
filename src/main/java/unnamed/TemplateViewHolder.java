package unnamed;

import android.view.View;

/**
 * Holder of a template-bound list row: the row's views plus the list position it was last bound
 * to (set by the adapter before the binders run).
 */
public class TemplateViewHolder extends ViewHolderFactory.ViewHolder {
    public int position;

    public TemplateViewHolder(View itemView) {
        super(itemView);
    }
}
