/*
 * Feeds a recycler list of movie cards. Each card shows a poster, name and score, and, when the
 * movie carries a cinema with an id, that cinema's name, show time, screen and language tags and
 * an action button. onCreateViewHolder inflates a card into a MovieViewHolder, and
 * onBindViewHolder fills it from the MovieEntity at that position and attaches the click handlers.
 * A card click runs a cinema search for the movie, a cinema-name click opens that cinema's
 * showings, and the action button's handler is picked by the cinema's buttonType. The fragment and
 * location given to the constructor are shared by these handlers, and the two public listener
 * fields are told of clicks before any navigation starts.
 */
package unnamed;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.ClickUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.common.widget.view.recyclerview.RecyclerView;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.groupbuy.utils.GroupBuyManager;
import com.autonavi.minimap.life.movie.fragment.CinemaShowByMovieIdFragment;
import com.autonavi.server.data.life.CinemaItemEntity;
import com.autonavi.minimap.life.movie.model.MovieEntity;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.plugin.PluginManager;

import android.os.Bundle;

import java.util.List;

public final class MovieListAdapter extends RecyclerView.Adapter {
    /**
     * Optional hook, called with the cinema and the bound position before the quick-choose page
     * opens; null means no callback.
     */
    public Listener<MovieEntity.CinemaInfo> cinemaClickListener;
    /**
     * Host fragment handed to the group-buy and movie-showing screens opened from a card.
     */
    NodeFragment fragment;
    /**
     * Optional hook, called with the movie and the bound position before the cinema search starts;
     * null means no callback.
     */
    public Listener<MovieEntity> itemClickListener;
    /**
     * Sent as "geopoint" in the cinema search bundle built when a card is clicked.
     */
    GeoPoint location;
    /**
     * Held by reference, not copied; a null list gives an item count of zero.
     */
    private List<MovieEntity> movies;

    /**
     * Handler for the action button when buttonType is "0": builds a POI for the cinema and hands
     * it to MovieSearchManager to show on the map.
     */
    final class CinemaPoiClickListener implements View.OnClickListener {
        private MovieEntity.CinemaInfo cinema;

        public CinemaPoiClickListener(MovieEntity.CinemaInfo cinemaInfo) {
            this.cinema = cinemaInfo;
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            if (this.cinema != null) {
                POI poi = POIFactory.createPOI();
                poi.setId(this.cinema.cinemaId);
                poi.setName(this.cinema.cinemaName);
                GeoPoint geoPoint = null;
                // A point is set only when both coordinates are present; with either one empty the
                // POI goes out with only its id and name.
                if (!TextUtils.isEmpty(this.cinema.x) && !TextUtils.isEmpty(this.cinema.y)) {
                    double longitude = Double.parseDouble(this.cinema.x);
                    // x is read as longitude and y as latitude, and both are converted to pixel
                    // coordinates at level 20 before they become the GeoPoint.
                    Point pixels = VirtualEarthProjection.LatLongToPixels(Double.parseDouble(this.cinema.y), longitude, 20);
                    geoPoint = new GeoPoint(pixels.x, pixels.y);
                }
                if (geoPoint != null) {
                    poi.setPoint(geoPoint);
                }
                MovieSearchManager.getInstance().showPoiOnMap(poi);
            }
        }
    }

    /**
     * Handler for the action button when buttonType is "2": opens the group-buy page for this
     * cinema inside the adapter's fragment.
     */
    final class GroupBuyClickListener implements View.OnClickListener {
        private MovieEntity.CinemaInfo cinema;

        public GroupBuyClickListener(MovieEntity.CinemaInfo cinemaInfo) {
            this.cinema = cinemaInfo;
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            // Nothing happens without a cinema id, since that id is the lookup key for the
            // group-buy page.
            if (this.cinema != null && !TextUtils.isEmpty(this.cinema.cinemaId)) {
                GroupBuyManager.getInstance().showNearbyGroupBuyFragmentById(MovieListAdapter.this.fragment, this.cinema.cinemaId, 0, 1);
            }
        }
    }

