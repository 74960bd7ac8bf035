/*
 * Tag entry with a version string. generateKeyId sets the inherited id from createMD5 applied only
 * to the tag text.
 */
package com.autonavi.minimap.favorites.data;

public class TagItem extends ItemKey {
   public String version = "1.0.0";
   private final String mTag;

   public TagItem(String mTag) {
      this.mTag = mTag;
   }

   public String getTag() {
      return this.mTag;
   }

   @Override
   public void generateKeyId() {
      this.id = this.createMD5(this.mTag);
   }
}
