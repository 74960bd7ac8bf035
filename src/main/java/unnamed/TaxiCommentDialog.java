/*
 * Builds a bottom-anchored, full-width rating sheet from an AlertDialog. Three option views report
 * their tag as an integer index, and a cancel button only dismisses. show adapts that index into a
 * CommentScoreListener score. The dialog is kept in a field so the click handlers can dismiss it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.autonavi.common.impl.DebugLog;
import com.autonavi.common.utils.OnClickItemListener;
import com.autonavi.minimap.custom.R;

/**
 * 打车评价选择对话框
 */
public final class TaxiCommentDialog
{
    /**
     * 显示评价选择对话框，选项的tag作为序号回调给listener
     * @param context
     * @param listener
     */
    public final void showCommentDialog(Context context, final OnClickItemListener listener)
    {
        this.dialog = new AlertDialog.Builder(context).create();
        this.dialog.setCanceledOnTouchOutside(true);
        try
        {
            // The dialog is shown before its window content is set, so the AlertDialog's own
            // layout does not replace it. A failing show is logged and setup continues.
            this.dialog.show();
        }
        catch (Throwable t)
        {
            DebugLog.error(t);
        }
        Window window = this.dialog.getWindow();
        window.setContentView(R.layout.layout_taxi_comment);
        // Gravity 80 is Gravity.BOTTOM. The layout values -1 and -2 are MATCH_PARENT width and
        // WRAP_CONTENT height.
        window.setGravity(80);
        window.setLayout(-1, -2);
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            public final void onClick(View v)
            {
                if (listener != null)
                {
                    // Each option's tag must hold an integer string, so tag "2" reports index 2.
                    // The dialog closes after the callback, even when there is no listener.
                    listener.onClickItem(Integer.parseInt(v.getTag().toString()));
                }
                TaxiCommentDialog.this.dialog.dismiss();
            }
        };
        window.findViewById(R.id.textView1).setOnClickListener(onClickListener);
        window.findViewById(R.id.textView2).setOnClickListener(onClickListener);
        window.findViewById(R.id.textView3).setOnClickListener(onClickListener);
        window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View v)
            {
                TaxiCommentDialog.this.dialog.dismiss();
            }
        });
    }

    /** Shows the dialog; the chosen option's number is the score. */
    public final void show(Context context, final CommentScoreListener listener)
    {
        // The index is forwarded unchanged, so the third option's tag value becomes the score.
        showCommentDialog(context, new OnClickItemListener()
        {
            public final void onClickItem(int index)
            {
                listener.onScore(index);
            }
        });
    }

    /**
     * Replaced on each showCommentDialog call. The click handlers dismiss whichever dialog the
     * field holds at click time.
     */
    AlertDialog dialog;
}
