// Stand-in for the maker's com.siasun.rtd.tools library (not served): called members only.
package com.siasun.rtd.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StatusUtils {
  /**
   * Status of a card by its expiry date yyyyMMdd: 1 while valid (up to and including that day), 0
   * once expired, -1 when the date cannot be read.
   */
  public static int parseStatus(String expiryDate) {
    if (expiryDate == null || !expiryDate.matches("\\d{8}"))
      return -1;
    String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    return today.compareTo(expiryDate) <= 0 ? 1 : 0;
  }
}
