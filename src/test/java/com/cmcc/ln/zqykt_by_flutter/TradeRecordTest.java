/*
 * Tests the trade record screen, which reads records straight from the card without the server.
 * The tap helper turns NFC on, builds the screen, taps the card and flushes the main looper once.
 * The tests cover rows reached from MainActivity, cards that give no rows, zero-amount records,
 * and the record parsing and formatting rules.
 */
package com.cmcc.ln.zqykt_by_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.ListView;

import com.cmcc.ln.zqykt_by_flutter.activity.CardTradeRecordActivity;
import com.cmcc.ln.zqykt_by_flutter.records.TrailerParser;
import com.cmcc.ln.zqykt_by_flutter.util.ByteUtils;
import com.cmcc.ln.zqykt_by_flutter.util.DateUtils;
import com.siasun.ykt.syu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AppHost;
import standin.StandInCard;

@RunWith(RobolectricTestRunner.class)
public class TradeRecordTest {
  private static CardTradeRecordActivity tap(StandInCard card) throws Exception {
    AppHost.nfc(true);
    CardTradeRecordActivity activity = Robolectric.buildActivity(CardTradeRecordActivity.class).setup().get();
    AppHost.tap(activity, card);
    // A zero wait flushes pending main-thread work once, which the tests rely on to see the filled
    // list.
    AppHost.settle(() -> true, 0);
    return activity;
  }

  private static ListView list(CardTradeRecordActivity activity) {
    return activity.findViewById(R.id.listView);
  }

  @Test
  public void tappedCardListsItsRecordsFromMainActivity() throws Exception {
    StandInCard card = StandInCard.valid(2000);
    card.purchase(350, "20261220083000");
    card.purchase(1200, "20261221120500");
    MainActivity main = AppHost.start();
    main.findViewById(R.id.tradeRecordButton).performClick();
    String screen = AppHost.screen(AppHost.follow(main, card, 500));
    // Rows come newest first, each with the purchase label, the time as yyyy-MM-dd HH:mm and the
    // amount as negative yuan: 1200 fen shows as -12.00.
    assertTrue(screen.contains("row: 消费\n2026-12-21 12:05\n-12.00\n  row: 消费\n2026-12-20 08:30\n-3.50\n"));
  }

  @Test
  public void emptyUnreadableAndOtherCardsListNothing() throws Exception {
    CardTradeRecordActivity activity = tap(StandInCard.valid(0));
    assertEquals(0, list(activity).getAdapter().getCount());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.hintLayout).getVisibility());
    // An empty card shows the hint and hides the swipe prompt.
    assertEquals(View.GONE, activity.findViewById(R.id.pleaseSwipeCardView).getVisibility());

    // The card leaves the reader as it is read.
    activity = Robolectric.buildActivity(CardTradeRecordActivity.class).setup().get();
    StandInCard.onReader = null;
    shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(StandInCard.isoDepTag());
    AppHost.settle(() -> true, 0);
    // The failed read leaves the list empty and the hint shown.
    assertEquals(0, list(activity).getAdapter().getCount());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.hintLayout).getVisibility());

    // A tag without ISO-DEP gives the canNotReadCard toast.
    tap(null);
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.canNotReadCard), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void zeroAmountRecordsAreLeftOut() throws Exception {
    StandInCard card = StandInCard.valid(100);
    card.purchase(0, "20261220083000");
    card.purchase(50, "20261220090000");
    // Of the two purchases, only the 50 fen one makes a row.
    assertEquals(1, list(tap(card)).getAdapter().getCount());
  }

  @Test
  public void recordParsingRules() {
    // 4 + 6 + 8 + 2 + 12 + 14 is 46 hex characters, the 23 bytes of a record; 000001F4 is 500 fen,
    // shown as 5.00.
    TrailerParser record = new TrailerParser("0007" + "000000" + "000001F4" + "02" + "200012345690" + "20261224093000");
    assertEquals("0007", record.firstSegment);
    assertEquals("5.00", ByteUtils.formatAmount(record.secondSegment));
    assertEquals("02", record.thirdSegment);
    assertEquals("200012345690", record.fourthSegment);
    assertEquals("2026-12-24 09:30", DateUtils.formatDate(record.fifthSegment));
    // 18 characters are fewer than 46, so every segment stays null.
    assertNull(new TrailerParser("0007000000000001F4").secondSegment);
    // Text that is not 12 to 14 digits comes back unchanged.
    assertEquals("n/a", DateUtils.formatDate("n/a"));
  }
}
