/*
 * A serializable group of favorite POIs sharing one tag. addPOI collects members, skipping any
 * that match an existing entry by name suffix and exact coordinates. deletePoiTag and
 * replacePoiTag change the tag on the members, then rewrite the whole list to the POI store by
 * deleting and re-adding it with a commit after each step. Last, they fire the store's change
 * notifier when one exists. isEditable and isChecked are public flags that callers set.
 */
package com.autonavi.minimap.favorites.data;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.favorites.FavoritePOI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.FavoriteChangeNotifier;
import unnamed.FavoriteManager;
import unnamed.FavoritePoiUtil;
import unnamed.PoiStore;

public class GroupItem implements Serializable {
   private static final long serialVersionUID = 7726581014688853786L;
   public boolean isEditable = true;
   private final String mTag;
   private List<POI> childList;
   public boolean isChecked = false;

   public GroupItem(String mTag) {
      this.mTag = mTag;
      this.childList = new ArrayList<>();
   }

   /**
    * A null list becomes an empty list so the other methods can iterate it. A non-null list is
    * kept by reference, so it is shared with the caller.
    */
   public GroupItem(String mTag, List<POI> childList, boolean isEditable) {
      this.mTag = mTag;
      if (childList == null) {
         this.childList = new ArrayList<>();
      } else {
         this.childList = childList;
      }

      this.isEditable = isEditable;
   }

   public void addPOI(POI poi) {
      if (!this.existPoi(poi)) {
         this.childList.add(poi);
      }

   }

   private boolean existPoi(POI poi) {
      if (this.childList != null) {
         Iterator<POI> iterator = this.childList.iterator();

         while(iterator.hasNext()) {
            POI child = iterator.next();
            // A match needs the stored name to end with the new name and equal x and y. For
            // example, "Central Park East" at (5,7) blocks "Park East" at (5,7), but not "Park
            // East" at (5,8). Null entries never match, and a null poi is always added.
            if (child != null && poi != null && child.getName().endsWith(poi.getName()) && child.getPoint().x == poi.getPoint().x && child.getPoint().y == poi.getPoint().y) {
               return true;
            }
         }
      }

      return false;
   }

   public List<POI> getChildPOIs() {
      return this.childList;
   }

   public POI getChildItem(int index) {
      // An index outside 0..size-1, such as -1 or size, returns null instead of throwing.
      return index >= 0 && index <= this.childList.size() - 1 ? this.childList.get(index) : null;
   }

   public String getTag() {
      return this.mTag;
   }

   public int getChildItemCount() {
      return this.childList == null ? 0 : this.childList.size();
   }

   public void clear() {
      if (this.childList != null) {
         this.childList.clear();
      }

   }

   public void setChecked(boolean isChecked) {
      this.isChecked = isChecked;
   }

   public boolean isChecked() {
      return this.isChecked;
   }

   public void deletePoiTag() {
      for (int i = 0; i < this.childList.size(); i++) {
         // Members that cannot be viewed as FavoritePOI are skipped but are still rewritten to the
         // store below.
         FavoritePOI favoritePoi = this.childList.get(i).as(FavoritePOI.class);
         if (favoritePoi != null) {
            FavoritePoiUtil.removeTag(favoritePoi, this.mTag);
         }
      }

      // Write the group's POIs back so the changed tags are stored
      PoiStore store = FavoriteManager.getPoiStore(MapApplication.getContext());
      store.deletePois(this.childList);
      store.commit();
      store.addPois(this.childList);
      store.commit();
      // The store may have no notifier. In that case the change is stored but nobody is notified.
      FavoriteChangeNotifier notifier = store.getChangeNotifier();
      if (notifier != null) {
         notifier.notifyChanged();
      }
   }

   public void replacePoiTag(String newTag) {
      for (int i = 0; i < this.childList.size(); i++) {
         POI poi = this.childList.get(i);
         if (poi != null) {
            FavoritePOI favoritePoi = poi.as(FavoritePOI.class);
            String oldTag = this.mTag;
            // Tags change only when newTag is non-empty and the old tag was in the custom list.
            // The new tag is appended at the end. For an empty newTag, tags stay the same but the
            // store is still rewritten.
            if (newTag != null && newTag.length() != 0) {
               ArrayList<String> customTags = favoritePoi.getCustomTags();
               if (customTags != null) {
                  if (oldTag != null && oldTag.length() > 0 && customTags.remove(oldTag)) {
                     customTags.add(newTag);
                  }

                  favoritePoi.setCustomTags(customTags);
               }
            }
         }
      }

      PoiStore store = FavoriteManager.getPoiStore(MapApplication.getContext());
      store.deletePois(this.childList);
      store.commit();
      store.addPois(this.childList);
      store.commit();
      FavoriteChangeNotifier notifier = store.getChangeNotifier();
      if (notifier != null) {
         notifier.notifyChanged();
      }
   }
}
