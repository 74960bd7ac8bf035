/*
 * Fills the base ListDialog's view fields from the autonavi_list_dlg layout. It picks either the
 * layout's plain list or the list from initPullList, binds the title, confirm, cancel and
 * net-search views, and lets the dialog be cancelled by the back key or a touch outside.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.ListDialog;

/**
 * ListDialog实现类
 */
public final class AutoNaviListDialog extends ListDialog {
    public AutoNaviListDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void setView() {
        setContentView(R.layout.autonavi_list_dlg);

        // The layout's plain list is used only when no refresh listener is set. mRefreshListener
        // must therefore be assigned before setView runs for initPullList to supply the list.
        if (mRefreshListener == null) {
            listView = (ListView) findViewById(R.id.list);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView = initPullList();
            listView.setVisibility(View.VISIBLE);
        }
        tvTitle = (TextView) findViewById(R.id.title);
        comfirm = (Button) findViewById(R.id.btn_confirm);
        // The view with id clean_history is reused as the cancel button, and its text is replaced
        // with the cancel string.
        cancel = (Button) findViewById(R.id.clean_history);
        cancel.setText(R.string.cancel);

        // 为取消按钮注册监听事件
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        m_btnNetSearch = (Button) findViewById(R.id.btn_netsearch);
        final View rootView = findViewById(R.id.rootView);
        if (rootView != null) {
            // 阻止事件穿透
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        // Together these let a touch outside the window or the back key cancel the dialog.
        this.setCanceledOnTouchOutside(true);
        setCancelable(true);

        Resources res = listView.getResources();
        int ori = res.getConfiguration().orientation;
        // Returning false leaves the touch unconsumed, so the ListView still handles its own
        // scrolling and item clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
    }
}
