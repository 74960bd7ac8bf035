/*
 * Static helpers for route guidance: boolean settings in an app preference file, distance and
 * duration text styled with per-part size, colour and bold spans, action logging, passing
 * destination names to the navigation engine, playing a raw audio resource, and loading a maneuver
 * icon into an ImageView. The public helpers that read strings, preferences or resources get the
 * Application from CC.getApplication(). The distance and duration formatters build their text
 * through the two-part and four-part span builders, which return null when any part is empty.
 * sendDestNames filters names through joinPoiNames and isValidPlaceName.
 */
package unnamed;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.ImageView;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.car.navi.tools.AutoNaviEngine;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.tbt.CarLocation;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class RouteFormatUtil
{
  /**
   * Reads from the app-private preferences file named "SharedPreferences", shared with
   * setBooleanPref; a missing key yields defaultValue.
   */
  public static boolean getBooleanPref(String key, boolean defaultValue)
  {
    return CC.getApplication().getSharedPreferences("SharedPreferences", 0).getBoolean(key, defaultValue);
  }
  
  /**
   * Writes to the same "SharedPreferences" file that getBooleanPref reads. apply() updates the
   * in-memory value at once and saves to disk in the background, so a later getBooleanPref already
   * sees the new value.
   */
  public static void setBooleanPref(String key, boolean value)
  {
    SharedPreferences.Editor editor = CC.getApplication().getSharedPreferences("SharedPreferences", 0).edit();
    editor.putBoolean(key, value);
    editor.apply();
  }
  
  // Resolves a drawable id by its field name in R.drawable.
  private static int getDrawableId(String prefix, int index)
  {
    // Stays 0 when no field named prefix plus index exists or it cannot be read. For example,
    // prefix "x" with index 3 looks up the static field x3.
    int drawableId = 0;
    try
    {
      drawableId = R.drawable.class.getDeclaredField(prefix + index).getInt(R.drawable.class);
    }
    catch (Exception e)
    {
      CatchExceptionUtil.normalPrintStackTrace(e);
    }
    return drawableId;
  }
  
  /**
   * Below 1000 metres the whole number gets the metre unit, including negative input. From 1000 up
   * the value is rounded to tenths of a kilometre: 1250 gives 12.5, which rounds to 13, so "1.3"
   * km; 2040 gives 20.4, which rounds to 20, so 2.0 prints as "2" km.
   */
  public static String formatDistanceText(int meters)
  {
    String text;
    if (meters >= 1000)
    {
      float f = Math.round(meters / 1000.0F * 10.0F) / 10.0F;
      // A zero tenths digit prints the value as an int, so whole kilometres drop the ".0".
      if ((10.0F * f) % 10.0F == 0.0F) {
        text = (int)f + CC.getApplication().getString(R.string.km);
      } else {
        text = f + CC.getApplication().getString(R.string.km);
      }
    }
    else
    {
      text = meters + CC.getApplication().getString(R.string.route_meter);
    }
    return text;
  }
  
  /**
   * numberSize and unitSize are the number and unit text sizes, numberColor and unitColor their
   * colours; the result is null if the unit string is empty.
   */
  public static SpannableString formatDistanceSpan(int meters, int numberSize, int unitSize, int numberColor, int unitColor)
  {
    SpannableString span;
    // Uses the same rounding as formatDistanceText, but puts the number and the unit in separately
    // styled parts. For example, 999 gives "999" plus the metre unit.
    if (meters >= 1000)
    {
      float f = Math.round(meters / 1000.0F * 10.0F) / 10.0F;
      if ((10.0F * f) % 10.0F == 0.0F) {
        span = buildTwoPartSpan("" + (int)f, CC.getApplication().getString(R.string.km), numberSize, unitSize, numberColor, unitColor);
      } else {
        span = buildTwoPartSpan(String.valueOf(f), CC.getApplication().getString(R.string.km), numberSize, unitSize, numberColor, unitColor);
      }
    }
    else
    {
      span = buildTwoPartSpan(String.valueOf(meters), CC.getApplication().getString(R.string.route_meter), numberSize, unitSize, numberColor, unitColor);
    }
    return span;
  }
  
  /**
   * Returns null unless both parts are non-empty. The first part gets size firstSize, colour
   * firstColor and bold; the second gets size secondSize and colour secondColor.
   */
  private static SpannableString buildTwoPartSpan(String first, String second, int firstSize, int secondSize, int firstColor, int secondColor)
  {
    SpannableString span;
    // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at a part's edge does not take
    // its style. StyleSpan(1) is Typeface.BOLD.
    if ((!TextUtils.isEmpty(first)) && (!TextUtils.isEmpty(second)))
    {
      span = new SpannableString(first + second);
      int i = first.length();
      span.setSpan(new AbsoluteSizeSpan(firstSize), 0, i, 33);
      span.setSpan(new ForegroundColorSpan(firstColor), 0, i, 33);
      span.setSpan(new StyleSpan(1), 0, i, 33);
      // i now marks the end of the second part, so i minus second.length() is again the first
      // part's end. For example, "12"+"km" styles 0..2 and then 2..4.
      i += second.length();
      span.setSpan(new AbsoluteSizeSpan(secondSize), i - second.length(), i, 33);
      span.setSpan(new ForegroundColorSpan(secondColor), i - second.length(), i, 33);
    }
    else
    {
      span = null;
    }
    return span;
  }
  
  /**
   * Parts one and three are bold. Sizes come from size1..4 and colours from color1..4 in
   * part order; any empty part gives null.
   */
  private static SpannableString buildFourPartSpan(String part1, String part2, String part3, String part4, int size1, int size2, int size3, int size4, int color1, int color2, int color3, int color4)
  {
    SpannableString span;
    // The end offsets build up part by part. For example, "2","h","30","min" gives ranges 0-1,
    // 1-2, 2-4 and 4-7.
    if ((!TextUtils.isEmpty(part1)) && (!TextUtils.isEmpty(part2)) && (!TextUtils.isEmpty(part3)) && (!TextUtils.isEmpty(part4)))
    {
      span = new SpannableString(part1 + part2 + part3 + part4);
      int end1 = part1.length();
      span.setSpan(new AbsoluteSizeSpan(size1), 0, end1, 33);
      span.setSpan(new ForegroundColorSpan(color1), 0, end1, 33);
      span.setSpan(new StyleSpan(1), 0, part1.length(), 33);
      int end2 = part1.length() + part2.length();
      span.setSpan(new AbsoluteSizeSpan(size2), part1.length(), end2, 33);
      span.setSpan(new ForegroundColorSpan(color2), part1.length(), end2, 33);
      int end3 = end2 + part3.length();
      span.setSpan(new AbsoluteSizeSpan(size3), end2, end3, 33);
      span.setSpan(new ForegroundColorSpan(color3), end2, end3, 33);
      span.setSpan(new StyleSpan(1), end2, end3, 33);
      int end4 = end3 + part4.length();
      span.setSpan(new AbsoluteSizeSpan(size4), end3, end4, 33);
      span.setSpan(new ForegroundColorSpan(color4), end3, end4, 33);
    }
    else
    {
      span = null;
    }
    return span;
  }
  
  /**
   * duration is in seconds and is truncated to whole minutes. Under 60 seconds the text shows
   * "<1" minute.
   */
  public static SpannableString formatDurationSpan(int duration, int numberSize, int unitSize, int numberColor, int unitColor)
  {
    // Integer division truncates: 119 seconds gives 1 minute, and anything from -119 to 59 seconds
    // gives 0 minutes, which shows as "<1".
    int minutes = duration / 60;
    SpannableString span;
    // Splits into three ranges: under an hour, under a day (1440 minutes), and a day or more.
    if (minutes < 60)
    {
      if (minutes == 0) {
        span = buildTwoPartSpan("<1", CC.getApplication().getString(R.string.route_minutes), numberSize, unitSize, numberColor, unitColor);
      } else {
        span = buildTwoPartSpan(String.valueOf(minutes), CC.getApplication().getString(R.string.route_minutes), numberSize, unitSize, numberColor, unitColor);
      }
    }
    else if (minutes < 1440)
    {
      // duration is reused to hold whole hours. For example, 150 minutes gives 2 hours and j = 30,
      // so "2 h 30 min" in four parts; 120 minutes gives only "2 h".
      duration = minutes / 60;
      int j = minutes % 60;
      if (j > 0) {
        span = buildFourPartSpan(String.valueOf(duration), CC.getApplication().getString(R.string.route_hour), String.valueOf(j), CC.getApplication().getString(R.string.route_minutes), numberSize, unitSize, numberSize, unitSize, numberColor, unitColor, numberColor, unitColor);
      } else {
        span = buildTwoPartSpan(String.valueOf(duration), CC.getApplication().getString(R.string.route_hour), numberSize, unitSize, numberColor, unitColor);
      }
    }
    else
    {
      // For example, 1500 minutes gives 25 hours, 0 minutes, 1 hour and 1 day, so the day-and-hour
      // branch is taken. 1441 minutes gives 0 hours and 1 minute, so it shows days and minutes.
      duration = minutes / 60;
      minutes %= 60;
      int hours = duration % 24;
      int days = duration / 24;
      String dayUnit = CC.getApplication().getString(R.string.navi_display_day);
      if (hours == 0)
      {
        if (minutes == 0) {
          span = buildTwoPartSpan(String.valueOf(days), dayUnit, numberSize, unitSize, numberColor, unitColor);
        } else {
          span = buildFourPartSpan(String.valueOf(days), dayUnit, String.valueOf(minutes), CC.getApplication().getString(R.string.route_minutes), numberSize, unitSize, numberSize, unitSize, numberColor, unitColor, numberColor, unitColor);
        }
      }
      else if (minutes == 0) {
        span = buildFourPartSpan(String.valueOf(days), dayUnit, String.valueOf(hours), CC.getApplication().getString(R.string.route_hour), numberSize, unitSize, numberSize, unitSize, numberColor, unitColor, numberColor, unitColor);
      } else {
        // days, hours and minutes: six parts, numbers bold
        String daysText = String.valueOf(days);
        String hoursText = String.valueOf(hours);
        String hourUnit = CC.getApplication().getString(R.string.route_hour);
        String minutesText = String.valueOf(minutes);
        String minuteUnit = CC.getApplication().getString(R.string.route_minutes);
        // String.valueOf never returns an empty string, so only an empty unit resource string
        // makes this branch return null.
        if ((!TextUtils.isEmpty(daysText)) && (!TextUtils.isEmpty(dayUnit)) && (!TextUtils.isEmpty(hoursText)) && (!TextUtils.isEmpty(hourUnit)) && (!TextUtils.isEmpty(minutesText)) && (!TextUtils.isEmpty(minuteUnit)))
        {
          span = new SpannableString(daysText + dayUnit + hoursText + hourUnit + minutesText + minuteUnit);
          int end1 = daysText.length();
          // The numbers use the numberSize size and numberColor colour with bold; the units use
          // unitSize and unitColor, matching the four-part calls above.
          span.setSpan(new AbsoluteSizeSpan(numberSize), 0, end1, 33);
          span.setSpan(new ForegroundColorSpan(numberColor), 0, end1, 33);
          span.setSpan(new StyleSpan(1), 0, end1, 33);
          int end2 = end1 + dayUnit.length();
          span.setSpan(new AbsoluteSizeSpan(unitSize), end1, end2, 33);
          span.setSpan(new ForegroundColorSpan(unitColor), end1, end2, 33);
          int end3 = end2 + hoursText.length();
          span.setSpan(new AbsoluteSizeSpan(numberSize), end2, end3, 33);
          span.setSpan(new ForegroundColorSpan(numberColor), end2, end3, 33);
          span.setSpan(new StyleSpan(1), end2, end3, 33);
          int end4 = end3 + hourUnit.length();
          span.setSpan(new AbsoluteSizeSpan(unitSize), end3, end4, 33);
          span.setSpan(new ForegroundColorSpan(unitColor), end3, end4, 33);
          int end5 = end4 + minutesText.length();
          span.setSpan(new AbsoluteSizeSpan(numberSize), end4, end5, 33);
          span.setSpan(new ForegroundColorSpan(numberColor), end4, end5, 33);
          span.setSpan(new StyleSpan(1), end4, end5, 33);
          int end6 = end5 + minuteUnit.length();
          span.setSpan(new AbsoluteSizeSpan(unitSize), end5, end6, 33);
          span.setSpan(new ForegroundColorSpan(unitColor), end5, end6, 33);
        }
        else
        {
          span = null;
        }
      }
    }
    return span;
  }
  
  public static void logActionWithType(String buttonId, int type)
  {
    // Sends {"type": type} as the parameter object. A put failure is only printed, and the
    // event is still logged.
    JSONObject params = new JSONObject();
    try
    {
      params.put("type", type);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    logAction(buttonId, params);
  }
  
  /**
   * Both overloads log under the fixed first argument "P00025" and buttonId; a null params selects
   * the overload without parameters.
   */
  public static void logAction(String buttonId, JSONObject params)
  {
    if (params == null) {
      LogManager.actionLogV2("P00025", buttonId);
    } else {
      LogManager.actionLogV2("P00025", buttonId, params);
    }
  }
  
  /**
   * Rejects an empty name, an exact match with any of four resource strings, and names longer than
   * 8 characters. For example, a 9-character name is dropped.
   */
  private static boolean isValidPlaceName(String name)
  {
    Application app = CC.getApplication();
    boolean valid;
    if ((!TextUtils.isEmpty(name)) && (!name.equals(app.getString(R.string.unkown_place))) && (!name.equals(app.getString(R.string.autonavi_data_result_shop_position))) && (!name.equals(app.getString(R.string.select_point_from_map))) && (!name.equals(app.getString(R.string.map_specific_location))) && (name.length() <= 8)) {
      valid = true;
    } else {
      valid = false;
    }
    return valid;
  }
  
  public static void sendDestNames(POI destination, List<POI> passPoints)
  {
    if (destination != null) {
      // The extra must be an Integer when present; a missing key counts as 0.
      Object value = destination.getPoiExtra().get("recommendParking");
      int recommendParking;
      if (value != null) {
        recommendParking = ((Integer)value).intValue();
      } else {
        recommendParking = 0;
      }
      try
      {
        Object destNames = null;
        String passNames;
        // recommendParking 1 names home, 2 names company
        if (recommendParking == 1)
        {
          // A non-empty joined pass string ends with ";", so the home label comes after the last
          // separator. For example, passes A and B give "A;B;" followed by the label.
          value = joinPoiNames(passPoints);
          if (!TextUtils.isEmpty((CharSequence)value)) {
            value = (String)value + CC.getApplication().getString(R.string.home);
          } else {
            value = CC.getApplication().getString(R.string.home);
          }
        }
        else if (recommendParking == 2)
        {
          value = joinPoiNames(passPoints);
          if (!TextUtils.isEmpty((CharSequence)value)) {
            value = (String)value + CC.getApplication().getString(R.string.company);
          } else {
            value = CC.getApplication().getString(R.string.company);
          }
        }
        else
        {
          // For example, passes "A;" and destination "Mall" give "A;Mall", and an invalid
          // destination name gives "A;". With no passes and an invalid name the result stays null,
          // so no option is set.
          passNames = joinPoiNames(passPoints);
          value = destination.getName();
          boolean validName = isValidPlaceName((String)value);
          if (!TextUtils.isEmpty(passNames))
          {
            if (validName) {
              destNames = passNames + (String)value;
            } else {
              destNames = passNames;
            }
          }
          else if (validName) {
            destNames = value;
          }
          value = destNames;
        }
        if (!TextUtils.isEmpty((CharSequence)value))
        {
          // getBytes() encodes with the platform default charset, and the bytes are decoded again
          // as UTF-8. A charset exception from this is swallowed by the empty catch below, like
          // any other exception in this block.
          destNames = new String(((String)value).getBytes(), "utf-8");
          AutoNaviEngine.getInstance().setOption("destnames", (String)destNames);
        }
      }
      catch (Exception e) {}
    }
  }
  
  /**
   * Returns null for a null or empty list. Each non-null POI adds ";" even when its name is
   * skipped for a missing id or an invalid name; null entries add nothing. For example, [named
   * "Park" with id, no id, null] gives "Park;;".
   */
  private static String joinPoiNames(List<POI> pois)
  {
    String joined = null;
    if ((pois != null) && (pois.size() > 0))
    {
      int count = pois.size();
      StringBuffer buffer = new StringBuffer();
      for (int j = 0; j < count; j++)
      {
        POI poi = pois.get(j);
        if (poi != null)
        {
          if (!TextUtils.isEmpty(poi.getId()))
          {
            String name = poi.getName();
            if (isValidPlaceName(name)) {
              buffer.append(name);
            }
          }
          buffer.append(";");
        }
      }
      joined = buffer.toString();
    }
    return joined;
  }
  
  public static void playRawAudio(int resId)
  {
    // "audio" is Context.AUDIO_SERVICE; with no manager, nothing is played.
    AudioManager audioManager = (AudioManager)CC.getApplication().getSystemService("audio");
    if (audioManager != null)
    {
      AssetFileDescriptor fd = CC.getApplication().getResources().openRawResourceFd(resId);
      MediaPlayer player = new MediaPlayer();
      try
      {
        // Stream type 3 is AudioManager.STREAM_MUSIC. setDataSource reads only the resource's byte
        // range inside the package file.
        player.setAudioStreamType(3);
        player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        player.prepare();
        // Playback starts from the prepared callback, and the completion callback releases the
        // player once the clip ends.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
          @Override
          public final void onPrepared(MediaPlayer mp)
          {
            try
            {
              mp.start();
            }
            catch (IllegalStateException e)
            {
              e.printStackTrace();
            }
          }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
          @Override
          public final void onCompletion(MediaPlayer mp)
          {
            mp.release();
          }
        });
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        try
        {
          // The caller may close the descriptor as soon as setDataSource has returned, so it is
          // closed here whether or not setup succeeded.
          fd.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
  
  public static void loadManeuverIcon(ImageView imageView, int width, int height, int backgroundColor, int borderColor, String fallbackPrefix, int iconId)
  {
    if (iconId == 16)
    {
      CarLocation localCarLocation1 = AutoNaviEngine.getInstance().carLocation;
      CarLocation localCarLocation2 = AutoNaviEngine.getInstance().carLocation;
    }
    // A tag equal to fallbackPrefix plus iconId, ignoring case, means the same bundled icon is
    // already shown, so nothing is redone. Otherwise the view lets go of the old drawable before
    // its bitmap is recycled, so it is never drawn after recycling.
    BitmapDrawable drawable = (BitmapDrawable)imageView.getDrawable();
    Object tag = imageView.getTag();
    if (drawable != null)
    {
      if ((tag != null) && ((tag instanceof String)) && (((String)tag).equalsIgnoreCase(fallbackPrefix + iconId))) {
        return;
      }
      imageView.setImageDrawable(null);
      Bitmap bitmap = drawable.getBitmap();
      if ((bitmap != null) && (!bitmap.isRecycled())) {
        bitmap.recycle();
      }
    }
    int engineState = AutoNaviEngine.getInstance().engineState;
    AutoNaviEngine engine = AutoNaviEngine.getInstance();
    byte[] iconBytes;
    // An engine icon is requested only after the engine reports it is initialized; the current
    // engine state, size and colours are passed through.
    if (engine.isInitialized()) {
      iconBytes = engine.tbt.getManeuverIcon(engineState, iconId, width, height, backgroundColor, 5790310, borderColor);
    } else {
      iconBytes = null;
    }
    // A null or empty byte array from the engine falls back to the bundled drawable named
    // fallbackPrefix plus iconId.
    if ((iconBytes != null) && (iconBytes.length > 0))
    {
      Bitmap bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
      if (bitmap != null) {
        imageView.setImageBitmap(bitmap);
      }
      // Clearing the tag means the next call never takes the early return and always asks the
      // engine again.
      imageView.setTag(null);
    }
    else
    {
      imageView.setImageBitmap(BitmapFactory.decodeResource(CC.getApplication().getResources(), getDrawableId(fallbackPrefix, iconId)));
      // The tag is written only for the bundled fallback. An engine-rendered icon clears the
      // tag.
      imageView.setTag(fallbackPrefix + iconId);
    }
  }
}
