/*
 * Binds a list of movie entities into movie_list_item rows showing poster, privilege badge, name,
 * minimum price, score, a comment, screen type and a presale or new tag with a release date. Rows
 * are recycled through a MovieViewHolder kept as the view's tag. Release dates are parsed from a
 * full timestamp and reformatted with a pattern taken from resources; both formatters are created
 * lazily and reused.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.movie.model.MovieEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class MovieListAdapter2 extends BaseAdapter {

   private final Context context;
   private ArrayList<MovieEntity> movies;

   /**
    * Created on the first formatReleaseDate call and kept for the adapter's lifetime.
    */
   private SimpleDateFormat fullDateFormat = null;
   private SimpleDateFormat displayDateFormat = null;

   public MovieListAdapter2(final Context context, final ArrayList<MovieEntity> movies) {
      this.context = context;
      this.movies = movies;
   }

   @Override
   public final int getCount() {
      return this.movies != null ? this.movies.size() : 0;
   }

   @Override
   public final Object getItem(final int position) {
      // When the list is null or empty, or the position is too large, getItem returns the position
      // as an Integer, so callers cannot assume a MovieEntity.
      return this.movies != null && this.movies.size() > 0 && position < this.movies.size() ? this.movies
            .get(position) : Integer.valueOf(position);
   }

   @Override
   public final long getItemId(final int position) {
      return position;
   }

   @Override
   public final View getView(final int position, final View convertView, final ViewGroup parent) {

      MovieViewHolder viewHolder = null;
      View view = convertView;
      if (view == null) {
         viewHolder = new MovieViewHolder();
         // Inflating against the parent without attaching lets the parent's layout params apply to
         // the row.
         view = LayoutInflater.from(this.context).inflate(R.layout.movie_list_item, parent, false);
         viewHolder.posterView = (ImageView) view.findViewById(R.id.movie_iteam_image);
         viewHolder.privilegeView = (ImageView) view.findViewById(R.id.movie_cu_imageView);
         viewHolder.nameView = (TextView) view.findViewById(R.id.movie_list_item_mName);
         viewHolder.scoreView = (TextView) view.findViewById(R.id.movie_list_item_score);
         viewHolder.scoreUnitView = (TextView) view.findViewById(R.id.movie_list_item_score_fen);

         viewHolder.showDateView = (TextView) view.findViewById(R.id.movie_list_item_showDate);
         viewHolder.commentView = (TextView) view.findViewById(R.id.movie_item_comment);
         viewHolder.newView = (TextView) view.findViewById(R.id.movie_item_new);
         viewHolder.imaxView = (TextView) view.findViewById(R.id.movie_item_imax);

         viewHolder.priceView = (TextView) view.findViewById(R.id.movie_item_price);
         viewHolder.priceUnitView = (TextView) view.findViewById(R.id.movie_item_price_qi);
         view.setTag(viewHolder);
      } else {
         viewHolder = (MovieViewHolder) view.getTag();
      }
      // There is no bounds check here; getView relies on the list only being asked for positions
      // below getCount.
      MovieEntity movieEntity = this.movies.get(position);

      // Set the MovieImageView Drawable.
      if (!TextUtils.isEmpty(movieEntity.getPicture())) {
         String picurl = movieEntity.getPicture();
         // The query suffix is added only to URLs starting with the prefix checked here.
         if (picurl.startsWith("http://store.example")) {
            picurl = picurl + "?type=8";
         }
         // The placeholder goes on first so a recycled row's previous poster is replaced before
         // the new URL is bound.
         viewHolder.posterView.setImageResource(R.drawable.groupbuy_icon_null);
         if (!TextUtils.isEmpty(picurl)) {
            CC.bind(viewHolder.posterView, picurl, null,
                  R.drawable.groupbuy_icon_null);
         }
      } else {
         viewHolder.posterView.setImageResource(R.drawable.groupbuy_icon_null);
      }

      // Set the MovieImageMapPrivilege View.
      if (!TextUtils.isEmpty(movieEntity.privilege) && !"0".equals(movieEntity.privilege)) {
         // An empty or "0" privilege value hides the badge.
         viewHolder.privilegeView.setVisibility(View.VISIBLE);
      } else {
         viewHolder.privilegeView.setVisibility(View.GONE);
      }

      // Set the MovieNameView.
      if (!TextUtils.isEmpty(movieEntity.getName())) {
         viewHolder.nameView.setText(movieEntity.getName());
      } else {
         viewHolder.nameView.setText("");
      }

      // Set the MoviePrice View.Contion it could be invalid.
      String priceStr = movieEntity.getMin_price();
      // A non-numeric price throws NumberFormatException, which is caught below and clears both
      // views just as an empty, zero or negative price does.
      try {
         if (!TextUtils.isEmpty(priceStr) && Double.parseDouble(priceStr) > 0) {

            viewHolder.priceView.setText('\uffe5' + priceStr);
            viewHolder.priceUnitView.setText(R.string.begin);
         } else {
            viewHolder.priceView.setText("");
            viewHolder.priceUnitView.setText("");
         }
      } catch (Exception e) {
         viewHolder.priceView.setText("");
         viewHolder.priceUnitView.setText("");
      }

      // Set the MovieScoreView.
      Double starNum = movieEntity.getStar();
      // A NaN score clears both views. Any other score is shown through Double.toString, so 8.5
      // becomes "8.5" followed by the unit string.
      if (!String.valueOf(starNum).equals("NaN")) {
         double score = starNum.doubleValue();
         viewHolder.scoreView.setText(Double.toString(score));
         viewHolder.scoreUnitView.setText(this.context.getResources().getString(R.string.life_movie_minute));
      } else {
         viewHolder.scoreView.setText("");
         viewHolder.scoreUnitView.setText("");
      }

      // Set the MovieCommentView.
      if (!TextUtils.isEmpty(movieEntity.getBriefmsg())
            && !"null".equals(movieEntity.getBriefmsg())) {
         // The literal text "null" counts as missing and falls through to a default comment.
         viewHolder.commentView.setText(movieEntity.getBriefmsg());
      } else {
         // Math.random() exceeds 0.4 about 60% of the time, so the first default comment is more
         // frequent. The choice is made on every bind, so a row may switch comments when it is
         // scrolled back into view.
         if (Math.random() > 0.4) { // 添加默认评论
            viewHolder.commentView.setText(R.string.life_movie_evaluation1);
         } else {
            viewHolder.commentView.setText(R.string.life_movie_evaluation2);
         }
      }

      // Set the MovieScreenTypeView.
      if (!TextUtils.isEmpty(movieEntity.getScreen_type())) {
         String screenType = movieEntity.getScreen_type();
         viewHolder.imaxView.setText(screenType);
         viewHolder.imaxView.setVisibility(View.VISIBLE);
      } else {
         viewHolder.imaxView.setVisibility(View.GONE);
      }

      // Set the MovieScreenPlayTimeView and the NewOrPreSellView.
      if (!TextUtils.isEmpty(movieEntity.getIs_new()) && !TextUtils.isEmpty(movieEntity.getIs_presell())) {
         // Both flags must be non-empty to show a tag, and presale takes precedence over new.
         if ("1".equals(movieEntity.getIs_presell())) {
            viewHolder.newView.setText(R.string.life_movie_presale);
            viewHolder.newView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(movieEntity.getReleasedate())) {
               // If the date cannot be parsed, formatReleaseDate returns an empty string and only
               // the in-release suffix is shown.
               String dateFormat = formatReleaseDate(movieEntity.getReleasedate())+ context.getString(R.string.life_movie_inRelased);
               viewHolder.showDateView.setText(dateFormat);
               viewHolder.showDateView.setVisibility(View.VISIBLE);
            } else {
               viewHolder.showDateView.setText("");
               viewHolder.showDateView.setVisibility(View.GONE);
            }
         } else if ("1".equals(movieEntity.getIs_new())) {
            viewHolder.newView.setText(R.string.life_movie_newMovie);
            viewHolder.newView.setVisibility(View.VISIBLE);
            viewHolder.showDateView.setVisibility(View.GONE);
            viewHolder.showDateView.setText("");
         } else {
            viewHolder.showDateView.setText("");
            viewHolder.showDateView.setVisibility(View.GONE);
            viewHolder.newView.setVisibility(View.GONE);
         }
      } else {
         viewHolder.showDateView.setText("");
         viewHolder.showDateView.setVisibility(View.GONE);
         viewHolder.newView.setVisibility(View.GONE);
      }
      return view;
   }

   /**
    * Expects "yyyy-MM-dd HH:mm:ss" input. A value without the time part throws ParseException,
    * which is printed, and an empty string is returned.
    */
   private String formatReleaseDate(final String sDate) {
      if (this.fullDateFormat == null) {
         this.fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
      }

      if (this.displayDateFormat == null) {
         this.displayDateFormat = new SimpleDateFormat(this.context.getResources().getString(R.string.life_movie_data_fomat),
               Locale.getDefault());
      }

      String formatStr = "";
      try {
         Date date = this.fullDateFormat.parse(sDate);
         formatStr = this.displayDateFormat.format(date);
      } catch (ParseException e) {
         e.printStackTrace();
      }
      return formatStr;
   }

   /**
    * Filled once when a row is inflated and reused on every later bind of that row.
    */
   public static final class MovieViewHolder {
      public ImageView posterView;
      public ImageView privilegeView;
      public TextView nameView;
      public TextView scoreView;
      public TextView scoreUnitView;
      public TextView showDateView;
      public TextView commentView;
      public TextView newView;
      public TextView imaxView;
      public TextView priceView;
      public TextView priceUnitView;
      public MovieViewHolder() {
         super();
      }
   }
}
