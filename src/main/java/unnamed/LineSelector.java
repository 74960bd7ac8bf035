/*
 * Builds a foldable check-box list at run time inside a container looked up on the host view: a
 * clickable title row with the hint and an arrow, a one-pixel divider and a vertical column of
 * boxes, the last two hidden at first. A click on the title toggles the divider and the column,
 * but only after expandable is set to true. When selectionListener is set, each check change sends
 * it the full selection array, and getSelectedItems and its aliases read the checked texts back.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

import java.util.ArrayList;

/**
 * A foldable multiple choice of bus lines or stations, built inside the container with the given
 * id: a title row (hint and arrow), a divider, and one check box per item.
 */
public final class LineSelector implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public interface Listener {
        void onSelectionChanged(boolean[] selection);
    }

    public boolean expandable;
    public boolean expanded;
    public Listener selectionListener;
    public LinearLayout itemContainer;
    public ImageView arrowImage;
    public View divider;
    /**
     * The boxes in the order they were added; selection arrays and getSelectedItems follow this
     * order.
     */
    private final ArrayList<CheckBox> boxes = new ArrayList<CheckBox>();

    public LineSelector(View host, int containerId, ArrayList<String> items, String hint) {
        ViewGroup container = (ViewGroup) host.findViewById(containerId);
        // Without the container nothing is built: the view fields stay null and there are no
        // boxes.
        if (container == null) {
            return;
        }
        Context context = host.getContext();
        LinearLayout titleRow = new LinearLayout(context);
        TextView hintText = new TextView(context);
        hintText.setText(hint);
        // Zero width with weight 1 makes the hint take the spare width, which pushes the arrow to
        // the row's right end.
        hintText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleRow.addView(hintText);
        arrowImage = new ImageView(context);
        arrowImage.setImageResource(R.drawable.favorite_down);
        titleRow.addView(arrowImage);
        titleRow.setOnClickListener(this);
        container.addView(titleRow);
        divider = new View(context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        divider.setVisibility(View.GONE);
        container.addView(divider);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        itemContainer.setVisibility(View.GONE);
        container.addView(itemContainer);
        addItems(itemContainer, items);
    }

    /** Replaces the choices with items, none chosen. */
    public void addItems(LinearLayout container, ArrayList<String> items) {
        // Old boxes are taken off whatever parent holds them, so the container passed in may
        // differ from the one used before.
        for (CheckBox old : boxes) {
            ViewGroup parent = (ViewGroup) old.getParent();
            if (parent != null) {
                parent.removeView(old);
            }
        }
        boxes.clear();
        if (items == null) {
            return;
        }
        for (String item : items) {
            CheckBox box = new CheckBox(container.getContext());
            box.setText(item);
            box.setOnCheckedChangeListener(this);
            boxes.add(box);
            container.addView(box);
        }
    }

    @Override
    public void onClick(View v) {
        // expandable starts false, so the title ignores clicks until a caller enables it.
        if (!expandable) {
            return;
        }
        expanded = !expanded;
        itemContainer.setVisibility(expanded ? View.VISIBLE : View.GONE);
        divider.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (selectionListener != null) {
            // The array is rebuilt from every box on each change, index i matching the i-th item:
            // checking the second of three gives {false, true, false}.
            boolean[] selection = new boolean[boxes.size()];
            for (int i = 0; i < selection.length; i++) {
                selection[i] = boxes.get(i).isChecked();
            }
            selectionListener.onSelectionChanged(selection);
        }
    }

    /**
     * Returns the checked box texts in item order, or an empty list when none is checked, which
     * makes hasSelection and isValid false.
     */
    public ArrayList<String> getSelectedItems() {
        ArrayList<String> selected = new ArrayList<String>();
        for (CheckBox box : boxes) {
            if (box.isChecked()) {
                selected.add(box.getText().toString());
            }
        }
        return selected;
    }

    public ArrayList<String> getSelectedLines() {
        return getSelectedItems();
    }

    public boolean hasSelection() {
        return !getSelectedItems().isEmpty();
    }

    public boolean isValid() {
        return hasSelection();
    }
}
