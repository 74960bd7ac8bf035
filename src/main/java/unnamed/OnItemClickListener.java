package unnamed;

/** Told which row of a list was tapped (the weekend articles' like button). */
public interface OnItemClickListener {
    void onItemClick(int position);
}
