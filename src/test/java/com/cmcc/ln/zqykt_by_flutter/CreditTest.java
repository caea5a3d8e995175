/*
 * Robolectric tests of the credit flow against a RechargeServer and StandInCard cards. Each test
 * gets a fresh server, points the static AppConfig.baseUrl at it and turns NFC on, so order
 * numbers start again at 000001 and no state carries over. Outcomes are steered through the
 * server's failing and blockedCards sets and the card's fields. Results are read from the
 * finishing activity's result extras, the latest toast or dialog, and the server's orders map.
 */
package com.cmcc.ln.zqykt_by_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.ln.zqykt_by_flutter.activity.CreditActivity;
import com.cmcc.ln.zqykt_by_flutter.http.AppConfig;
import com.cmcc.ln.zqykt_by_flutter.http.RechargeService;
import com.cmcc.ln.zqykt_by_flutter.http.ResultListener;
import com.siasun.rtd.tools.TimeUtils;
import com.siasun.ykt.syu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.AppHost;
import standin.RechargeServer;
import standin.StandInCard;

@RunWith(RobolectricTestRunner.class)
public class CreditTest {
  private RechargeServer server;

  @Before
  public void startServer() throws Exception {
    server = new RechargeServer();
    AppConfig.baseUrl = server.url();
    AppHost.nfc(true);
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /**
   * Builds CreditActivity with the same extras MainActivity sends and taps the card; it returns at
   * once, so callers settle before checking.
   */
  private CreditActivity tap(StandInCard card, int amount) throws Exception {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditActivity.class)
        .putExtra("recharge_value", amount).putExtra("balance_limit", MainActivity.BALANCE_LIMIT);
    CreditActivity activity = Robolectric.buildActivity(CreditActivity.class, intent).setup().get();
    AppHost.tap(activity, card);
    return activity;
  }

  private static Bundle result(Activity activity) {
    return shadowOf(activity).getResultIntent().getExtras();
  }

