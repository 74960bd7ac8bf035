/*
 * Bottom-anchored list dialog with a title, a list and a cancel button that closes it. While shown
 * it pins the top activity to its current orientation, and it releases that lock on dismiss.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.app.PluginDialog;

final public class ListDialog2 extends PluginDialog {
    public ListAdapter adapter;
    public TextView titleView;
    public ListView listView;
    public String headerText;
    public AdapterView.OnItemClickListener itemClickListener;
    private Context context;
    private Button cancelButton;

    public ListDialog2(Activity activity) {
        super(activity, R.style.custom_dlg);
        context = activity;
        this.setContentView(R.layout.v3_list_dlg);
        listView = (ListView) this.findViewById(R.id.list);
        listView.setVisibility(View.VISIBLE);
        titleView = (TextView) this.findViewById(R.id.title);
        // The view with id clean_history serves as the cancel button, relabelled and wired to
        // dismiss.
        cancelButton = (Button) this.findViewById(R.id.clean_history);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public final void show() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the dialog spans the screen
        // width at the bottom.
        window.setLayout(-1, -2);
        Activity activity = CC.getTopActivity();
        if (activity != null) {
            // Configuration orientation 1 is portrait, which pins the activity to portrait (1);
            // any other orientation pins it to landscape (0), so the screen keeps its current
            // orientation while the dialog is up.
            if (activity.getResources().getConfiguration().orientation == 1) {
                activity.setRequestedOrientation(1);
            } else {
                activity.setRequestedOrientation(0);
            }
        }
        super.show();
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        Activity activity = CC.getTopActivity();
        if (activity != null) {
            // 4 is SCREEN_ORIENTATION_SENSOR, which gives orientation back to the device sensor
            // after closing.
            activity.setRequestedOrientation(4);
        }
    }
}
