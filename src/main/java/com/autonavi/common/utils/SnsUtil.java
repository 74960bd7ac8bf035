/*
 * Maps numeric error codes from sharing replies to localized messages. getErrorDesc picks one of
 * three code tables by the type string (location, traffic or save) and reads the matching string
 * resource from the plugin application. Any code or type without an entry yields BASE_ERROR.
 * containsError checks a code against errArray, whose single entry 14 is the code the location and
 * save tables map to login messages.
 */
package com.autonavi.common.utils;

import android.content.res.Resources;

import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.PluginManager;

public class SnsUtil {
   /**
    * Loaded in the static block, so PluginManager must already have its application when this
    * class is first touched.
    */
   private static final String BASE_ERROR;
   public static final String TYPE_LOCATION = "location";
   public static final String TYPE_TRAFFIC = "traffic";
   public static final String TYPE_SAVE = "save";
   /**
    * Codes containsError reports as present; with the single entry 14, only 14 returns true.
    */
   public static int[] errArray = new int[]{14};

   public static boolean containsError(int errCode) {
      boolean flag = false;
      
      // Linear scan that stops at the first match; an empty array would make every code false.
      for(int i = 0; i < errArray.length; ++i) {
         if (errArray[i] == errCode) {
            flag = true;
            break;
         }
      }

      return flag;
   }

   public static String getErrorDesc(int errCode, String type) {
      // Resources are fetched on each call from the plugin application, not from a caller's
      // Context.
      Resources res = PluginManager.getApplication().getResources();
      if ("location".equals(type)) {
         // In this table code 0 means server busy rather than unknown, and codes 43 and 50 share
         // that message.
         switch(errCode) {
         case 0:
            return res.getString(R.string.error_server_busy);
         case 1:
            return res.getString(R.string.success);
         case 2:
         case 6:
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 15:
         case 16:
         case 17:
         case 18:
         case 20:
         case 21:
         case 22:
         case 23:
         case 24:
         case 25:
         case 26:
         case 27:
         case 28:
         case 29:
         case 30:
         case 31:
         case 32:
         case 33:
         case 34:
         case 35:
         case 36:
         case 37:
         case 40:
         case 41:
         case 42:
         case 45:
         case 46:
         case 47:
         case 51:
         case 52:
         case 53:
         case 54:
         // Every code listed here breaks out, as does any unlisted one, and ends at BASE_ERROR
         // after the if chain.
         default:
            break;
         // Codes 3 and 55 share one message.
         case 3:
         case 55:
            return res.getString(R.string.error_incorrect_cell_number2);
         case 4:
            return res.getString(R.string.error_incorrect_signature);
         case 5:
            return res.getString(R.string.error_outdated_license);
         case 7:
            return res.getString(R.string.error_have_not_added_a_friend);
         case 14:
            return res.getString(R.string.error_require_login);
         case 19:
            return res.getString(R.string.error_user_not_exist);
         case 38:
            return res.getString(R.string.error_unable_to_friend_yourself);
         case 43:
         case 50:
            return res.getString(R.string.error_server_busy);
         case 44:
            return res.getString(R.string.error_require_bound_cell_phone);
         case 49:
            return res.getString(R.string.error_already_be_friend);
         }
      } else if ("traffic".equals(type)) {
         switch(errCode) {
         case 0:
            return res.getString(R.string.error_unknown);
         case 1:
            return res.getString(R.string.success);
         case 2:
            return res.getString(R.string.failure);
         case 3:
            return res.getString(R.string.error_incorrect_parameter);
         case 4:
            return res.getString(R.string.error_incorrect_signature);
         case 7:
            return res.getString(R.string.error_data_not_found);
         case 39:
            return res.getString(R.string.error_require_bound_weibo);
         case 48:
            return res.getString(R.string.error_contains_sensitive_words);
         // Traffic codes without a case, such as 5 or 14, fall out of the switch and return
         // BASE_ERROR.
         case 43:
            return res.getString(R.string.error_fail_to_parse_data);
         }
      } else if ("save".equals(type)) {
         switch(errCode) {
         case 0:
            return res.getString(R.string.error_unknown);
         case 1:
            return res.getString(R.string.success);
         case 2:
            return res.getString(R.string.failure);
         case 3:
            return res.getString(R.string.error_incorrect_parameter);
         case 4:
            return res.getString(R.string.error_incorrect_signature);
         case 5:
            return res.getString(R.string.error_outdated_license);
         case 7:
            return res.getString(R.string.error_no_record_to_sync);
         case 14:
            return res.getString(R.string.error_not_login);
         }
      }

      // Reached for a null or unknown type and for any code that its table does not return from,
      // e.g. save code 6.
      return BASE_ERROR;
   }

   static {
      BASE_ERROR = PluginManager.getApplication().getResources().getString(R.string.error_unknown);
   }
}
