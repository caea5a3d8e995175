package com.cmcc.ln.zqykt_by_flutter.records;

import com.cmcc.ln.zqykt_by_flutter.util.HexUtils;

/**
 * The card number record (32 bytes): card number (1-10), card type (11), account status (12, "03"
 * when activated), then holder data.
 */
public class HeaderParser {
  private final String data;
  public String accountStatus;

  public HeaderParser(String data) {
    this.data = data;
  }

  /** @return 0 when the record is whole, -1 otherwise */
  public int parse() {
    if (data == null || data.length() < 64)
      return -1;
    accountStatus = HexUtils.hexSubstring(data, 12, 12);
    return 0;
  }
}
