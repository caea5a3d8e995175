// Stand-in for the maker's lib.common.nfc.reader library (not served): called members only.
package lib.common.nfc.reader;

import android.app.Activity;
import android.nfc.NfcAdapter;

/** Puts the activity in NFC reader mode while it is resumed, and reports when NFC is off. */
public class NfcHelper {
  public interface NfcListener {
    /** 0: NFC is off or missing; 1: waiting for a card. */
    void onNfcStateChanged(int state);
  }

  private static final int READER_FLAGS = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B
      | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK;

  private final Activity activity;
  private final NfcAdapter.ReaderCallback callback;
  private final NfcListener listener;
  private final NfcAdapter adapter;

  public NfcHelper(Activity activity, NfcAdapter.ReaderCallback callback, NfcListener listener) {
    this.activity = activity;
    this.callback = callback;
    this.listener = listener;
    adapter = NfcAdapter.getDefaultAdapter(activity);
  }

  public void resume() {
    if (adapter == null || !adapter.isEnabled()) {
      listener.onNfcStateChanged(0);
      return;
    }
    adapter.enableReaderMode(activity, callback, READER_FLAGS, null);
    listener.onNfcStateChanged(1);
  }

  public void pause() {
    if (adapter != null && adapter.isEnabled())
      adapter.disableReaderMode(activity);
  }

  public void stop() {
    pause();
  }
}
