/*
 * Shows a full-screen list of cities from a CitySwitchListAdapter and reports a tapped entry to an
 * OnCityChangeListener. The constructor builds the layout and wires the list, and onStart
 * positions the window. Both a row tap and the clean_history view close the dialog.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.app.PluginDialog;

public final class CityListDialog extends PluginDialog implements View.OnClickListener {

   /**
    * The adapter and listener are shared with the row click handler; the listener may be null, in
    * which case a tap only dismisses.
    */
   public CityListDialog(Activity base, CitySwitchListAdapter adapter, OnCityChangeListener listener) {
      super(base, R.style.FullscreenDialogAnimation);
      this.setContentView(R.layout.life_select_city_layout);
      this.findViewById(R.id.clean_history).setOnClickListener(this);
      ListView listView = (ListView)this.findViewById(R.id.life_select_city_list);
      listView.setOnItemClickListener(new CityListDialog.CityItemClickListener(adapter, listener));
      listView.setAdapter(adapter);
   }

   protected final void onStart() {
      super.onStart();
      Window window = this.getWindow();
      window.setWindowAnimations(R.style.search_dialog_bottom);
      window.setBackgroundDrawableResource(R.drawable.transparent);

      // Zero offsets keep the window where its gravity places it, with no shift.
      WindowManager.LayoutParams lp = window.getAttributes();
      lp.x = 0;
      lp.y = 0;
      window.setAttributes(lp);
   }

   public final void onClick(View v) {
      if(v.getId() == R.id.clean_history) {
         this.dismiss();
      }

   }

   final class CityItemClickListener implements AdapterView.OnItemClickListener {
      private CitySwitchListAdapter adapter;
      private OnCityChangeListener listener;

      public CityItemClickListener(CitySwitchListAdapter adapter, OnCityChangeListener listener) {
         this.adapter = adapter;
         this.listener = listener;
      }

      /**
       * The entry comes from getCity, which yields null past the list end, so such a tap notifies
       * nobody but still dismisses the dialog.
       */
      public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         CityInfo city = this.adapter.getCity(position);
         if(this.listener != null && city != null) {
            this.listener.onCityChanged(city);
         }

         CityListDialog.this.dismiss();
      }
   }
}
