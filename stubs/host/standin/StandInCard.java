// Stand-in for the NFC card (a device): an ISO-DEP card that answers the APDUs the app sends from
// its own state. StandInIsoDep hands it the reader's commands.
package standin;

import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StandInCard {
  /** The issuer's load key, shared with RechargeServer for MAC1, MAC2 and TAC. */
  static final byte[] LOAD_KEY = "stand-in load key".getBytes();
  static final String TERMINAL = "200012345690";

  /** The card on the reader, answering the IsoDep that the app gets from the tag. */
  public static StandInCard onReader;

  public final String cardInfo;
  public final String cardNo;
  public int balance;
  /** Online trade sequence. */
  public int seq = 5;
  /** Newest first, at most ten. */
  public final List<String> records = new ArrayList<>();
  /** When set, the card leaves the reader at the credit command. */
  public boolean removedBeforeCredit;
  private final Map<Integer, String> proofs = new HashMap<>();
  private boolean selected;
  private String[] pendingLoad;

  /** A card with the given status bytes ("03" when activated) and expiry date yyyyMMdd. */
  public StandInCard(String cardStatus, String accountStatus, String expiry, int balance) {
    cardInfo = "3100000000000001" + cardStatus + "01" + "00000000000000123456" + "20200101" + expiry + "0000";
    cardNo = "00000000000000123456" + "01" + accountStatus + "00".repeat(20);
    this.balance = balance;
  }

  public static StandInCard valid(int balance) {
    return new StandInCard("03", "03", "20991231", balance);
  }

  public static Tag isoDepTag() {
    return Tag.createMockTag(new byte[] {1, 2, 3, 4}, new int[] {TagTechnology.ISO_DEP}, new Bundle[] {new Bundle()}, 0);
  }

  /** A tag that has no ISO-DEP. */
  public static Tag nfcATag() {
    return Tag.createMockTag(new byte[] {1, 2, 3, 4}, new int[] {TagTechnology.NFC_A}, new Bundle[] {new Bundle()}, 0);
  }

  /** A purchase at a terminal, as a record of type 06. */
  public void purchase(int amount, String time) {
    balance -= amount;
    addRecord(++seq, amount, "06", time);
  }

  static String hex(int value, int bytes) {
    return String.format(Locale.US, "%0" + bytes * 2 + "X", value);
  }

  static String mac(String... parts) {
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(LOAD_KEY, "HmacSHA256"));
      byte[] out = mac.doFinal(String.join("", parts).getBytes());
      StringBuilder text = new StringBuilder();
      for (int i = 0; i < 4; i++)
        text.append(String.format("%02X", out[i]));
      return text.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private void addRecord(int recordSeq, int amount, String type, String time) {
    records.add(0, hex(recordSeq, 2) + "000000" + hex(amount, 4) + type + TERMINAL + time);
    if (records.size() > 10)
      records.remove(10);
  }

  public String answer(String apdu) throws IOException {
    if (apdu.startsWith("00A4040009A000000003869807")) {
      selected = apdu.endsWith("04");
      return selected ? "9000" : "6A82";
    }
    if (!selected)
      return "6985";
    if (apdu.equals("00B0950000"))
      return cardInfo + "9000";
    if (apdu.equals("00B2014020"))
      return cardNo + "9000";
    if (apdu.startsWith("00B2") && apdu.endsWith("C400")) {
      int index = Integer.parseInt(apdu.substring(4, 6), 16) - 1;
      return index < records.size() ? records.get(index) + "9000" : "6A83";
    }
    if (apdu.equals("805C000204"))
      return hex(balance, 4) + "9000";
    if (apdu.startsWith("0020000002"))
      return apdu.substring(10).equals("1234") ? "9000" : "63C0";
    if (apdu.startsWith("805000020B01") && apdu.length() == 34) {
      String amount = apdu.substring(12, 20);
      String random = hex(new SecureRandom().nextInt(), 4);
      pendingLoad = new String[] {amount, random, apdu.substring(20, 32)};
      return hex(balance, 4) + hex(seq, 2) + "0100" + random + mac(hex(balance, 4), amount, hex(seq, 2), random) + "9000";
    }
    if (apdu.startsWith("805200000B") && apdu.length() == 34)
      return credit(apdu.substring(10, 24), apdu.substring(24, 32));
    if (apdu.startsWith("805A000202") && apdu.length() == 16) {
      String proof = proofs.get(Integer.parseInt(apdu.substring(10, 14), 16));
      return proof != null ? proof + "9000" : "9403";
    }
    return "6D00";
  }

  private String credit(String time, String mac2) throws IOException {
    if (removedBeforeCredit)
      throw new IOException("card removed");
    if (pendingLoad == null)
      return "6901";
    String amount = pendingLoad[0];
    if (!mac2.equals(mac(pendingLoad[1], hex(seq, 2), amount, time)))
      return "9302";
    balance += Integer.parseInt(amount, 16);
    seq++;
    addRecord(seq, Integer.parseInt(amount, 16), "02", time);
    String tac = mac(hex(balance, 4), hex(seq, 2), amount, time);
    proofs.put(seq, mac2 + tac);
    pendingLoad = null;
    return tac + "9000";
  }
}
