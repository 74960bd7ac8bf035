/*
 * Extends the POI model with favorite-specific state as getter and setter pairs: a user note,
 * custom name, comment, address and phone, custom and origin tag lists, a saved flag, an item key
 * id, a version string and an integer favorite id.
 */
package com.autonavi.minimap.favorites;

import com.autonavi.common.model.POI;

import java.util.ArrayList;

public interface FavoritePOI extends POI {
   void setNote(String note);

   String getNote();

   String getCustomName();

   void setCustomName(String customName);

   String getCustomComment();

   void setCustomComment(String customComment);

   /**
    * GroupItem.replacePoiTag edits the returned list in place and then passes it back through
    * setCustomTags.
    */
   ArrayList<String> getCustomTags();

   void setCustomTags(ArrayList<String> customTags);

   ArrayList<String> getOriginTags();

   void setOriginTags(ArrayList<String> originTags);

   String getCustomAddr();

   void setCustomAddr(String customAddr);

   String getCustomPhone();

   void setCustomPhone(String customPhone);

   boolean isSaved();

   void setSaved(boolean saved);

   String getItemKeyId();

   void setItemKeyId(String itemKeyId);

   String getVersion();

   void setVersion(String version);

   int getFavoriteId();

   void setFavoriteId(int favoriteId);
}
