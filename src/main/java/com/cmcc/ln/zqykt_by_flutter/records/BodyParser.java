package com.cmcc.ln.zqykt_by_flutter.records;

import com.cmcc.ln.zqykt_by_flutter.util.HexUtils;

/**
 * The card information file (30 bytes): issuer (1-8), card status (9, "03" when activated),
 * version (10), serial (11-20), start date (21-24), expiry date yyyyMMdd (25-28), reserved (29-30).
 * Too short a file leaves the fields null.
 */
public class BodyParser {
  private final String data;
  public String cardStatus;
  public String expiryDate;

  public BodyParser(String data) {
    this.data = data;
  }

  public void parse() {
    if (data == null || data.length() < 56)
      return;
    cardStatus = HexUtils.hexSubstring(data, 9, 9);
    expiryDate = HexUtils.hexSubstring(data, 25, 28);
  }
}
