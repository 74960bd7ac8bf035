package unnamed;

/**
 * Callback receiving both wheel entries when the selection dialog is confirmed.
 */
public interface CitySelectListener {
   void onCitySelected(CityInfo city, CityInfo district);
}
