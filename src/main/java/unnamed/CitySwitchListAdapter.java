/*
 * Supplies city rows to a list, each row showing one entry's name. getCity is the single lookup
 * used by getItem and getView, and by callers that map a tapped position back to its entry.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.minimap.custom.R;

import java.util.List;

public final class CitySwitchListAdapter extends BaseAdapter {
   private List<CityInfo> cities;
   private Context context;

   public CitySwitchListAdapter(Context context, List<CityInfo> cities) {
      this.context = context;
      this.cities = cities;
   }

   public final int getCount() {
      // A null list counts as empty and gives zero rows.
      return this.cities != null && this.cities.size() > 0?this.cities.size():0;
   }

   public final Object getItem(int position) {
      return this.getCity(position);
   }

   public final CityInfo getCity(int position) {
      // Returns null when the list is null or the position is at or past its end, for example
      // position 5 in a five-entry list.
      return this.cities != null && this.cities.size() > position?(CityInfo)this.cities.get(position):null;
   }

   public final long getItemId(int position) {
      return (long)position;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      // A recycled row is reused as is; only a fresh row is inflated, and it is inflated with no
      // parent.
      if(convertView == null) {
         LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
         int view = R.layout.switch_city_list_child_item;
         convertView = inflater.inflate(view, (ViewGroup)null);
      }

      CityInfo city = this.getCity(position);
      if(city != null) {
         TextView textView = (TextView)convertView.findViewById(R.id.name);
         String value = city.getName();
         textView.setText(value);
      }

      return convertView;
   }
}
