// Stand-in for the maker's com.siasun.rtd.tools library (not served): called members only.
package com.siasun.rtd.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
  /** The time now as yyyyMMddHHmmss. */
  public static String now() {
    return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
  }

  /** yyyyMMddHHmmss as "yyyy-MM-dd HH:mm:ss". */
  public static String formatTime(String time) throws ParseException {
    Date date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(time);
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
  }
}
