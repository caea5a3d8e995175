// Stand-in for the maker's com.siasun.rtd.tools library (not served): called members only.
package com.siasun.rtd.tools;

import android.os.Handler;
import android.os.Looper;

public class MainThread {
  public static final Handler handler = new Handler(Looper.getMainLooper());
}
