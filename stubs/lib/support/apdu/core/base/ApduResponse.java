// Stand-in for the maker's support.apdu.core library (not served): called members only.
package support.apdu.core.base;

/** A card's answer in hex: data, then the two-byte status word. */
public class ApduResponse {
  public final String data;
  public final String sw;

  public ApduResponse(String hex) {
    int split = Math.max(0, hex.length() - 4);
    data = hex.substring(0, split);
    sw = hex.substring(split);
  }

  public boolean isSuccess() {
    return "9000".equals(sw);
  }
}
