/*
 * Builds the navigation settings as a list dialog on the shared list layout. It is wired to a
 * NavigationSettingsView that is told whenever the list is touched. Cancel, the root view, touches
 * outside and the back key all close it, and the content shifts right in landscape.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.car.navi.settings.view.NavigationSettingsView;
import com.autonavi.minimap.widget.ListDialog;

public final class NavigationSettingsDialog extends ListDialog {

    private NavigationSettingsView settingsView;
    
    /**
     * 传入当前Activity的引用, 构造NavigationSettingsDialog.
     */
    public NavigationSettingsDialog(final Activity activity, final NavigationSettingsView view) {
        super(activity);
        // Held so setView can pass list-touch notifications to it.
        this.settingsView = view;
    }
    
    @Override
    public void setView() {
        setContentView(R.layout.autonavi_list_dlg);
        
        //主视图
        if (mRefreshListener == null) {
            // A plain list is used without a refresh listener; with one, the inherited
            // pull-to-refresh list is built instead.
            listView = (ListView) this.findViewById(R.id.list);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView = this.initPullList();
            listView.setVisibility(View.VISIBLE);
        }
        
        //标题文本
        tvTitle = (TextView) this.findViewById(R.id.title);
        
        //确定按钮
        comfirm = (Button) this.findViewById(R.id.btn_confirm);
        // The layout's clean-history button is reused as a cancel button, relabelled and set to
        // dismiss.
        cancel = (Button) this.findViewById(R.id.clean_history);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(final View arg0) {
                dismiss();
            }
        });
        
        m_btnNetSearch = (Button) this.findViewById(R.id.btn_netsearch);
        
        //对话框根节点点击事件，用于消除对话框
        final View rootView = this.findViewById(R.id.rootView);
        if (rootView != null) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dismiss();
                }
            });
        }
        
        //对话框属性
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        
        // Applies the margin for the orientation in effect when the view is built.
        applyContentMargin(listView.getResources().getConfiguration().orientation);
        // 列表被触摸时通知设置视图
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // Called for every touch event, not only taps; returning false keeps normal
                // scrolling and item clicks.
                settingsView.onListTouched();
                return false;
            }
        });
    }
    
    // 应用Margin
    public void applyContentMargin(final int orientation) {
        // In landscape the content gets a 180 dp left margin, otherwise zero. Nothing happens
        // without a content view, and its layout params must be LinearLayout ones.
        final View contentView = this.findViewById(R.id.contentView);
        if (contentView == null)
            return;
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.setMargins(orientation == Configuration.ORIENTATION_LANDSCAPE ? ResUtil.dipToPixel(
                contentView.getContext(), 180) : 0, 0, 0, 0);
        contentView.setLayoutParams(params);
    }
}
