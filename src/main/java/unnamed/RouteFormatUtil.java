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
   * setBooleanPref; a missing key yields paramBoolean.
   */
  public static boolean getBooleanPref(String paramString, boolean paramBoolean)
  {
    return CC.getApplication().getSharedPreferences("SharedPreferences", 0).getBoolean(paramString, paramBoolean);
  }
  
  public static void setBooleanPref(String paramString, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = CC.getApplication().getSharedPreferences("SharedPreferences", 0).edit();
    localEditor.putBoolean(paramString, paramBoolean);
    // apply() commits in memory at once and writes to disk asynchronously, so a following
    // getBooleanPref already sees the value.
    localEditor.apply();
  }
  
  // Resolves a drawable id by its field name in R.drawable.
  private static int getDrawableId(String paramString, int paramInt)
  {
    // Stays 0 when no field matches the concatenated name, so callers receive 0 rather than an
    // exception.
    int j = 0;
    try
    {
      int i = R.drawable.class.getDeclaredField(paramString + paramInt).getInt(R.drawable.class);
      j = i;
    }
    catch (Exception localException)
    {
      CatchExceptionUtil.normalPrintStackTrace(localException);
    }
    return j;
  }
  
  public static String formatDistanceText(int paramInt)
  {
    String localObject;
    if (paramInt >= 1000)
    {
      // Rounds to one decimal kilometre: 1549 gives 15.49, then 15, then 1.5; 1960 gives 2.0.
      float f = Math.round(paramInt / 1000.0F * 10.0F) / 10.0F;
      // A whole result such as 2.0 is printed as "2" rather than "2.0"; values under 1000,
      // including negatives, stay in metres.
      if ((10.0F * f) % 10.0F == 0.0F) {
        localObject = (int)f + CC.getApplication().getString(R.string.km);
      } else {
        localObject = f + CC.getApplication().getString(R.string.km);
      }
    }
    else
    {
      localObject = paramInt + CC.getApplication().getString(R.string.route_meter);
    }
    return localObject;
  }
  
  /**
   * paramInt2 and paramInt3 are the number and unit text sizes, paramInt4 and paramInt5 their
   * colours; the result is null if the unit string is empty.
   */
  public static SpannableString formatDistanceSpan(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    SpannableString localObject;
    if (paramInt1 >= 1000)
    {
      float f = Math.round(paramInt1 / 1000.0F * 10.0F) / 10.0F;
      if ((10.0F * f) % 10.0F == 0.0F) {
        localObject = buildTwoPartSpan("" + (int)f, CC.getApplication().getString(R.string.km), paramInt2, paramInt3, paramInt4, paramInt5);
      } else {
        localObject = buildTwoPartSpan(String.valueOf(f), CC.getApplication().getString(R.string.km), paramInt2, paramInt3, paramInt4, paramInt5);
      }
    }
    else
    {
      localObject = buildTwoPartSpan(String.valueOf(paramInt1), CC.getApplication().getString(R.string.route_meter), paramInt2, paramInt3, paramInt4, paramInt5);
    }
    return localObject;
  }
  
  /**
   * Returns null unless both parts are non-empty. The first part gets size paramInt1, colour
   * paramInt3 and bold; the second gets size paramInt2 and colour paramInt4.
   */
  private static SpannableString buildTwoPartSpan(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    SpannableString localObject;
    if ((!TextUtils.isEmpty(paramString1)) && (!TextUtils.isEmpty(paramString2)))
    {
      localObject = new SpannableString(paramString1 + paramString2);
      int i = paramString1.length();
      // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE. For "12" and "km" the spans cover 0..2 and 2..4.
      localObject.setSpan(new AbsoluteSizeSpan(paramInt1), 0, i, 33);
      localObject.setSpan(new ForegroundColorSpan(paramInt3), 0, i, 33);
      localObject.setSpan(new StyleSpan(1), 0, i, 33);
      // i becomes the total length, so the unit span runs from the end of the number to the end of
      // the text.
      i += paramString2.length();
      localObject.setSpan(new AbsoluteSizeSpan(paramInt2), i - paramString2.length(), i, 33);
      localObject.setSpan(new ForegroundColorSpan(paramInt4), i - paramString2.length(), i, 33);
    }
    else
    {
      localObject = null;
    }
    return localObject;
  }
  
  /**
   * Parts one and three are bold. Sizes come from paramInt1..4 and colours from paramInt5..8 in
   * part order; any empty part gives null.
   */
  private static SpannableString buildFourPartSpan(String paramString1, String paramString2, String paramString3, String paramString4, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8)
  {
    SpannableString localObject;
    if ((!TextUtils.isEmpty(paramString1)) && (!TextUtils.isEmpty(paramString2)) && (!TextUtils.isEmpty(paramString3)) && (!TextUtils.isEmpty(paramString4)))
    {
      localObject = new SpannableString(paramString1 + paramString2 + paramString3 + paramString4);
      int i1 = paramString1.length();
      localObject.setSpan(new AbsoluteSizeSpan(paramInt1), 0, i1, 33);
      localObject.setSpan(new ForegroundColorSpan(paramInt5), 0, i1, 33);
      localObject.setSpan(new StyleSpan(1), 0, paramString1.length(), 33);
      int i2 = paramString1.length() + paramString2.length();
      localObject.setSpan(new AbsoluteSizeSpan(paramInt2), paramString1.length(), i2, 33);
      localObject.setSpan(new ForegroundColorSpan(paramInt6), paramString1.length(), i2, 33);
      int i3 = i2 + paramString3.length();
      localObject.setSpan(new AbsoluteSizeSpan(paramInt3), i2, i3, 33);
      localObject.setSpan(new ForegroundColorSpan(paramInt7), i2, i3, 33);
      localObject.setSpan(new StyleSpan(1), i2, i3, 33);
      int i4 = i3 + paramString4.length();
      localObject.setSpan(new AbsoluteSizeSpan(paramInt4), i3, i4, 33);
      localObject.setSpan(new ForegroundColorSpan(paramInt8), i3, i4, 33);
    }
    else
    {
      localObject = null;
    }
    return localObject;
  }
  
  /**
   * paramInt1 is in seconds and is truncated to whole minutes. Under 60 seconds the text shows
   * "<1" minute.
   */
  public static SpannableString formatDurationSpan(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    int i = paramInt1 / 60;
    SpannableString localObject;
    if (i < 60)
    {
      if (i == 0) {
        localObject = buildTwoPartSpan("<1", CC.getApplication().getString(R.string.route_minutes), paramInt2, paramInt3, paramInt4, paramInt5);
      } else {
        localObject = buildTwoPartSpan(String.valueOf(i), CC.getApplication().getString(R.string.route_minutes), paramInt2, paramInt3, paramInt4, paramInt5);
      }
    }
    else if (i < 1440)
    {
      paramInt1 = i / 60;
      int j = i % 60;
      if (j > 0) {
        localObject = buildFourPartSpan(String.valueOf(paramInt1), CC.getApplication().getString(R.string.route_hour), String.valueOf(j), CC.getApplication().getString(R.string.route_minutes), paramInt2, paramInt3, paramInt2, paramInt3, paramInt4, paramInt5, paramInt4, paramInt5);
      } else {
        localObject = buildTwoPartSpan(String.valueOf(paramInt1), CC.getApplication().getString(R.string.route_hour), paramInt2, paramInt3, paramInt4, paramInt5);
      }
    }
    else
    {
      // 90000 seconds is 1500 minutes, which is 25 hours, shown as 1 day 1 hour. Any zero hour or
      // minute part is left out.
      paramInt1 = i / 60;
      i %= 60;
      int i1 = paramInt1 % 24;
      int k = paramInt1 / 24;
      String str = CC.getApplication().getString(R.string.navi_display_day);
      if (i1 == 0)
      {
        if (i == 0) {
          localObject = buildTwoPartSpan(String.valueOf(k), str, paramInt2, paramInt3, paramInt4, paramInt5);
        } else {
          // With zero hours the text goes straight from days to minutes, for example 1 day 5
          // minutes.
          localObject = buildFourPartSpan(String.valueOf(k), str, String.valueOf(i), CC.getApplication().getString(R.string.route_minutes), paramInt2, paramInt3, paramInt2, paramInt3, paramInt4, paramInt5, paramInt4, paramInt5);
        }
      }
      else if (i == 0) {
        localObject = buildFourPartSpan(String.valueOf(k), str, String.valueOf(i1), CC.getApplication().getString(R.string.route_hour), paramInt2, paramInt3, paramInt2, paramInt3, paramInt4, paramInt5, paramInt4, paramInt5);
      } else {
        // days, hours and minutes: six parts, numbers bold
        String str1 = String.valueOf(k);
        String str2 = String.valueOf(i1);
        String str3 = CC.getApplication().getString(R.string.route_hour);
        String str4 = String.valueOf(i);
        String str5 = CC.getApplication().getString(R.string.route_minutes);
        if ((!TextUtils.isEmpty(str1)) && (!TextUtils.isEmpty(str)) && (!TextUtils.isEmpty(str2)) && (!TextUtils.isEmpty(str3)) && (!TextUtils.isEmpty(str4)) && (!TextUtils.isEmpty(str5)))
        {
          localObject = new SpannableString(str1 + str + str2 + str3 + str4 + str5);
          int m = str1.length();
          // The numbers use the paramInt2 size and paramInt4 colour with bold; the units use
          // paramInt3 and paramInt5, matching the four-part calls above.
          localObject.setSpan(new AbsoluteSizeSpan(paramInt2), 0, m, 33);
          localObject.setSpan(new ForegroundColorSpan(paramInt4), 0, m, 33);
          localObject.setSpan(new StyleSpan(1), 0, m, 33);
          int n = m + str.length();
          localObject.setSpan(new AbsoluteSizeSpan(paramInt3), m, n, 33);
          localObject.setSpan(new ForegroundColorSpan(paramInt5), m, n, 33);
          int i2 = n + str2.length();
          localObject.setSpan(new AbsoluteSizeSpan(paramInt2), n, i2, 33);
          localObject.setSpan(new ForegroundColorSpan(paramInt4), n, i2, 33);
          localObject.setSpan(new StyleSpan(1), n, i2, 33);
          int i3 = i2 + str3.length();
          localObject.setSpan(new AbsoluteSizeSpan(paramInt3), i2, i3, 33);
          localObject.setSpan(new ForegroundColorSpan(paramInt5), i2, i3, 33);
          int i4 = i3 + str4.length();
          localObject.setSpan(new AbsoluteSizeSpan(paramInt2), i3, i4, 33);
          localObject.setSpan(new ForegroundColorSpan(paramInt4), i3, i4, 33);
          localObject.setSpan(new StyleSpan(1), i3, i4, 33);
          int i5 = i4 + str5.length();
          localObject.setSpan(new AbsoluteSizeSpan(paramInt3), i4, i5, 33);
          localObject.setSpan(new ForegroundColorSpan(paramInt5), i4, i5, 33);
        }
        else
        {
          localObject = null;
        }
      }
    }
    return localObject;
  }
  
  public static void logActionWithType(String paramString, int paramInt)
  {
    // Sends {"type": paramInt} as the parameter object. A put failure is only printed, and the
    // event is still logged.
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put("type", paramInt);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    logAction(paramString, localJSONObject);
  }
  
  public static void logAction(String paramString, JSONObject paramJSONObject)
  {
    // A null object logs the event under page P00025 with no parameters.
    if (paramJSONObject == null) {
      LogManager.actionLogV2("P00025", paramString);
    } else {
      LogManager.actionLogV2("P00025", paramString, paramJSONObject);
    }
  }
  
  private static boolean isValidPlaceName(String paramString)
  {
    Application localApplication = CC.getApplication();
    boolean bool;
    // Rejects empty names, the generic placeholder labels and anything longer than 8 characters,
    // so only short real names are spoken.
    if ((!TextUtils.isEmpty(paramString)) && (!paramString.equals(localApplication.getString(R.string.unkown_place))) && (!paramString.equals(localApplication.getString(R.string.autonavi_data_result_shop_position))) && (!paramString.equals(localApplication.getString(R.string.select_point_from_map))) && (!paramString.equals(localApplication.getString(R.string.map_specific_location))) && (paramString.length() <= 8)) {
      bool = true;
    } else {
      bool = false;
    }
    return bool;
  }
  
  public static void sendDestNames(POI paramPOI, List<POI> paramList)
  {
    if (paramPOI != null) {
      // A missing extra counts as 0, which takes the generic branch below.
      Object localObject1 = paramPOI.getPoiExtra().get("recommendParking");
      int i;
      if (localObject1 != null) {
        i = ((Integer)localObject1).intValue();
      } else {
        i = 0;
      }
      try
      {
        Object localObject2 = null;
        String str;
        // recommendParking 1 names home, 2 names company
        if (i == 1)
        {
          localObject1 = joinPoiNames(paramList);
          if (!TextUtils.isEmpty((CharSequence)localObject1)) {
            localObject1 = (String)localObject1 + CC.getApplication().getString(R.string.home);
          } else {
            localObject1 = CC.getApplication().getString(R.string.home);
          }
        }
        else if (i == 2)
        {
          localObject1 = joinPoiNames(paramList);
          if (!TextUtils.isEmpty((CharSequence)localObject1)) {
            localObject1 = (String)localObject1 + CC.getApplication().getString(R.string.company);
          } else {
            localObject1 = CC.getApplication().getString(R.string.company);
          }
        }
        else
        {
          // Without a valid destination name or any joined names the result stays null, and
          // nothing is sent.
          str = joinPoiNames(paramList);
          localObject1 = paramPOI.getName();
          boolean bool = isValidPlaceName((String)localObject1);
          if (!TextUtils.isEmpty(str))
          {
            if (bool) {
              localObject2 = str + (String)localObject1;
            } else {
              localObject2 = str;
            }
          }
          else if (bool) {
            localObject2 = localObject1;
          }
          localObject1 = localObject2;
        }
        if (!TextUtils.isEmpty((CharSequence)localObject1))
        {
          // Any exception from here or above is swallowed, so a failure only means no destnames
          // are set.
          localObject2 = new String(((String)localObject1).getBytes(), "utf-8");
          AutoNaviEngine.getInstance().setOption("destnames", (String)localObject2);
        }
      }
      catch (Exception localException) {}
    }
  }
  
  private static String joinPoiNames(List<POI> paramList)
  {
    String str = null;
    // Returns null for a null or empty list, so callers fall back to the home, company or
    // destination label alone.
    if ((paramList != null) && (paramList.size() > 0))
    {
      int i = paramList.size();
      StringBuffer localStringBuffer = new StringBuffer();
      for (int j = 0; j < i; j++)
      {
        POI localPOI = paramList.get(j);
        if (localPOI != null)
        {
          if (!TextUtils.isEmpty(localPOI.getId()))
          {
            String localObject = localPOI.getName();
            if (isValidPlaceName(localObject)) {
              localStringBuffer.append(localObject);
            }
          }
          // Every non-null POI adds ";" even when its name is skipped. A valid A followed by a POI
          // without an id gives "A;;".
          localStringBuffer.append(";");
        }
      }
      str = localStringBuffer.toString();
    }
    return str;
  }
  
  public static void playRawAudio(int paramInt)
  {
    AudioManager localAudioManager = (AudioManager)CC.getApplication().getSystemService("audio");
    if (localAudioManager != null)
    {
      AssetFileDescriptor localAssetFileDescriptor = CC.getApplication().getResources().openRawResourceFd(paramInt);
      MediaPlayer localMediaPlayer = new MediaPlayer();
      try
      {
        // Stream type 3 is STREAM_MUSIC.
        localMediaPlayer.setAudioStreamType(3);
        localMediaPlayer.setDataSource(localAssetFileDescriptor.getFileDescriptor(), localAssetFileDescriptor.getStartOffset(), localAssetFileDescriptor.getLength());
        localMediaPlayer.prepare();
        localMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
          @Override
          public final void onPrepared(MediaPlayer paramAnonymousMediaPlayer)
          {
            try
            {
              paramAnonymousMediaPlayer.start();
            }
            catch (IllegalStateException localIllegalStateException)
            {
              localIllegalStateException.printStackTrace();
            }
          }
        });
        localMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
          @Override
          public final void onCompletion(MediaPlayer paramAnonymousMediaPlayer)
          {
            // The player is released only after playback completes.
            paramAnonymousMediaPlayer.release();
          }
        });
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        try
        {
          // The descriptor is closed whether setup succeeded or threw.
          localAssetFileDescriptor.close();
        }
        catch (IOException localIOException2)
        {
          localIOException2.printStackTrace();
        }
      }
    }
  }
  
  public static void loadManeuverIcon(ImageView paramImageView, int paramInt1, int paramInt2, int paramInt3, int paramInt4, String paramString, int paramInt5)
  {
    if (paramInt5 == 16)
    {
      CarLocation localCarLocation1 = AutoNaviEngine.getInstance().carLocation;
      CarLocation localCarLocation2 = AutoNaviEngine.getInstance().carLocation;
    }
    BitmapDrawable localObject = (BitmapDrawable)paramImageView.getDrawable();
    Object localObject2 = paramImageView.getTag();
    if (localObject != null)
    {
      // The same name and index, compared ignoring case, keeps the current image and skips both
      // decoding and recycling.
      if ((localObject2 != null) && ((localObject2 instanceof String)) && (((String)localObject2).equalsIgnoreCase(paramString + paramInt5))) {
        return;
      }
      // The drawable is detached before its bitmap is recycled, so the view never holds a recycled
      // bitmap.
      paramImageView.setImageDrawable(null);
      Bitmap localBitmap = localObject.getBitmap();
      if ((localBitmap != null) && (!localBitmap.isRecycled())) {
        localBitmap.recycle();
      }
    }
    int i = AutoNaviEngine.getInstance().engineState;
    AutoNaviEngine localAutoNaviEngine = AutoNaviEngine.getInstance();
    byte[] arrayOfByte;
    if (localAutoNaviEngine.isInitialized()) {
      arrayOfByte = localAutoNaviEngine.tbt.getManeuverIcon(i, paramInt5, paramInt1, paramInt2, paramInt3, 5790310, paramInt4);
    } else {
      arrayOfByte = null;
    }
    // A null or empty byte array from the engine falls back to the bundled drawable named
    // paramString plus paramInt5.
    if ((arrayOfByte != null) && (arrayOfByte.length > 0))
    {
      Bitmap localBitmap = BitmapFactory.decodeByteArray(arrayOfByte, 0, arrayOfByte.length);
      if (localBitmap != null) {
        paramImageView.setImageBitmap(localBitmap);
      }
      paramImageView.setTag(null);
    }
    else
    {
      paramImageView.setImageBitmap(BitmapFactory.decodeResource(CC.getApplication().getResources(), getDrawableId(paramString, paramInt5)));
      // The tag is written only for the bundled fallback. An engine-rendered icon clears the
      // tag.
      paramImageView.setTag(paramString + paramInt5);
    }
  }
}
