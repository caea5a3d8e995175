/*
 * Collects a recharge amount and starts the credit, trade-record and QR-scan screens for a result,
 * with request codes 1, 2 and 3. onActivityResult then writes whatever comes back into the result
 * text view. The two view fields are looked up once in onCreate and shared by the click handlers
 * and the result callback.
 */
package com.cmcc.ln.zqykt_by_flutter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.ln.zqykt_by_flutter.activity.CardTradeRecordActivity;
import com.cmcc.ln.zqykt_by_flutter.activity.CreditActivity;
import com.cmcc.ln.zqykt_by_flutter.activity.ScanQrActivity;
import com.siasun.ykt.syu.R;

/**
 * The app's start, opened by LA: starts each screen for a result and shows what comes back.
 */
public class MainActivity extends Activity {
  /** Highest card balance after a recharge, in fen. */
  public static final int BALANCE_LIMIT = 100000;

  private EditText rechargeValueView;
  private TextView resultView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    rechargeValueView = findViewById(R.id.rechargeValueEditText);
    resultView = findViewById(R.id.resultTextView);
    findViewById(R.id.rechargeButton).setOnClickListener(v -> {
      String value = rechargeValueView.getText().toString();
      if (TextUtils.isEmpty(value))
        return;
      Intent intent = new Intent(this, CreditActivity.class);
      // The amount goes as an int in fen, with the balance limit beside it: typing 500 credits 500
      // fen, which the credit screen returns as "5.00".
      intent.putExtra("recharge_value", Integer.parseInt(value));
      intent.putExtra("balance_limit", BALANCE_LIMIT);
      startActivityForResult(intent, 1);
    });
    findViewById(R.id.tradeRecordButton).setOnClickListener(
        v -> startActivityForResult(new Intent(this, CardTradeRecordActivity.class), 2));
    findViewById(R.id.scanQrButton).setOnClickListener(
        v -> startActivityForResult(new Intent(this, ScanQrActivity.class), 3));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The text starts with OK or CANCELED, then has one "key: value" line per extra, such as
    // "state_code: 16"; a null intent, or one without extras, leaves only the status line.
    StringBuilder text = new StringBuilder(resultCode == RESULT_OK ? "OK" : "CANCELED");
    Bundle extras = data != null ? data.getExtras() : null;
    if (extras != null) {
      for (String key : extras.keySet())
        text.append('\n').append(key).append(": ").append(extras.get(key));
    }
    resultView.setText(text);
  }
}
