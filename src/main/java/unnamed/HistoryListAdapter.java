/*
 * Renders route history entries from the public items list as list rows, one text row each, with
 * the part of the name up to the first separator shown in grey. getView recycles rows through a
 * ViewHolder stored as the view tag and marks the last row differently from the rest. Names are
 * normalized by toHalfWidth before they are highlighted.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.Logs;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;
import java.util.List;

public final class HistoryListAdapter extends ListViewWithHeaderAdapter {
   public List<RouteHistoryItem> items = new ArrayList();
   private LayoutInflater inflater;

   public final Object getItem(int position) {
      return this.getItemAt(position);
   }

   public HistoryListAdapter(Context context) {
      this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
   }

   public final int getCount() {
      return this.items.size();
   }

   public final RouteHistoryItem getItemAt(int position) {
      // Returns null for an empty list or for a position at or beyond the size, instead of
      // throwing.
      return this.items != null && this.items.size() != 0 && position < this.items.size() ? this.items.get(position) : null;
   }

   public final long getItemId(int position) {
      return (long)position;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
         convertView = this.inflater.inflate(R.layout.v4_fromto_history_lisview_item, null);
         HistoryListAdapter.ViewHolder newHolder = new HistoryListAdapter.ViewHolder();
         newHolder.nameView = (TextView)convertView.findViewById(R.id.poiName);
         newHolder.dividerView = convertView.findViewById(R.id.his_diver);
         newHolder.lineView = convertView.findViewById(R.id.his_line);
         convertView.setTag(newHolder);
      }

      HistoryListAdapter.ViewHolder holder = (HistoryListAdapter.ViewHolder)convertView.getTag();
      // Unlike getItemAt, this reads the list directly, so position must be within range.
      RouteHistoryItem item = this.items.get(position);
      holder.nameView.setText(buildHighlightedText(item.name, "\u2192"));
      holder.nameView.setMaxLines(3);
      holder.nameView.setEllipsize(TextUtils.TruncateAt.END);
      Logs.e("traffic_debug", "getView position:" + position + " totalSize:" + (this.items.size() - 1));
      // Every row but the last shows the line view and the last shows the divider; e.g. with 3
      // items, rows 0 and 1 get the line and row 2 gets the divider.
      if (position < this.items.size() - 1) {
         holder.dividerView.setVisibility(View.GONE);
         holder.lineView.setVisibility(View.VISIBLE);
      } else {
         holder.dividerView.setVisibility(View.VISIBLE);
         holder.lineView.setVisibility(View.GONE);
      }

      return convertView;
   }

   // Converts full-width characters to their half-width forms.
   private static String toHalfWidth(String text) {
      char[] chars = text.toCharArray();

      for(int i = 0; i < chars.length; ++i) {
         if (chars[i] == 12288) {
            chars[i] = ' ';
         } else if (chars[i] > '\uff00' && chars[i] < '\uff5f') {
            chars[i] -= '\ufee0';
         }
      }

      return new String(chars);
   }

   // Greys out the text up to and including the first separator.
   private static SpannableString buildHighlightedText(String text, String separator) {
      SpannableString result;
      if (TextUtils.isEmpty(text)) {
         result = new SpannableString("");
      } else {
         String converted = toHalfWidth(text);
         SpannableString spannable = new SpannableString(converted);

         try {
            if (converted.contains(separator)) {
               int index = converted.indexOf(separator);
               if (index > 0 && index > 0 && index + 1 <= converted.length()) {
                  spannable.setSpan(new ForegroundColorSpan(Color.rgb(153, 153, 153)), 0, index + 1, 18);
               }
            }
         } catch (Exception e) {
            result = spannable;
            CatchExceptionUtil.normalPrintStackTrace(e);
            return result;
         }

         result = spannable;
      }

      return result;
   }

   static final class ViewHolder {
      TextView nameView;
      View lineView;
      View dividerView;
   }
}