  /** Waits for the dialog with the message and clicks its button (android.R.id.button1 or button2). */
  private static void answerDialog(String message, int button) throws Exception {
    // Polls for up to 10 s until the latest dialog is showing with exactly this message; the
    // assert then fails, naming the message, if it never appeared.
    AppHost.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
        && message.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()), 10000);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(message, dialog.isShowing());
    dialog.findViewById(button).performClick();
  }

  private static String text(int id) {
    return RuntimeEnvironment.getApplication().getString(id);
  }

  @Test
  public void rechargeFromMainActivityRaisesBalanceAndReturnsBundle() throws Exception {
    // 2000 fen plus the typed 500 gives 2500; the result carries state_code 16, the amount as
    // "5.00" and the fresh server's first order, 000001.
    StandInCard card = StandInCard.valid(2000);
    MainActivity main = AppHost.start();
    ((EditText) main.findViewById(R.id.rechargeValueEditText)).setText("500");
    main.findViewById(R.id.rechargeButton).performClick();
    Activity credit = AppHost.follow(main, card, 15000);

    assertEquals(2500, card.balance);
    Bundle bundle = result(credit);
    assertEquals(16, bundle.getInt("state_code"));
    assertEquals("5.00", bundle.getString("recharge_value"));
    assertEquals("000001", bundle.getString("order_sn"));
    assertEquals(text(R.string.creditSuccess), bundle.getString("result"));
    assertEquals("done", server.orders.get("000001").state);
    // MainActivity's result text lists the returned extras.
    assertTrue(AppHost.screen(main).contains("state_code: 16"));
  }

  @Test
  public void refusedCardsAreNotCredited() throws Exception {
    StandInCard blocked = new StandInCard("03", "03", "20981231", 0);
    server.blockedCards.add(blocked.cardInfo);
    List<Object[]> cases = new ArrayList<>();
    // A null card is handed over as a tag without ISO-DEP.
    cases.add(new Object[] {null, text(R.string.canNotReadCard)});
    cases.add(new Object[] {new StandInCard("01", "03", "20991231", 0), text(R.string.cardNotActivate)});
    cases.add(new Object[] {new StandInCard("03", "02", "20991231", 0), text(R.string.cardNotActivate)});
    // An expiry date already past is refused as expired.
    cases.add(new Object[] {new StandInCard("03", "03", "20200101", 0), text(R.string.expiredCard)});
    // 99900 fen plus 500 is 100400, above the BALANCE_LIMIT of 100000.
    cases.add(new Object[] {StandInCard.valid(MainActivity.BALANCE_LIMIT - 100), text(R.string.balanceOutLimit)});
    // The server refuses this card, and its message is shown as the toast.
    cases.add(new Object[] {blocked, "card blocked"});
    for (Object[] c : cases) {
      StandInCard card = (StandInCard) c[0];
      int before = card == null ? 0 : card.balance;
      CreditActivity activity = tap(card, 500);
      AppHost.settle(() -> c[1].equals(ShadowToast.getTextOfLatestToast()), 10000);
      assertEquals(c[1], ShadowToast.getTextOfLatestToast());
      assertFalse(activity.isFinishing());
      if (card != null)
        assertEquals(before, card.balance);
      // Resetting keeps the next case's wait from matching this case's toast.
      ShadowToast.reset();
    }
    // No refusal, not even the server's, leaves an order behind.
    assertTrue(server.orders.isEmpty());
  }

  @Test
  public void serverFailureOffersRetryOrCancel() throws Exception {
    StandInCard card = StandInCard.valid(1000);
    // With apply_credit_mac2 failing, the flow stops at the applyMac2Fail dialog, whose positive
    // button retries.
    server.failing.add("apply_credit_mac2");
    CreditActivity activity = tap(card, 300);
    // The user reads the failure before retrying: the returned time is the card's trade time.
    Thread.sleep(1100);
    answerDialog(text(R.string.applyMac2Fail), android.R.id.button1);
    server.failing.clear();
    AppHost.settle(activity::isFinishing, 10000);
    assertEquals(16, result(activity).getInt("state_code"));
    // 1000 plus 300 fen: the retry credits the card once.
    assertEquals(1300, card.balance);
    // The last 14 characters of the card's first record are its yyyyMMddHHmmss trade time.
    String cardTime = card.records.get(0).substring(card.records.get(0).length() - 14);
    assertEquals(TimeUtils.formatTime(cardTime), result(activity).getString("trade_time"));

    // Now query_unusual_order fails: the netError dialog's negative button cancels with state_code
    // 4 and creditFail, and the balance stays 1300.
    server.failing.add("query_unusual_order");
    activity = tap(card, 300);
    answerDialog(text(R.string.netError), android.R.id.button2);
    assertEquals(4, result(activity).getInt("state_code"));
    assertEquals(text(R.string.creditFail), result(activity).getString("result"));
    assertEquals(1300, card.balance);
  }

  @Test
  public void unusualOrdersAreRecoveredBeforeTheNextCredit() throws Exception {
    // The card leaves the reader at the credit: its order is refunded on retry, then credited anew.
    StandInCard card = StandInCard.valid(1000);
    card.removedBeforeCredit = true;
    CreditActivity activity = tap(card, 200);
    answerDialog(text(R.string.creditFail), android.R.id.button1);
    card.removedBeforeCredit = false;
    AppHost.settle(activity::isFinishing, 10000);
    // The first order is refunded and the retry's order 000002 completes, so 1000 plus 200 gives
    // 1200.
    assertEquals("refunded", server.orders.get("000001").state);
    assertEquals("done", server.orders.get("000002").state);
    assertEquals(1200, card.balance);

    // The card is credited but the TAC upload fails: the result stands, and the card's proof
    // closes the order at the next credit.
    server.failing.add("upload_tac");
    activity = tap(card, 200);
    AppHost.settle(activity::isFinishing, 10000);
    assertEquals(16, result(activity).getInt("state_code"));
    // The credit result stands, but the order stays applied without its TAC.
    assertEquals("applied", server.orders.get("000003").state);
    server.failing.clear();
    activity = tap(card, 200);
    AppHost.settle(activity::isFinishing, 10000);
    // The next credit first closes 000003, then completes its own 000004; 1200 plus two credits of
    // 200 gives 1600.
    assertEquals("done", server.orders.get("000003").state);
    assertEquals("done", server.orders.get("000004").state);
    assertEquals(1600, card.balance);
  }

  @Test
  public void nfcOffPointsToSettingsAndBackCancels() throws Exception {
    // With NFC off, the screen opens with a dialog whose positive button leads to the NFC
    // settings.
    AppHost.nfc(false);
    Intent intent = new Intent().putExtra("recharge_value", 100).putExtra("balance_limit", 1000);
    CreditActivity activity = Robolectric.buildActivity(CreditActivity.class, intent).setup().get();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // A zero wait still idles the main looper, sleeps once and idles again, so the click's pending
    // work runs.
    AppHost.settle(() -> true, 0);
    assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

    // The action bar's back button cancels and finishes.
    activity.findViewById(R.id.actionBarBackButton).performClick();
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void protocolRoundTripReportsEventsAndFailures() throws Exception {
    StandInCard blocked = new StandInCard("03", "03", "20981231", 0);
    server.blockedCards.add(blocked.cardInfo);
    List<String> heard = new ArrayList<>();
    // RechargeService is driven directly, without an activity, to see what reaches the listener.
    RechargeService service = new RechargeService();
    service.setListener(new ResultListener() {
      public void onEvent(int messageType, Object message) {
        heard.add(messageType + " " + message);
      }

      public void onFailure(int messageType, Object message) {
        heard.add("failure " + messageType);
      }
    });
    service.verifyCard(StandInCard.valid(0).cardInfo);
    // Waiting for each new entry keeps the calls in order, so the list order matches the call
    // order.
    AppHost.settle(() -> heard.size() == 1, 10000);
    // A blocked card arrives as an event carrying the server's message, not as a failure.
    service.verifyCard(blocked.cardInfo);
    AppHost.settle(() -> heard.size() == 2, 10000);
    // With the server stopped, the post fails, and that arrives as a failure rather than an event.
    server.stop();
    service.verifyCard(blocked.cardInfo);
    AppHost.settle(() -> heard.size() == 3, 10000);
    assertEquals(List.of("12801 null", "12802 card blocked", "failure 4144"), heard);
  }
}
