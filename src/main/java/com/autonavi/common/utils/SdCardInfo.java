/*
 * Plain holder for one storage volume: its path, whether it is the inner or the external card, and
 * its total, available and used sizes kept as text.
 */
package com.autonavi.common.utils;

public class SdCardInfo {
   public String path = null;
   public String totalSize;
   public String availableSize;
   public String usedSize;
   public SdCardInfo.SDCardType isExternalCard;

   public SdCardInfo(SdCardInfo.SDCardType isExternalCard, String path) {
      this.isExternalCard = isExternalCard;
      this.path = path;
   }

   public SdCardInfo() {
   }

   public static enum SDCardType {
      INNERCARD,
      EXTERNALCARD;
   }
}
