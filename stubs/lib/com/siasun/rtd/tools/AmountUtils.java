// Stand-in for the maker's com.siasun.rtd.tools library (not served): called members only.
package com.siasun.rtd.tools;

import java.util.Locale;

public class AmountUtils {
  /** An amount in fen as yuan with two decimals. */
  public static String formatAmount(int fen) {
    return String.format(Locale.US, "%d.%02d", fen / 100, Math.abs(fen % 100));
  }
}
