// Stand-in for the maker's support.log.core library (not served): hands on to android.util.Log.
package support.log.core.base;

import android.util.Log;

public class Logger {
  public static void debug(String message) {
    Log.d("app", message);
  }
}