    /**
     * Handler for the action button when buttonType is "1": reports the click, then opens the
     * cinema's zuoUrl as a third-party web page.
     */
    final class QuickChooseClickListener implements View.OnClickListener {
        private MovieEntity.CinemaInfo cinema;
        /**
         * Position as it was when the row was bound, passed unchanged to cinemaClickListener.
         */
        private int position;

        public QuickChooseClickListener(MovieEntity.CinemaInfo cinemaInfo, int position) {
            this.cinema = cinemaInfo;
            this.position = position;
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            if (this.cinema != null) {
                if (MovieListAdapter.this.cinemaClickListener != null) {
                    // The listener runs before the web page opens, so it sees the click even
                    // though navigation follows.
                    MovieListAdapter.this.cinemaClickListener.onAction(this.cinema, this.position);
                }
                // The same third-party site string is passed twice, in the first and third
                // argument.
                PoiNavigator.openThirdPartyWeb(PluginManager.getApplication().getString(R.string.life_movie_thirdPartySite), this.cinema.zuoUrl, PluginManager.getApplication().getString(R.string.life_movie_thirdPartySite), true);
            }
        }
    }

    @Override // com.autonavi.map.common.widget.view.recyclerview.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.hot_broadcast_movie_item, null);
        // Adds 8 dp of right padding to every card, so neighbouring cards don't touch.
        view.setPadding(0, 0, ResUtil.dipToPixel(CC.getApplication().getApplicationContext(), 8), 0);
        return new MovieViewHolder(view);
    }

    @Override // com.autonavi.map.common.widget.view.recyclerview.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Rows are recycled, so every view state set below must also be reset in its opposite
        // branch, or a row keeps values from the movie bound before.
        final MovieViewHolder movieViewHolder = (MovieViewHolder) holder;
        final MovieEntity movieEntity = this.movies.get(position);
        // A null entry still takes up a slot: it shows the placeholder poster and hides every text
        // view and the button, using INVISIBLE (4) so the card keeps its size.
        if (movieEntity == null) {
            movieViewHolder.posterView.setImageResource(R.drawable.groupbuy_icon_null);
            movieViewHolder.nameView.setVisibility(4);
            movieViewHolder.gradeView.setVisibility(4);
            movieViewHolder.cinemaNameView.setVisibility(4);
            movieViewHolder.showTimeView.setVisibility(4);
            movieViewHolder.typeView.setVisibility(4);
            movieViewHolder.chooseButton.setVisibility(4);
            return;
        }
        movieViewHolder.movieButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // Repeated taps are ignored, so a quick double tap does not start two searches.
                if (!ClickUtil.isFastDoubleClick()) {
                    MovieEntity entity = movieEntity;
                    if (entity != null) {
                        if (MovieListAdapter.this.itemClickListener != null) {
                            MovieListAdapter.this.itemClickListener.onAction(entity, position);
                        }
                        String id = entity.getId();
                        // Without a movie id no search runs; the item listener above has still
                        // been called.
                        if (!TextUtils.isEmpty(id)) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("INTENT_MOVIE_ENTITY_KEY", entity);
                            // Asks for the first page of 10 cinemas, with "clear" set so earlier
                            // results are replaced.
                            bundle.putInt("pagesize", 10);
                            bundle.putBoolean("clear", true);
                            bundle.putSerializable("geopoint", MovieListAdapter.this.location);
                            bundle.putString("movieid", id);
                            MovieSearchManager.getInstance().searchCinemas(bundle, new Callback<CinemaSearchResponser>() {
                                @Override // com.autonavi.common.Callback
                                public final void callback(CinemaSearchResponser cinemaSearchResponser) {
                                    // A null response is handled like a failed request: the
                                    // network-error toast shows and nothing opens.
                                    if (cinemaSearchResponser == null) {
                                        ToastHelper.showToast(PluginManager.getApplication().getString(R.string.life_common_net_error));
                                        return;
                                    }
                                    NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
                                    // The search result and the movie entity returned by the
                                    // search, not the tapped one, go to
                                    // CinemaShowByMovieIdFragment.
                                    nodeFragmentBundle.putObject("bundle_key_result", cinemaSearchResponser.searchResult);
                                    nodeFragmentBundle.putBoolean("bundle_key_showtype", true);
                                    nodeFragmentBundle.putObject("bundle_key_entity", cinemaSearchResponser.movieEntity);
                                    CC.startFragment(CinemaShowByMovieIdFragment.class, nodeFragmentBundle);
                                }

                                @Override // com.autonavi.common.Callback
                                public final void error(Throwable ex, boolean isOnCallback) {
                                    ToastHelper.showToast(PluginManager.getApplication().getString(R.string.life_common_net_error));
                                }
                            });
                        }
                    }
                }
            }
        });
        String name = movieEntity.getName();
        if (!TextUtils.isEmpty(name)) {
            movieViewHolder.movieButton.setContentDescription(name);
            movieViewHolder.nameView.setContentDescription(name);
            movieViewHolder.nameView.setText(name);
            // 0 is View.VISIBLE; it has to be set again here because a recycled row may have
            // hidden this view.
            movieViewHolder.nameView.setVisibility(0);
        } else {
            movieViewHolder.nameView.setText("");
            movieViewHolder.nameView.setVisibility(4);
        }
        double star = movieEntity.getStar();
        // NaN means there is no score. Such a row only gets empty text, so the view keeps whatever
        // visibility it had before.
        if (!Double.isNaN(star)) {
            movieViewHolder.gradeView.setText(String.valueOf(star));
            movieViewHolder.gradeView.setVisibility(0);
        } else {
            movieViewHolder.gradeView.setText("");
        }
        MovieEntity.CinemaInfo cinemaInfo = movieEntity.getCinemaInfo();
        // A cinema with no id is treated the same as no cinema: the name, time and type views are
        // all hidden.
        if (cinemaInfo == null || TextUtils.isEmpty(cinemaInfo.cinemaId)) {
            movieViewHolder.cinemaNameView.setVisibility(4);
            movieViewHolder.showTimeView.setVisibility(4);
            movieViewHolder.typeView.setVisibility(4);
            movieViewHolder.typeView.setText("");
        } else {
            String cinemaName = cinemaInfo.cinemaName;
            if (!TextUtils.isEmpty(cinemaName)) {
                movieViewHolder.cinemaNameView.setText(cinemaName);
                movieViewHolder.cinemaNameView.setVisibility(0);
                // The cinema-name click reads the cinema from the entity again when tapped,
                // instead of using the cinemaInfo value captured here.
                movieViewHolder.cinemaNameView.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view) {
                        if (!ClickUtil.isFastDoubleClick()) {
                            MovieEntity entity = movieEntity;
                            if (entity != null) {
                                MovieEntity.CinemaInfo info = entity.getCinemaInfo();
                                String id = entity.getId();
                                if (!TextUtils.isEmpty(id) && info != null) {
                                    CinemaItemEntity cinemaItemEntity = new CinemaItemEntity();
                                    cinemaItemEntity.setCinemaName(info.cinemaName);
                                    cinemaItemEntity.setPoiid(info.cinemaId);
                                    // buttonType "1" marks the cinema as group-buy on the entity
                                    // passed along; any other value, null included, clears that
                                    // flag.
                                    if ("1".equals(info.buttonType)) {
                                        cinemaItemEntity.setIsGroupBuy(true);
                                    } else {
                                        cinemaItemEntity.setIsGroupBuy(false);
                                    }
                                    POI poi = POIFactory.createPOI();
                                    poi.setId(info.cinemaId);
                                    cinemaItemEntity.setPoi(poi);
                                    // The CinemaItemEntity rides in the POI's extras under
                                    // "CINEMA", so the showing page gets it together with the POI.
                                    poi.getPoiExtra().put("CINEMA", cinemaItemEntity);
                                    MovieSearchManager.getInstance();
                                    MovieSearchManager.openMovieShowing(MovieListAdapter.this.fragment, poi, id, info.cinemaName);
                                }
                            }
                        }
                    }
                });
            } else {
                movieViewHolder.cinemaNameView.setText("");
                movieViewHolder.cinemaNameView.setVisibility(4);
            }
            String cinemaTime = cinemaInfo.cinemaTime;
            if (TextUtils.isEmpty(cinemaTime)) {
                movieViewHolder.showTimeView.setText("");
                movieViewHolder.showTimeView.setVisibility(4);
            } else {
                movieViewHolder.showTimeView.setText(cinemaTime);
                movieViewHolder.showTimeView.setVisibility(0);
            }
            String cinemaLang = cinemaInfo.cinemaLang;
            String screenType = cinemaInfo.screenType;
            // The tag line is hidden only when both parts are empty; otherwise they are joined
            // with no separator, screen type first, e.g. "3D" and "English" give "3DEnglish".
            if (TextUtils.isEmpty(cinemaLang) && TextUtils.isEmpty(screenType)) {
                movieViewHolder.typeView.setVisibility(4);
                movieViewHolder.typeView.setText("");
            } else {
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(screenType)) {
                    sb.append(screenType);
                }
                if (!TextUtils.isEmpty(cinemaLang)) {
                    sb.append(cinemaLang);
                }
                movieViewHolder.typeView.setVisibility(0);
                movieViewHolder.typeView.setText(sb.toString());
            }
        }
        String picture = movieEntity.getPicture();
        // The placeholder is set before any load, so a recycled row never keeps the previous
        // movie's poster, and rows with no picture URL keep it.
        movieViewHolder.posterView.setImageResource(R.drawable.groupbuy_icon_null);
        movieViewHolder.posterView.setContentDescription(name);
        if (!TextUtils.isEmpty(picture)) {
            CC.bind(movieViewHolder.posterView, picture, null, R.drawable.groupbuy_icon_null);
        }
        // The action button uses the same no-cinema test as above; then buttonType "0", "2" or "1"
        // picks the label, background and handler, and any other value hides the button.
        if (cinemaInfo == null || TextUtils.isEmpty(cinemaInfo.cinemaId)) {
            movieViewHolder.chooseButton.setVisibility(4);
        } else if ("0".equals(cinemaInfo.buttonType)) {
            movieViewHolder.chooseButton.setVisibility(0);
            movieViewHolder.chooseButton.setText(R.string.cinema_detail);
            movieViewHolder.chooseButton.setBackgroundResource(R.drawable.btn_yellow);
            movieViewHolder.chooseButton.setOnClickListener(new CinemaPoiClickListener(cinemaInfo));
        } else if ("2".equals(cinemaInfo.buttonType)) {
            movieViewHolder.chooseButton.setVisibility(0);
            movieViewHolder.chooseButton.setText(R.string.movie_groupbuy);
            movieViewHolder.chooseButton.setBackgroundResource(R.drawable.btn_red);
            movieViewHolder.chooseButton.setOnClickListener(new GroupBuyClickListener(cinemaInfo));
        } else if ("1".equals(cinemaInfo.buttonType)) {
            movieViewHolder.chooseButton.setVisibility(0);
            movieViewHolder.chooseButton.setText(R.string.quick_choose_chair);
            movieViewHolder.chooseButton.setBackgroundResource(R.drawable.btn_yellow);
            movieViewHolder.chooseButton.setOnClickListener(new QuickChooseClickListener(cinemaInfo, position));
        } else {
            movieViewHolder.chooseButton.setVisibility(4);
        }
    }

    @Override // com.autonavi.map.common.widget.view.recyclerview.RecyclerView.Adapter
    public final int getItemCount() {
        // A null list counts as empty instead of throwing.
        return this.movies != null ? this.movies.size() : 0;
    }

    public MovieListAdapter(NodeFragment nodeFragment, List<MovieEntity> list, GeoPoint geoPoint) {
        this.fragment = nodeFragment;
        this.movies = list;
        this.location = geoPoint;
    }
}
