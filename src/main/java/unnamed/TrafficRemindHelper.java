/*
 * Provides static helpers for traffic reminder subscriptions, all backed by the "Traffic_Config"
 * shared preferences. Subscriptions are saved as a JSON array string and reloaded with duplicate
 * home-to-company and company-to-home items dropped, then sorted so those two come first. Other
 * helpers read flags that decide whether home and company reminders should be auto-created. They
 * also pick a default reminder time in hour*100+minute form, chosen once and persisted.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.traffic.TrafficSubscribeItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.xidea.el.json.JSONDecoder;

public final class TrafficRemindHelper {
   public static int getEdogConfig(Context context) {
      // Falls back to 7 when nothing has been stored.
      return context.getSharedPreferences("Traffic_Config", 0).getInt("traffic_edog_config", 7);
   }

   /**
    * Once this flag is set, shouldAddHomeCompanyItems returns false.
    */
   public static void markHomeCompanyAutoCreated(Context context) {
      context.getSharedPreferences("Traffic_Config", 0).edit().putBoolean("traffic_remind_home_company_autocreated", true).apply();
   }

   public static boolean isHomeCompanyDeleted(Context context) {
      return context.getSharedPreferences("Traffic_Config", 0).getBoolean("traffic_remind_home_company_deleted", false);
   }

   // Moves the last home-to-company item to the front, followed by the last company-to-home item.
   public static void sortSubscribeItems(ArrayList<TrafficSubscribeItem> list) {
      TrafficSubscribeItem companyToHome = null;
      if (list != null && list.size() > 1) {
         TrafficSubscribeItem homeToCompany = null;
         Iterator iterator = list.iterator();

         while(iterator.hasNext()) {
            TrafficSubscribeItem item = (TrafficSubscribeItem)iterator.next();
            // A type of 1 or 2 is enough on its own; the names are compared only when the type
            // does not match.
            if (item.type == 1 || item.start.equals(CC.getApplication().getString(R.string.home)) && item.end.equals(CC.getApplication().getString(R.string.company))) {
               homeToCompany = item;
            }

            if (item.type == 2 || item.start.equals(CC.getApplication().getString(R.string.company)) && item.end.equals(CC.getApplication().getString(R.string.home))) {
               companyToHome = item;
            }
         }

         if (homeToCompany != null) {
            list.remove(homeToCompany);
            list.add(0, homeToCompany);
         }

         if (companyToHome != null) {
            list.remove(companyToHome);
            if (homeToCompany == null) {
               list.add(0, companyToHome);
            } else {
               list.add(1, companyToHome);
            }
         }
      }

   }

   /**
    * True for type 1 or 2, or when start and end match the home and company strings in either
    * direction.
    */
   public static boolean isRemindItem(TrafficSubscribeItem item) {
      if (item.type != 1 && (!item.start.equals(CC.getApplication().getString(R.string.home)) || !item.end.equals(CC.getApplication().getString(R.string.company))) && item.type != 2) {
         return item.start.equals(CC.getApplication().getString(R.string.company)) && item.end.equals(CC.getApplication().getString(R.string.home));
      } else {
         return true;
      }
   }

   /**
    * Returns false if any of the auto-created, deleted or add-alert flags is set, or if the list
    * already holds a remind item. Otherwise it returns true, including for a null or empty list
    * and when an exception is caught.
    */
   public static boolean shouldAddHomeCompanyItems(Context context, ArrayList<TrafficSubscribeItem> list) {
      try {
         if (context.getSharedPreferences("Traffic_Config", 0).getBoolean("traffic_remind_home_company_autocreated", false)) {
            return false;
         }

         if (isHomeCompanyDeleted(context)) {
            return false;
         }

         if (context.getSharedPreferences("Traffic_Config", 0).getBoolean("traffic_remind_home_company_add_alert", false)) {
            return false;
         }

         if (list != null && list.size() != 0) {
            Iterator iterator = list.iterator();

            while(iterator.hasNext()) {
               if (isRemindItem((TrafficSubscribeItem)iterator.next())) {
                  return false;
               }
            }

            return true;
         }

         return true;
      } catch (Exception e) {
         CatchExceptionUtil.normalPrintStackTrace(e);
      }

      return true;
   }

   /**
    * Overwrites the whole record with one JSON object per item; apply writes asynchronously.
    */
   public static void saveSubscribeRecord(Context context, ArrayList<TrafficSubscribeItem> list) throws Exception {
      SharedPreferences sharedPreferences = context.getSharedPreferences("Traffic_Config", 0);
      JSONArray array = new JSONArray();
      Iterator iterator = list.iterator();

      while(iterator.hasNext()) {
         TrafficSubscribeItem item = (TrafficSubscribeItem)iterator.next();
         array.put(item.toJSONObject());
      }

      sharedPreferences.edit().putString("subscribeRecord", array.toString()).apply();
   }

   /**
    * A missing or empty record yields an empty list; malformed JSON throws to the caller.
    */
   public static ArrayList<TrafficSubscribeItem> loadSubscribeRecord(Context context) throws Exception {
      ArrayList list = new ArrayList();
      String record = context.getSharedPreferences("Traffic_Config", 0).getString("subscribeRecord", "");
      if (!TextUtils.isEmpty(record)) {
         JSONArray array = new JSONArray(record);
         // These flags track whether the first item of each kind has already been kept.
         boolean foundCompanyToHome = false;
         boolean foundHomeToCompany = false;

         for(int i = 0; i < array.length(); ++i) {
            TrafficSubscribeItem item = (TrafficSubscribeItem)JSONDecoder.a(array.getJSONObject(i).toString(), (Type)TrafficSubscribeItem.class);
            if (item.isSpecialItem()) {
               // Only the first home-to-company and company-to-home items are kept; duplicates lose their alarm.
               if (item.isHomeToCompanyItem()) {
                  if (!foundHomeToCompany) {
                     list.add(item);
                  } else {
                     TrafficAlarmHelper.getInstance();
                     TrafficAlarmHelper.removeAlarm(item);
                  }

                  foundHomeToCompany = true;
               }

               if (item.isCompanyToHomeItem()) {
                  if (!foundCompanyToHome) {
                     list.add(item);
                  } else {
                     TrafficAlarmHelper.getInstance();
                     TrafficAlarmHelper.removeAlarm(item);
                  }

                  foundCompanyToHome = true;
               }
            } else {
               // Items that are not special are always kept, in stored order.
               list.add(item);
            }
         }
      }

      return list;
   }

   /**
    * A load failure yields an empty list; a sort failure still returns the loaded list in whatever
    * order the sort left it.
    */
   public static ArrayList<TrafficSubscribeItem> loadSortedSubscribeRecord(Context context) {
      ArrayList result = new ArrayList();

      ArrayList loaded;
      try {
         loaded = loadSubscribeRecord(context);
      } catch (Exception e) {
         CatchExceptionUtil.normalPrintStackTrace(e);
         return result;
      }

      result = loaded;

      try {
         sortSubscribeItems(loaded);
         return loaded;
      } catch (Exception e) {
         CatchExceptionUtil.normalPrintStackTrace(e);
         return result;
      }
   }

   /**
    * Mode 0 returns the first stored time, mode 1 the second, and any other mode the one nearer to
    * now, with ties going to the second. E.g. now 1000 with "750,1820": |1000 - 750| = 250 is less
    * than 820, so 750 is returned.
    */
   public static int getDefaultRemindTime(Context context, int mode) {
      Calendar calendar = Calendar.getInstance();
      int now = calendar.get(11) * 100 + calendar.get(12);
      int result;

      try {
         SharedPreferences sharedPreferences = context.getSharedPreferences("Traffic_Config", 0);
         String defaultTime = sharedPreferences.getString("detault_time", (String)null);
         if (TextUtils.isEmpty(defaultTime)) {
            // Runs only when no pair is stored yet: one of three pairs is picked at random and
            // saved, so later calls return the same pair.
            switch(new Random().nextInt(3)) {
            case 0:
               defaultTime = "750,1820";
               break;
            case 1:
               defaultTime = "810,1840";
               break;
            case 2:
               defaultTime = "730,1800";
               break;
            default:
               defaultTime = "750,1820";
            }

            sharedPreferences.edit().putString("detault_time", defaultTime).apply();
         }

         String[] times = defaultTime.split(",");
         result = Integer.parseInt(times[0]);
         int secondTime = Integer.parseInt(times[1]);
         if (mode != 0) {
            if (mode == 1) {
               result = secondTime;
            } else if (Math.abs(now - result) >= Math.abs(now - secondTime)) {
               result = secondTime;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         // Any parse or preference failure falls back to the current time in the same
         // hour*100+minute form.
         result = now;
      }

      return result;
   }

   public static boolean isBatchUpdateTaskCalled() {
      SharedPreferences sharedPreferences = CC.getApplication().getSharedPreferences("Traffic_Config", 0);
      // False when the key has never been written.
      return sharedPreferences.contains("hasCallBatchUpdateTask") ? sharedPreferences.getBoolean("hasCallBatchUpdateTask", false) : false;
   }
}
