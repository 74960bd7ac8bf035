/*
 * Shows the picture at index in the path list above a delete button. The button closes the dialog
 * and then passes that path to the listener.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.autonavi.minimap.custom.R;

import java.util.ArrayList;

/** Shows one picture of a report full size, with a button that takes it out of the report. */
public final class PicturePreviewDialog extends Dialog {

    public interface OnDeleteListener {
        void onDelete(String path);
    }

    public PicturePreviewDialog(Activity activity, ArrayList<String> paths, final OnDeleteListener listener, int index) {
        super(activity);
        // Only the chosen path is kept. index must lie within paths, or get throws
        // IndexOutOfBoundsException.
        final String path = paths.get(index);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(activity);
        image.setImageBitmap(BitmapFactory.decodeFile(path));
        // Height 0 with weight 1 gives the picture all the height the button leaves.
        root.addView(image, new LinearLayout.LayoutParams(-1, 0, 1));
        Button delete = new Button(activity);
        delete.setText(R.string.error_delete_picture);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the listener always acts
                // with the dialog already closed.
                dismiss();
                if (listener != null) {
                    listener.onDelete(path);
                }
            }
        });
        root.addView(delete);
        setContentView(root);
    }
}
