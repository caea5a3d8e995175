package com.cmcc.ln.zqykt_by_flutter.util;

import java.util.Locale;

public class ByteUtils {
  public static byte[] hexToBytes(String hex) {
    return AesCipher.hexToBytes(hex);
  }

  public static String bytesToHex(byte[] bytes) {
    return AesCipher.bytesToHex(bytes).toUpperCase(Locale.US);
  }

  /** A hex amount in fen as yuan with two decimals, e.g. "000001F4" gives "5.00". */
  public static String formatAmount(String hexAmount) {
    return String.format(Locale.US, "%.2f", Long.parseLong(hexAmount, 16) / 100.0);
  }
}
