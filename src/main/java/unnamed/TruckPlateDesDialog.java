/*
 * Shows a full-screen dialog with a description built from eight string resources, four of them in
 * bold. Its confirm button is enabled in one of two ways. The scroll view calls onScrollBottom
 * when the text is scrolled to the end. Or, if the content is no taller than the scroll view, two
 * pre-draw listeners enable it as soon as both heights are known. The listeners share their
 * measurements through one-element arrays, and the caller supplies the confirm action through
 * setOnConfirmClickListener.
 */
package unnamed;

import android.app.Activity;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.car.drive.view.ScrollBottomScrollView;
import com.autonavi.plugin.app.PluginDialog;

public final class TruckPlateDesDialog extends PluginDialog implements ScrollBottomScrollView.OnScrollBottomListener {
    private ScrollBottomScrollView scrollView;
    private Button confirmButton;
    private LinearLayout contentView;
    private TextView contentText;

    public TruckPlateDesDialog(final Activity activity) {
        super(activity, R.style.truck_des_style);
        setContentView(R.layout.truck_plate_des_fragment);
        this.scrollView = ((ScrollBottomScrollView)findViewById(R.id.turck_plate_scrollView));
        this.confirmButton = ((Button)findViewById(R.id.truck_plate_confirm));
        this.contentView = ((LinearLayout)findViewById(R.id.turck_plate_contentView));
        this.contentText = ((TextView)findViewById(R.id.truck_des_content));
        // Registers this dialog so that the scroll view can call onScrollBottom.
        this.scrollView.onScrollBottomListener = this;
        String sentence1_1 = activity.getString(R.string.truck_des_sentence1_1);
        String sentence1_2 = activity.getString(R.string.truck_des_sentence1_2);
        String sentence1_3 = activity.getString(R.string.truck_des_sentence1_3);
        String sentence2_1 = activity.getString(R.string.truck_des_sentence2_1);
        String sentence2_2 = activity.getString(R.string.truck_des_sentence2_2);
        String sentence3_1 = activity.getString(R.string.truck_des_sentence3_1);
        String sentence3_2 = activity.getString(R.string.truck_des_sentence3_2);
        String sentence3_3 = activity.getString(R.string.truck_des_sentence3_3);
        // The eight pieces are joined with no separators, so any spacing has to come from the
        // resources themselves.
        StringBuilder textBuilder = new StringBuilder();
        textBuilder.append(sentence1_1).append(sentence1_2).append(sentence1_3).append(sentence2_1).append(sentence2_2).append(sentence3_1).append(sentence3_2).append(sentence3_3);
        SpannableString styledText = new SpannableString(textBuilder.toString());
        String fullText = textBuilder.toString();
        // indexOf finds the first occurrence. If a bolded fullText's text also appears earlier in
        // the joined string, its span lands on that earlier copy.
        int index1 = fullText.indexOf(sentence1_2);
        int end1 = sentence1_2.length() + index1;
        int index2 = fullText.indexOf(sentence2_1);
        int end2 = sentence2_1.length() + index2;
        int index3 = fullText.indexOf(sentence3_1);
        int end3 = sentence3_1.length() + index3;
        int index4 = fullText.indexOf(sentence3_3);
        int end4 = sentence3_3.length() + index4;
        // StyleSpan(1) is Typeface.BOLD, and 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. Pieces 1_2,
        // 2_1, 3_1 and 3_3 are bolded.
        styledText.setSpan(new StyleSpan(1), index1, end1, 33);
        styledText.setSpan(new StyleSpan(1), index2, end2, 33);
        styledText.setSpan(new StyleSpan(1), index3, end3, 33);
        styledText.setSpan(new StyleSpan(1), index4, end4, 33);
        this.contentText.setText(styledText);
        ViewTreeObserver viewTreeObserver = this.scrollView.getViewTreeObserver();
        // One-element arrays let both anonymous listeners read and write the same values, which
        // plain captured locals cannot do. scrollHeightRef is the same array as scrollHeight.
        int[] scrollHeight = new int[1];
        int[] contentHeight = new int[1];
        // -1 marks a height as not yet measured, and it fails every > 0 test below.
        scrollHeight[0] = -1;
        int[] scrollHeightRef = scrollHeight;
        contentHeight[0] = -1;
        boolean[] scrollMeasured = { false };
        boolean[] contentMeasured = { false };
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            public boolean onPreDraw()
            {
                if (!scrollMeasured[0])
                {
                    scrollMeasured[0] = true;
                    scrollHeightRef[0] = TruckPlateDesDialog.this.scrollView.getMeasuredHeight();
                    // Both heights must be positive and the scroll view at least as tall as the
                    // content. Example: scroll view 800 and content 600 enables the button;
                    // content 1200 leaves it to onScrollBottom.
                    if (scrollHeightRef[0] > 0 && contentHeight[0] > 0 && scrollHeightRef[0] >= contentHeight[0])
                    {
                        contentMeasured[0] = true;
                        TruckPlateDesDialog.this.confirmButton.setEnabled(true);
                    }
                }
                // Returning true lets the frame draw. The listener stays registered, but after its
                // first run it does nothing.
                return true;
            }
        });
        this.contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            public boolean onPreDraw()
            {
                // Each view is measured only once. A height of 0 at that first pass is kept, so
                // the button then waits for onScrollBottom.
                if (!contentMeasured[0])
                {
                    contentHeight[0] = TruckPlateDesDialog.this.contentView.getMeasuredHeight();
                    contentMeasured[0] = true;
                    // Whichever listener runs second is the one that sees both heights, so the
                    // same test appears in both.
                    if (scrollHeightRef[0] > 0 && contentHeight[0] > 0 && scrollHeightRef[0] >= contentHeight[0])
                    {
                        scrollMeasured[0] = true;
                        TruckPlateDesDialog.this.confirmButton.setEnabled(true);
                    }
                }
                return true;
            }
        });
        ((ImageButton)findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                TruckPlateDesDialog.this.cancel();
            }
        });
        // Removing the decor padding and setting width and height to -1 (MATCH_PARENT) makes the
        // dialog fill the screen.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = -1;
        layoutParams.height = -1;
        window.setAttributes(layoutParams);
    }

    /**
     * Replaces the button's listener. The dialog does not dismiss itself on confirm; only the back
     * button cancels it.
     */
    public void setOnConfirmClickListener(View.OnClickListener confirmButtonClickListener) {
        this.confirmButton.setOnClickListener(confirmButtonClickListener);
    }

    @Override
    public void onScrollBottom() {
        // Called through the listener registered in the constructor, for content that needs
        // scrolling before confirm is allowed.
        this.confirmButton.setEnabled(true);
    }
}
