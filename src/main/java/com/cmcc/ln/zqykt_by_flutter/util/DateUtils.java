package com.cmcc.ln.zqykt_by_flutter.util;

public class DateUtils {
  /** A card's yyyyMMddHHmmss as "yyyy-MM-dd HH:mm"; other text comes back unchanged. */
  public static String formatDate(String cardTime) {
    if (cardTime == null || !cardTime.matches("\\d{12,14}"))
      return cardTime;
    return cardTime.substring(0, 4) + "-" + cardTime.substring(4, 6) + "-" + cardTime.substring(6, 8)
        + " " + cardTime.substring(8, 10) + ":" + cardTime.substring(10, 12);
  }
}
