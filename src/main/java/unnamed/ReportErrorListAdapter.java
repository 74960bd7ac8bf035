/*
 * Lists ReportErrorBean items, each row inflated from report_error_list_item or recycled. A row
 * shows the title, time and description, plus a picture decoded from the local file at errorImgUrl
 * when that path is set. Tapping a row starts ReportErrorAddDescFragment from the owning fragment,
 * with the bean under reportErrorBeanKey.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.navi.reporterror.ReportErrorAddDescFragment;
import com.autonavi.navi.reporterror.bean.ReportErrorBean;

import java.util.ArrayList;

/** Rows of the reports of one navigation; a row opens the report to describe or delete it. */
public class ReportErrorListAdapter extends BaseAdapter {
    private final NodeFragment fragment;
    private final Context context;
    private final ArrayList<ReportErrorBean> beans;

    public ReportErrorListAdapter(NodeFragment fragment, Context context, ArrayList<ReportErrorBean> beans) {
        this.fragment = fragment;
        this.context = context;
        // A null list becomes an empty one, so getCount, getItem and getView need no null check.
        this.beans = beans != null ? beans : new ArrayList<ReportErrorBean>();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A layout is inflated only when no recycled row is given. attachToRoot is false because
        // the list adds the row itself.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.report_error_list_item, parent, false);
        }
        final ReportErrorBean bean = beans.get(position);
        ((TextView) view.findViewById(R.id.report_error_title)).setText(bean.title);
        ((TextView) view.findViewById(R.id.report_error_time)).setText(bean.getTime());
        ((TextView) view.findViewById(R.id.report_error_desc)).setText(bean.description);
        ImageView image = (ImageView) view.findViewById(R.id.report_error_image);
        // errorImgUrl is read as a file path and decoded on every bind.
        if (bean.errorImgUrl != null && bean.errorImgUrl.length() > 0) {
            image.setImageBitmap(BitmapFactory.decodeFile(bean.errorImgUrl));
        } else {
            // The picture is cleared so that a recycled row does not keep the previous report's
            // image.
            image.setImageDrawable(null);
        }
        // The listener is set again on each bind, so it captures the bean of the current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                // The bean object itself is put in the bundle, so the opened page works on this
                // same report.
                bundle.putObject(ReportErrorAddDescFragment.reportErrorBeanKey, bean);
                fragment.startFragment(ReportErrorAddDescFragment.class, bundle);
            }
        });
        return view;
    }
}
