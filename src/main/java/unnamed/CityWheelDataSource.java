/*
 * Adapts a list of entries to a wheel picker, exposing the item count and each entry's name by
 * index.
 */
package unnamed;

import java.util.List;

public final class CityWheelDataSource implements ItemProvider2 {
   private List<CityInfo> cities;
   private int selectedIndex;

   public CityWheelDataSource(List<CityInfo> citys) {
      this.cities = citys;
   }

   public final int getItemsCount() {
      return this.cities != null?this.cities.size():0;
   }

   public final int getMaximumLength() {
      return -1;
   }

   /**
    * Returns null instead of failing when the index is past the end or the entry is null. It also
    * records the index most recently requested.
    */
   public final String getItem(int index) {
      this.selectedIndex = index;
      if(this.cities != null && this.cities.size() > index && this.cities.get(index) != null) {
         CityInfo city = (CityInfo)this.cities.get(index);
         return city.getName();
      } else {
         return null;
      }
   }
}
