/*
 * Lets the user pick a tag for a favorite, either by tapping a stored category or by typing a
 * custom one, and hands the choice back to the calling node fragment. onCreateView reads the
 * current tag from the arguments and prefills the edit field with it. It then loads the '#'-joined
 * category list from shared preferences into types and binds RemarkAdapter, which reads types and
 * currentComment from the outer fragment on every call. Every exit calls setResult and then
 * finishFragment. A tapped row or non-empty typed text returns OK with the string under "result",
 * and the back button returns CANCEL.
 */
package com.autonavi.minimap.favorites.page;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.util.MaxTextWatcher;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.ClearableEditText;

public class UserRemarkFragment extends NodeFragment implements View.OnClickListener {
    private RemarkAdapter adapter;
    private String currentComment;
    private ClearableEditText editText;
    private ListView listView;
    /**
     * Category names shown in the list. The array is replaced on each onCreateView and read by
     * index from both the adapter and the item click handler, so list positions must match this
     * array.
     */
    String[] types;
    private String userDefineTypes;
    private MaxTextWatcher textWatcher;

    /**
     * Keeps no copy of the data: count, items and labels come straight from the outer types array,
     * so after types is reassigned only notifyDataSetChanged is needed.
     */
    final class RemarkAdapter extends BaseAdapter {
        private final Context context;

        public RemarkAdapter(Context c) {
            this.context = c;
        }

        public final int getCount() {
            return UserRemarkFragment.this.types.length;
        }

        public final Object getItem(int position) {
            return UserRemarkFragment.this.types[position];
        }

        public final long getItemId(int position) {
            return (long) position;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and looks up its two views only when no recycled row is given;
            // recycled rows get their ViewHolder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.favorite_user_remark_adapter_item_layout, null);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.selectDefine);
                holder.typeName = (TextView) convertView.findViewById(R.id.typeName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Marks only the row whose text exactly matches the current tag. currentComment is
            // never null here because onCreateView turns a missing value into an empty string.
            if (UserRemarkFragment.this.currentComment.equals(UserRemarkFragment.this.types[position])) {
                holder.selectIcon.setImageResource(R.drawable.readio_btn_on);
            } else {
                holder.selectIcon.setImageResource(R.drawable.readio_btn_off);
            }
            holder.typeName.setText(UserRemarkFragment.this.types[position]);
            return convertView;
        }

        public final class ViewHolder {
            ImageView selectIcon = null;
            TextView typeName = null;

            public ViewHolder() {
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.currentComment = getNodeFragmentArguments().getString("currentCustomComment");
        // A null or empty argument becomes "", so no category row is marked and the field starts
        // blank.
        if (TextUtils.isEmpty(this.currentComment)) {
            this.currentComment = "";
        }
        View contentView = inflater.inflate(R.layout.favorite_user_remark_fragment, container, false);
        this.editText = (ClearableEditText) contentView.findViewById(R.id.edit_define);
        this.listView = (ListView) contentView.findViewById(R.id.define_list);
        contentView.findViewById(R.id.title_btn_left).setOnClickListener(this);
        contentView.findViewById(R.id.title_btn_right).setVisibility(View.GONE);
        ((TextView) contentView.findViewById(R.id.title_text_name)).setText((int) R.string.fav_tag);
        contentView.findViewById(R.id.define_ok).setOnClickListener(this);
        // Caps the field at 10 through MaxTextWatcher, which reports an overflow to showMaxTip as
        // a tip. The typed text is read only when OK is pressed, so afterChangeText does nothing.
        this.textWatcher = new MaxTextWatcher(this.editText, 10, new MaxTextWatcher.MaxCharCallBack() {
            public final void showMaxTip(String message) {
                CC.showTips(message);
            }

            public final void afterChangeText(String result) {
            }
        });
        // The watcher is detached while the saved tag is written in and reattached afterwards, so
        // prefilling does not pass through it.
        this.editText.removeTextChangedListener(this.textWatcher);
        this.editText.setText(this.currentComment);
        this.editText.addTextChangedListener(this.textWatcher);
        this.editText.setFocusable(true);
        // Selects the whole prefilled text, so typing replaces it.
        this.editText.setSelection(0, this.editText.getText().length());
        // stored categories are joined with '#'
        this.userDefineTypes = getContext().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getString("userdefinetype", getString(R.string.fav_default_categories));
        // For example, "Home#Work#Food" gives three rows. String.split drops trailing empty
        // pieces, and a stored empty string still yields one empty row.
        this.types = this.userDefineTypes.split("#");
        // When the view is rebuilt but the fragment is kept, the existing adapter is reused and
        // told that its data changed, since types was just replaced.
        if (this.adapter == null) {
            this.adapter = new RemarkAdapter(getContext());
        } else {
            this.adapter.notifyDataSetChanged();
        }
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Returns the tapped category as the OK result and closes; the typed text is
                // ignored on this path.
                CC.completeTask(UserRemarkFragment.this.types[position]);
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putString("result", UserRemarkFragment.this.types[position]);
                UserRemarkFragment.this.setResult(NodeFragment.ResultType.OK, bundle);
                UserRemarkFragment.this.finishFragment();
            }
        });
        return contentView;
    }

    public void onDestroyView() {
        ((InputMethodManager) getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.editText.getApplicationWindowToken(), 0);
        super.onDestroyView();
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_btn_left) {
            setResult(NodeFragment.ResultType.CANCEL);
            finishFragment();
        } else if (id == R.id.define_ok) {
            String result = this.editText.getEditableText().toString();
            // An empty field shows a tip and keeps the page open. Any non-empty text, even one
            // made only of spaces, is returned.
            if (TextUtils.isEmpty(result)) {
                CC.showTips(getString(R.string.custom_category_not_empty_tip));
                return;
            }
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putString("result", result);
            setResult(NodeFragment.ResultType.OK, bundle);
            finishFragment();
        }
    }
}
