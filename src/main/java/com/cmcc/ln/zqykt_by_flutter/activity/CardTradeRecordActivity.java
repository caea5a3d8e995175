/*
 * Reads a card's trade records over NFC and lists them. onCreate binds the list to an adapter that
 * starts empty, with a hint layout shown while the list has no items. An NfcHelper, with this
 * activity as reader callback and state listener, is paused, resumed and stopped along with the
 * lifecycle. When a tag is found, its IsoDep connection goes to the shared CardReader, the records
 * are read and the connection is closed, and the list is then handed to the adapter on the UI
 * thread.
 */
package com.cmcc.ln.zqykt_by_flutter.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.cmcc.ln.zqykt_by_flutter.adapter.TradeRecordAdapter;
import com.cmcc.ln.zqykt_by_flutter.binding.CardTradeRecordBinding;
import com.cmcc.ln.zqykt_by_flutter.card.CardReader;
import com.cmcc.ln.zqykt_by_flutter.records.TrailerParser;
import com.siasun.ykt.syu.R;

import java.util.ArrayList;
import java.util.List;

import lib.common.nfc.reader.NfcHelper;
import lib.common.ui.message.MessageUtils;

public class CardTradeRecordActivity extends BaseActivity implements NfcAdapter.ReaderCallback, NfcHelper.NfcListener {
  private CardTradeRecordBinding binding;
  private TradeRecordAdapter adapter;
  private NfcHelper nfcHelper;
  private List<TrailerParser> records;

  @Override
  public void onEvent(int messageType, Object message) {
  }

  @Override
  public void onNfcStateChanged(int state) {

    // 0: NFC is disabled
    if(state == 0) {

      // When NFC is off, this dialog offers to open the system NFC settings from its OK button.
      AlertDialog alertDialog = new AlertDialog.Builder(this)
          .setTitle(R.string.nfc_disabled).setMessage(R.string.enable_nfc)
          .setPositiveButton(getResources().getString(android.R.string.ok),
              (dialog, id) -> startActivity(new Intent(Settings.ACTION_NFC_SETTINGS)))
          .create();
      alertDialog.show();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_card_trade_record);
    binding.listView.setEmptyView(binding.hintLayout);
    adapter = new TradeRecordAdapter(this, new ArrayList<>());
    binding.listView.setAdapter(adapter);
    setActionBarTitle(getString(R.string.entityCardTradeRecord));
    enableBackButton(true);

    nfcHelper = new NfcHelper(this, this, this);
  }

  @Override
  public void onPause() {
    nfcHelper.pause();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    nfcHelper.resume();
  }

  @Override
  public void onStop() {
    nfcHelper.stop();
    super.onStop();
  }

  @Override
  public void onTagDiscovered(Tag tag) {

    // IsoDep.get returns null for tags that lack the IsoDep technology, which this reader cannot
    // use.
    IsoDep isoDep = IsoDep.get(tag);
    if(isoDep == null) {
      showReadError(getString(R.string.canNotReadCard));
      return;
    }

    CardReader.getInstance().attachTag(isoDep);

    // The dialog is only queued for the UI thread, while the read below starts at once on this
    // thread, so the dialog may appear after reading has begun.
    runOnUiThread(() -> showLoading(getString(R.string.readingTradeRecord)));

    loadTradeRecords();
  }

  private void loadTradeRecords() {
    CardReader.getInstance().connect();

    // Reading and closing both finish on the reader's thread before the UI update is posted, so
    // the card is released before the list changes.
    records = CardReader.getInstance().readTradeRecords(4);
    CardReader.getInstance().close();
    runOnUiThread(() -> {
      adapter.setItems(records);
      // After the first successful read, the swipe prompt stays hidden; later reads only replace
      // the list contents.
      binding.pleaseSwipeCardView.setVisibility(View.GONE);
      dismissLoading();
    });
  }

  public void showReadError(String message) {
    // Reader callbacks arrive off the UI thread; the reader stays on for the next card.
    runOnUiThread(() -> {
      dismissLoading();
      MessageUtils.showToast(this, message);
    });
  }

  @Override
  public void handleFailure(int messageType, Object message) {
    // Only String payloads are shown to the user; failures with any other payload type are
    // ignored.
    if (message instanceof String)
      showReadError((String) message);
  }

  @Override
  protected void handleClick(View v) {
    if (v.getId() == R.id.actionBarBackButton)
      finishWithResult();
  }
}
