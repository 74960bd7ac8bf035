package unnamed;

/** Told which city the user picked in the city list dialog. */
public interface OnCityChangeListener {
    void onCityChanged(CityInfo city);
}
