/*
 * Holds the child views of one movie card, found once by id when the holder is created, so that
 * MovieListAdapter.onBindViewHolder can fill and show or hide them for each bound movie without
 * new lookups.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;
import com.autonavi.minimap.custom.R;

public final class MovieViewHolder extends RecyclerView.ViewHolder {
    public Button chooseButton;
    public TextView cinemaNameView;
    public TextView gradeView;
    public Button movieButton;
    public TextView nameView;
    public ImageView posterView;
    public TextView showTimeView;
    public TextView typeView;

    /**
     * Each cast expects the widget type that the card layout declares for that id, Button for the
     * two buttons and TextView or ImageView for the rest.
     */
    public MovieViewHolder(View v) {
        super(v);
        posterView = (ImageView) v.findViewById(R.id.movie_pic);
        nameView = (TextView) v.findViewById(R.id.movie_name);
        gradeView = (TextView) v.findViewById(R.id.movie_grade);
        cinemaNameView = (TextView) v.findViewById(R.id.cinema_name);
        showTimeView = (TextView) v.findViewById(R.id.movie_show_time);
        typeView = (TextView) v.findViewById(R.id.movie_type);
        chooseButton = (Button) v.findViewById(R.id.quick_choose_chair_or_groupbuy);
        movieButton = (Button) v.findViewById(R.id.movie_btn);
    }
}
