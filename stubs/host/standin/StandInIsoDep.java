// Stand-in for the NFC reader's link to a card (a device): a Robolectric shadow of IsoDep that
// hands each command to StandInCard.onReader.
package standin;

import android.nfc.tech.IsoDep;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

@Implements(IsoDep.class)
public class StandInIsoDep extends ShadowIsoDep {
  @Implementation
  @Override
  protected byte[] transceive(byte[] command) throws IOException {
    StandInCard card = StandInCard.onReader;
    if (card == null)
      throw new IOException("no card on the reader");
    StringBuilder hex = new StringBuilder();
    for (byte b : command)
      hex.append(String.format("%02X", b));
    String answer = card.answer(hex.toString());
    byte[] bytes = new byte[answer.length() / 2];
    for (int i = 0; i < bytes.length; i++)
      bytes[i] = (byte) Integer.parseInt(answer.substring(i * 2, i * 2 + 2), 16);
    return bytes;
  }
}
