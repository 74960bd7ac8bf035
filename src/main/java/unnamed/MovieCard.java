/*
 * Card for the movie_pics template, holding up to three movies, each as a name, a score and a
 * picture. After the icon-card fields, they are filled from the first three objects of movie_list.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 影讯列表页卡片布局
 * 
 */
public final class MovieCard extends CardWithIcon {
    /**
     * 电影1的名称
     */
    public String movieName1;
    /**
     * 电影1的评分
     */
    public double movieScore1;
    /**
     * 电影1的图片
     */
    public String moviePic1;
    /**
     * 电影2的名称
     */
    public String movieName2;
    /**
     * 电影2的评分
     */
    public double movieScore2;
    /**
     * 电影2的图片
     */
    public String moviePic2;
    /**
     * 电影3的名称
     */
    public String movieName3;
    /**
     * 电影3的评分
     */
    public double movieScore3;
    /**
     * 电影3的图片
     */
    public String moviePic3;

    @Override
    public void parseCard(JSONObject json) {
        super.parseCard(json);
        if (json != null) {
            JSONArray movieList = json.optJSONArray("movie_list");
            // Without a movie_list, all nine movie fields keep their Java defaults: null for the
            // strings and 0.0 for the scores.
            if (movieList != null) {
                JSONObject movie1 = movieList.optJSONObject(0);
                if (movie1 != null) {
                    movieName1 = movie1.optString("movie_name");
                    // A missing or unparsable score reads as 0.0, so an unscored movie looks the
                    // same as one scored 0. A numeric string such as "8.5" is parsed to 8.5.
                    movieScore1 = movie1.optDouble("movie_score", 0.0);
                    moviePic1 = movie1.optString("movie_pic");
                }
                JSONObject movie2 = movieList.optJSONObject(1);
                if (movie2 != null) {
                    movieName2 = movie2.optString("movie_name");
                    movieScore2 = movie2.optDouble("movie_score", 0.0);
                    moviePic2 = movie2.optString("movie_pic");
                }
                // Example: a two-movie list fills slots 1 and 2. Index 2 yields null, so
                // movieName3 stays null and movieScore3 stays 0.0.
                JSONObject movie3 = movieList.optJSONObject(2);
                if (movie3 != null) {
                    movieName3 = movie3.optString("movie_name");
                    movieScore3 = movie3.optDouble("movie_score", 0.0);
                    moviePic3 = movie3.optString("movie_pic");
                }
            }
        }
    }
}
