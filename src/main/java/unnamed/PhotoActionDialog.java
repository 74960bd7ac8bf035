/*
 * Builds in code a dialog with a picture above two buttons, one to take a photo and one to pick
 * from the gallery. Each button forwards its click to the matching public listener field, which
 * the page may set at any time after construction.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * What to do with a report's picture: show it, take a new one or pick one from the gallery. The
 * page sets the two button actions.
 */
public final class PhotoActionDialog extends Dialog {
    public View.OnClickListener takePhotoListener;
    public View.OnClickListener pickPhotoListener;
    private final ImageView imageView;

    public PhotoActionDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(activity);
        // A height of 0 with weight 1 lets the picture fill whatever height the two buttons leave.
        root.addView(imageView, new LinearLayout.LayoutParams(-1, 0, 1));
        Button take = new Button(activity);
        take.setText("拍照");
        take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after construction still
                // counts. A null listener makes the button do nothing.
                if (takePhotoListener != null) {
                    takePhotoListener.onClick(v);
                }
            }
        });
        root.addView(take);
        Button pick = new Button(activity);
        pick.setText("从相册选择");
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickPhotoListener != null) {
                    pickPhotoListener.onClick(v);
                }
            }
        });
        root.addView(pick);
        setContentView(root);
    }

    public void setImagePath(String path) {
        // A null path clears the picture. decodeFile also yields null for a file it cannot decode,
        // which leaves the picture empty too.
        imageView.setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
    }
}
