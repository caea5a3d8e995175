package com.cmcc.ln.zqykt_by_flutter.records;

import com.cmcc.ln.zqykt_by_flutter.util.HexUtils;

import support.apdu.core.base.ApduResponse;

/**
 * Answer to the initialize-for-load command (805000): the status word, then the data's
 * balance (bytes 1-4, not kept), trade sequence (5-6), key version (7), algorithm flag (8),
 * random (9-12) and MAC1 (13-16).
 */
public class ParsedFields {
  private final String statusWord;
  private String tradeSeq;
  private String keyVersion;
  private String algFlag;
  private String random;
  private String mac1;

  /** Fields with only a status word, e.g. "0000" when the card gave no answer. */
  public ParsedFields(String statusWord) {
    this.statusWord = statusWord;
  }

  public ParsedFields(ApduResponse response) {
    this(response.sw);
    String data = response.data;
    if (data != null && data.length() >= 32) {
      tradeSeq = HexUtils.hexSubstring(data, 5, 6);
      keyVersion = HexUtils.hexSubstring(data, 7, 7);
      algFlag = HexUtils.hexSubstring(data, 8, 8);
      random = HexUtils.hexSubstring(data, 9, 12);
      mac1 = HexUtils.hexSubstring(data, 13, 16);
    }
  }

  public String getStatusWord() {
    return statusWord;
  }

  public String getTradeSeq() {
    return tradeSeq;
  }

  public String getKeyVersion() {
    return keyVersion;
  }

  public String getAlgFlag() {
    return algFlag;
  }

  public String getRandom() {
    return random;
  }

  public String getMac1() {
    return mac1;
  }
}
