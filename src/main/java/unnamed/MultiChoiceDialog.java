/*
 * Builds a list dialog that lets the user tick several choices and closes on confirm, a root tap
 * or an outside touch. The public items list is shared state. ChoiceAdapter reads it to draw each
 * row's name and check mark. itemClickListener flips a row's icon, writes the result back into the
 * same ChoiceItem and then notifies selectionListener. Rows and items are matched by position, so
 * list positions and indexes in items must stay aligned.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.util.LogUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.ListDialog;

import java.util.List;

/**
 * 多选对话框。
 */
public final class MultiChoiceDialog extends ListDialog {
    private LayoutInflater inflater;
    
    public List<ChoiceItem> items;
    
    public MultiChoiceDialog(final Activity activity) {
        super(activity);
        // Kept for the adapter, which inflates each new row from it.
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void setView() {
        this.setContentView(R.layout.autonavi_list_dlg);
        
        //主视图
        if (mRefreshListener == null) {
            // A plain list is used when no refresh listener is set; otherwise the inherited
            // pull-to-refresh list replaces it.
            listView = (ListView) this.findViewById(R.id.list);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView = this.initPullList();
            listView.setVisibility(View.VISIBLE);
        }
        
        //标题文本
        tvTitle = (TextView) this.findViewById(R.id.title);
        
        View cleanHisButton = this.findViewById(R.id.clean_history);
        // The shared layout's clean-history button has no role here and is removed from the
        // layout.
        cleanHisButton.setVisibility(View.GONE);

        //确定按钮
        comfirm = (Button) this.findViewById(R.id.btn_confirm);
        comfirm.setBackgroundResource(R.color.naviset_multi_choice_confirm_button);
        comfirm.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(final View v) {
                // Confirm only dismisses and logs an action; choices are already stored in items
                // as they are tapped.
                dismiss();
                LogUtil.actionLogV2("B026", null);
            }
        });
        comfirm.setVisibility(View.VISIBLE);
        
        m_btnNetSearch = (Button)this.findViewById(R.id.btn_netsearch);
        
        //对话框根节点点击事件，用于消除对话框
        final View rootView = this.findViewById(R.id.rootView);
        if (rootView != null) {
            // Tapping the root view closes the dialog, in addition to touches outside it.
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
        
        // Sets the content margin for the orientation in effect when the view is built.
        applyContentMargin(listView.getResources().getConfiguration().orientation);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // receives item clicks.
                return false;
            }
        });
    }

    // 应用Margin
    public void applyContentMargin(final int orientation) {
        // Landscape pushes the content 180 dp from the left, and any other orientation resets the
        // margin to zero. Without a content view nothing happens, and the cast requires
        // LinearLayout params.
        final View contentView = this.findViewById(R.id.contentView);
        if (contentView == null)
            return;
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.setMargins(orientation == Configuration.ORIENTATION_LANDSCAPE ? ResUtil.dipToPixel(
                contentView.getContext(), 180) : 0, 0, 0, 0);
        contentView.setLayoutParams(params);
    }

    public interface OnSelectionListener {
        void onItemChecked(int position, ChoiceItem item);
        void onDismissed();
    }

    public OnSelectionListener selectionListener;

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            final ImageView checkIcon = (ImageView) view.findViewById(R.id.check_icon);
            // The icon's new selected state is copied into the item, so the row and the data agree
            // and the state survives the row being rebound.
            checkIcon.setSelected(!checkIcon.isSelected());
            final ChoiceItem item = items.get(position);
            item.checked = checkIcon.isSelected();
            if (selectionListener != null) {
                selectionListener.onItemChecked(position, item);
            }
        }
    };

    public final class ChoiceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as empty, so getView is never asked for a row.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(final int position) {
            // Returns null for a null or empty list; otherwise position must be in range.
            return items == null || items.size() == 0 ? null : items.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            ChoiceViewHolder holder = null;
            View view = convertView;
            // New rows are inflated and their child views cached in a holder tag. Recycled rows
            // reuse that holder, so both fields are reset from the item on every call.
            if (view == null) {
                holder = new ChoiceViewHolder();
                view = inflater.inflate(R.layout.navi_multi_choice_list_item, null);
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.checkIcon = (ImageView) view.findViewById(R.id.check_icon);
                view.setTag(holder);
            } else {
                holder = (ChoiceViewHolder) view.getTag();
            }
            final ChoiceItem item = items.get(position);
            holder.nameView.setText(item.name);
            holder.checkIcon.setSelected(item.checked);
            return view;
        }

        final class ChoiceViewHolder {
            TextView nameView;
            ImageView checkIcon;
        }
    }

    /**
     * 多选项。
     */
    public static final class ChoiceItem {
        /** 多选项名称。 */
        public String name;
        /** 多选项是否选中状态。 */
        public boolean checked;

        public ChoiceItem(final String n, final boolean c) {
            name = n;
            checked = c;
        }
    }
}
