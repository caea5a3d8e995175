// Stand-in for the Android host (the system that runs the app), under Robolectric: launches LA,
// follows the activities it starts, hands the stand-in card's tag to the activity that waits for
// it, grants the camera, hands results back and prints what each screen shows.
// Run: mvn -q test -Dtest=AppHost -Damount=500 -Dcamera.image=qr.png
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.ln.zqykt_by_flutter.MainActivity;
import com.cmcc.ln.zqykt_by_flutter.activity.LA;
import com.cmcc.ln.zqykt_by_flutter.activity.ScanQrActivity;
import com.cmcc.ln.zqykt_by_flutter.http.AppConfig;
import com.siasun.ykt.syu.R;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
  @Test
  public void run() throws Exception {
    RechargeServer server = new RechargeServer();
    AppConfig.baseUrl = server.url();
    StandInCard card = StandInCard.valid(2000);
    card.purchase(350, "20261220083000");

    MainActivity main = start();
    ((EditText) main.findViewById(R.id.rechargeValueEditText)).setText(System.getProperty("amount", "500"));
    main.findViewById(R.id.rechargeButton).performClick();
    follow(main, card, 15000);
    System.out.println("card balance: " + card.balance);
    main.findViewById(R.id.tradeRecordButton).performClick();
    follow(main, card, 500);
    if (System.getProperty("camera.image") != null) {
      main.findViewById(R.id.scanQrButton).performClick();
      follow(main, null, 500);
    }
    server.stop();
  }

  /** Launches LA and the activity that it starts, MainActivity. */
  public static MainActivity start() {
    nfc(true);
    LA la = Robolectric.buildActivity(LA.class).setup().get();
    System.out.println(screen(la));
    Intent next = shadowOf(la).getNextStartedActivity();
    MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    System.out.println(screen(main));
    return main;
  }

  /** A phone with NFC, turned on or off. */
  public static void nfc(boolean on) {
    ShadowNfcAdapter.setNfcHardwareExists(true);
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(on);
  }

  /** Hands the tag of the card, or of a tag with no ISO-DEP if card is null, to the waiting activity. */
  public static void tap(Activity activity, StandInCard card) {
    StandInCard.onReader = card;
    shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(card != null ? StandInCard.isoDepTag() : StandInCard.nfcATag());
  }

  /**
   * Runs the activity that the caller started for a result: hands it the card's tag if a card is
   * given (or grants the camera to the scanner), waits up to settleMillis for it to finish, backs
   * out of it if it has not, and hands its result to the caller.
   */
  public static Activity follow(Activity caller, StandInCard card, long settleMillis) throws Exception {
    ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
    Class<?> type = Class.forName(started.intent.getComponent().getClassName());
    if (type == ScanQrActivity.class)
      shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), started.intent).setup().get();
    System.out.println(screen(activity));
    if (card != null)
      tap(activity, card);
    settle(activity::isFinishing, settleMillis);
    System.out.println(screen(activity));
    if (!activity.isFinishing())
      activity.findViewById(R.id.actionBarBackButton).performClick();
    shadowOf(caller).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    System.out.println(screen(caller));
    return activity;
  }

  /** Runs the main thread until done or the time is up. */
  public static void settle(BooleanSupplier done, long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    do {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** What the activity shows: its texts, list rows, an open dialog's texts and the last toast. */
  public static String screen(Activity activity) {
    StringBuilder text = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
    collect(activity.getWindow().getDecorView(), text);
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing())
      collect(dialog.getWindow().getDecorView(), text.append("[dialog] "));
    if (ShadowToast.getLatestToast() != null)
      text.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
    return text.toString();
  }

  private static void collect(View view, StringBuilder text) {
    if (view.getVisibility() != View.VISIBLE)
      return;
    if (view instanceof ListView) {
      ListView list = (ListView) view;
      for (int i = 0; i < list.getAdapter().getCount(); i++)
        collect(list.getAdapter().getView(i, null, list), text.append("  row: "));
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
        collect(((ViewGroup) view).getChildAt(i), text);
    } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      text.append(((TextView) view).getText()).append(view instanceof EditText ? " (input)" : "").append('\n');
    }
  }
}
