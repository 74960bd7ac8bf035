package unnamed;

/** A weekend list whose row is redrawn after its like was toggled (FavouriteToggler). */
public interface FavouriteView extends BaseView {
    void refreshItem(int position);
}
