package com.cmcc.ln.zqykt_by_flutter.records;

import com.cmcc.ln.zqykt_by_flutter.util.HexUtils;

import support.apdu.core.base.ApduResponse;

/**
 * Answer to the initialize-for-load command (805000): the status word as header, then the data's
 * balance (bytes 1-4, not kept), trade sequence (5-6), key version (7), algorithm flag (8),
 * random (9-12) and MAC1 (13-16).
 */
public class ParsedFields {
  private final String header;
  private String segmentOne;
  private String segmentTwo;
  private String segmentThree;
  private String segmentFour;
  private String segmentFive;

  /** Fields with only a header, e.g. "0000" when the card gave no answer. */
  public ParsedFields(String header) {
    this.header = header;
  }

  public ParsedFields(ApduResponse response) {
    this(response.sw);
    String data = response.data;
    if (data != null && data.length() >= 32) {
      segmentOne = HexUtils.hexSubstring(data, 5, 6);
      segmentTwo = HexUtils.hexSubstring(data, 7, 7);
      segmentThree = HexUtils.hexSubstring(data, 8, 8);
      segmentFour = HexUtils.hexSubstring(data, 9, 12);
      segmentFive = HexUtils.hexSubstring(data, 13, 16);
    }
  }

  public String getHeader() {
    return header;
  }

  public String getSegmentOne() {
    return segmentOne;
  }

  public String getSegmentTwo() {
    return segmentTwo;
  }

  public String getSegmentThree() {
    return segmentThree;
  }

  public String getSegmentFour() {
    return segmentFour;
  }

  public String getSegmentFive() {
    return segmentFive;
  }
}
