package com.cmcc.ln.zqykt_by_flutter.records;

import com.cmcc.ln.zqykt_by_flutter.util.HexUtils;

/**
 * A trade record (23 bytes): trade sequence (1-2), overdraft limit (3-5, not kept), amount in fen
 * (6-9), trade type (10, "02" for a recharge), terminal id (11-16), date and time yyyyMMddHHmmss
 * (17-23). Too short a record leaves the segments null.
 */
public class TrailerParser {
  public String firstSegment;
  public String secondSegment;
  public String thirdSegment;
  public String fourthSegment;
  public String fifthSegment;

  public TrailerParser(String data) {
    if (data == null || data.length() < 46)
      return;
    firstSegment = HexUtils.hexSubstring(data, 1, 2);
    secondSegment = HexUtils.hexSubstring(data, 6, 9);
    thirdSegment = HexUtils.hexSubstring(data, 10, 10);
    fourthSegment = HexUtils.hexSubstring(data, 11, 16);
    fifthSegment = HexUtils.hexSubstring(data, 17, 23);
  }
}
