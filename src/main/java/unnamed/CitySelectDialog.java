/*
 * Presents two wheel pickers, one over the province list and one over the district list, and on OK
 * passes both chosen entries to citySelectListener. The constructor finds the starting wheel
 * positions by matching adcodes, onCreate builds the wheels at those positions, and onClick reads
 * each wheel's current item. Turning the province wheel reports the new province through
 * selectListener as it moves.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.autonavi.map.widget.wheel.TimePickerWidgetView;
import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.app.PluginDialog;

import java.util.List;

public final class CitySelectDialog extends PluginDialog implements View.OnClickListener {
   /**
    * The province wheel's handler captures this value in onCreate, so it must be assigned before
    * the dialog is created; a later assignment is not seen.
    */
   public OnCityChangeListener selectListener;
   public CitySelectListener citySelectListener;
   private TimePickerWidgetView cityPicker;
   public TimePickerWidgetView districtPicker;
   private View okButton;
   private View cancelButton;
   private List<CityInfo> provinces;
   public List<CityInfo> districts;
   private int provinceIndex;
   public int districtIndex;

   /**
    * Both lists are walked here, so neither may be null. province and city are adcodes, and the
    * first entry whose adcode equals one sets that wheel's start index; with no match the wheel
    * starts at 0. Example: a province adcode matching the third entry gives provinceIndex 2.
    */
   public CitySelectDialog(Activity base, String province, String city, List<CityInfo> provinces, List<CityInfo> districts) {
      super(base, R.style.custom_dlg);
      this.provinces = provinces;
      this.districts = districts;
      this.provinceIndex = 0;

      for(int i = 0; i < this.provinces.size(); ++i) {
         CityInfo p = (CityInfo)this.provinces.get(i);
         if(p != null && !TextUtils.isEmpty(p.getAdcode()) && p.getAdcode().equals(province)) {
            this.provinceIndex = i;
            break;
         }
      }

      this.districtIndex = 0;

      for(int i = 0; i < this.districts.size(); ++i) {
         CityInfo c = (CityInfo)this.districts.get(i);
         if(c != null && !TextUtils.isEmpty(c.getAdcode()) && c.getAdcode().equals(city)) {
            this.districtIndex = i;
            break;
         }
      }

   }

   protected final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.life_select_city_dialog);
      WindowManager.LayoutParams lp = this.getWindow().getAttributes();
      lp.windowAnimations = R.style.custom_dlg_animation;
      this.getWindow().setAttributes(lp);
      this.getWindow().setGravity(87);
      this.setCanceledOnTouchOutside(true);
      this.cityPicker = (TimePickerWidgetView)this.findViewById(R.id.life_city_picker);
      // Each wheel's data source wraps the same list that onClick indexes, so a wheel position
      // maps directly to a list entry.
      this.cityPicker.setAdapter(new CityWheelDataSource(this.provinces));
      this.cityPicker.setCurrentItem(this.provinceIndex);
      this.cityPicker.setCyclic(false);
      this.cityPicker.setOnItemChangedListener(new CitySelectDialog.CityChangeListener(this.provinces, this.selectListener));
      this.districtPicker = (TimePickerWidgetView)this.findViewById(R.id.life_district_picker);
      this.districtPicker.setAdapter(new CityWheelDataSource(this.districts));
      this.districtPicker.setCurrentItem(this.districtIndex);
      this.districtPicker.setCyclic(false);
      this.okButton = this.findViewById(R.id.life_ok_btn);
      this.okButton.setOnClickListener(this);
      this.cancelButton = this.findViewById(R.id.life_cancel_btn);
      this.cancelButton.setOnClickListener(this);
   }

   public final void onClick(View v) {
      // Each wheel's currentItem indexes its list directly. The listener fires only when both
      // entries are non-null, and the dialog closes either way.
      if(v == this.okButton) {
         CityInfo selectedProvince = null;
         if(this.provinces != null) {
            selectedProvince = (CityInfo)this.provinces.get(this.cityPicker.currentItem);
         }

         CityInfo selectedCity = null;
         if(this.districts != null) {
            selectedCity = (CityInfo)this.districts.get(this.districtPicker.currentItem);
         }

         if(this.citySelectListener != null && selectedProvince != null && selectedCity != null) {
            this.citySelectListener.onCitySelected(selectedProvince, selectedCity);
         }

         this.dismiss();
      } else if(v == this.cancelButton) {
         this.dismiss();
      }

   }

   /**
    * Maps a wheel position to its entry and forwards only non-null entries; the listener given at
    * construction stays fixed for the handler's life.
    */
   static final class CityChangeListener implements OnItemChangedListener {
      private List<CityInfo> cities;
      private OnCityChangeListener listener;

      public CityChangeListener(List<CityInfo> citys, OnCityChangeListener listener) {
         this.cities = citys;
         this.listener = listener;
      }

      public final void onItemChanged(int cur) {
         CityInfo city = (CityInfo)this.cities.get(cur);
         if(this.listener != null && city != null) {
            this.listener.onCityChanged(city);
         }

      }
   }
}
