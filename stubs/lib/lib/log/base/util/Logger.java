// Stand-in for the maker's lib.log.base library (not served): hands on to android.util.Log.
package lib.log.base.util;

import android.util.Log;

public class Logger {
  private static final String TAG = "app";

  public static void logError(String message) {
    Log.e(TAG, message);
  }

  public static void logDebug(String message) {
    Log.d(TAG, message);
  }
}
