/*
 * Runs a card top-up over NFC. The amount and balance limit come from the launching intent, and a
 * tapped card is checked. A MAC2 is then requested from RechargeService using the card's reply to
 * readBalance, the card executes the load with it, and the resulting TAC is uploaded. Control
 * alternates between card steps on the shared CardReader and service callbacks in onEvent and
 * handleFailure, which choose the next step by event code. Fields such as cardInfo, balance,
 * lastTrade, parsedFields, mac2 and orderSn are filled along the way and read by later steps, so
 * the steps must run in this order. The back button returns RESULT_CANCELED, while finishCredit
 * returns a state code and details.
 */
package com.cmcc.ln.zqykt_by_flutter.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.cmcc.ln.zqykt_by_flutter.binding.RelativeLayoutBinding;
import com.cmcc.ln.zqykt_by_flutter.card.CardReader;
import com.cmcc.ln.zqykt_by_flutter.records.BodyParser;
import com.cmcc.ln.zqykt_by_flutter.records.HeaderParser;
import com.cmcc.ln.zqykt_by_flutter.records.ParsedFields;
import com.cmcc.ln.zqykt_by_flutter.records.TrailerParser;
import com.cmcc.ln.zqykt_by_flutter.http.RechargeService;
import com.cmcc.ln.zqykt_by_flutter.provider.model.recharge.ApplyCreditMac2RequestDTO;
import com.cmcc.ln.zqykt_by_flutter.provider.model.recharge.ApplyCreditMac2ResponseDTO;
import com.cmcc.ln.zqykt_by_flutter.provider.model.recharge.UploadTacRequestDTO;
import com.cmcc.ln.zqykt_by_flutter.order.UnusualOrderRecovery;
import com.siasun.rtd.tools.AmountUtils;
import com.siasun.rtd.tools.ExceptionUtils;
import com.siasun.rtd.tools.MainThread;
import com.siasun.rtd.tools.StatusUtils;
import com.siasun.rtd.tools.TimeUtils;
import com.siasun.ykt.syu.R;

import lib.common.nfc.reader.NfcHelper;
import lib.common.ui.message.MessageUtils;
import lib.json.base.JsonUtils;
import lib.log.base.util.Logger;

public class CreditActivity extends BaseActivity implements NfcAdapter.ReaderCallback, NfcHelper.NfcListener {

  private RelativeLayoutBinding binding;
  private NfcHelper nfcHelper;
  /**
   * Intent params
   */
  // Credit amount
  private int rechargeAmount;
  // Trade time
  private String tradeTime;
  // Balance limit
  private int balanceLimit;

  /**
   * Card info
   */
  // Card info
  private String cardInfo;
  // Card balance
  private Integer balance;
  // Last trade record
  private TrailerParser lastTrade;
  // Card header segments
  private HeaderParser headerInfo;
  // Card body segments
  private BodyParser bodyInfo;

  /**
   * Kept after the request is built because processCreditResult reads its trade_time when it runs
   * the load on the card.
   */
  private ApplyCreditMac2RequestDTO mac2RequestDto;

  private RechargeService rechargeService;
  private UnusualOrderRecovery unusualOrderRecovery;

  /**
   * The card's reply to readBalance(rechargeAmount) in startCredit; its status word is checked,
   * and its sequence, key version, algorithm flag, random and MAC1 go into the MAC2 request.
   */
  private ParsedFields parsedFields;
  /**
   * Both are set from the MAC2 response and sent with the TAC upload; orderSn is also returned to
   * the caller.
   */
  private String orderSn;
  private String mac2;

  /**
   * Check if the card is valid or not
   *
   * @return 0            - card is valid
   * 1            - card is invalid
   */
  private int checkCardStatus() {


    // The checks run in order: card status, account status, then expiry. The first failure shows
    // its message and returns 1, and an exception thrown by the expiry check is logged and
    // reported as an invalid card.
    try {

      if (checkCardActivated(bodyInfo) != 0) {
        showErrorMessage(getString(R.string.cardNotActivate));
        return 1;
      }

      if (checkAccountActivated(headerInfo) != 0) {
        showErrorMessage(getString(R.string.cardNotActivate));
        return 1;
      }

      if (isCardExpired(bodyInfo)) {
        showErrorMessage(getString(R.string.expiredCard));
        return 1;
      }
    } catch (Exception e) {
      Logger.logError(ExceptionUtils.getStackTrace(e));
      showErrorMessage(getString(R.string.invalidCard));
      return 1;
    }

    return 0;
  }

  public static int checkCardActivated(BodyParser bodyInfo) {
    try {
      // Active only when the card status is "03" in any letter case; null input or other values
      // return -1.
      if ("03".equalsIgnoreCase(bodyInfo.cardStatus)) {
        return 0;
      }
    } catch (Exception e) {
      Logger.logError(ExceptionUtils.getStackTrace(e));
    }

    return -1;
  }

  public static int checkAccountActivated(HeaderParser headerInfo) {
    try {
      // Same "03" rule as checkCardActivated, applied to the header's account status.
      if ("03".equalsIgnoreCase(headerInfo.accountStatus)) {
        return 0;
      }

    } catch (Exception e) {
      Logger.logError(ExceptionUtils.getStackTrace(e));
    }

    return -1;
  }

  /**
   * Build Mac2 apply request json
   *
   * @return request json
   */

  private String buildMac2Request() {
    mac2RequestDto = new ApplyCreditMac2RequestDTO();
    // The trade time stored here is reused later when the card transaction is executed and
    // returned to the caller, so all use the same value.
    mac2RequestDto.trade_time = tradeTime = TimeUtils.now();
    mac2RequestDto.adf = "1004";
    mac2RequestDto.card_info = cardInfo;
    mac2RequestDto.balance = "" + balance;
    mac2RequestDto.trade_seq = parsedFields.getTradeSeq();
    mac2RequestDto.key_ver = parsedFields.getKeyVersion();
    mac2RequestDto.alg_flag = parsedFields.getAlgFlag();
    mac2RequestDto.random = parsedFields.getRandom();
    mac2RequestDto.mac1 = parsedFields.getMac1();
    // trade_value and trade_money carry the same recharge amount, and balance is the value that
    // passed the limit check in startCredit.
    mac2RequestDto.trade_value = String.valueOf(rechargeAmount);
    mac2RequestDto.trade_money = String.valueOf(rechargeAmount);
    // If no last trade was read, lastTrade is null; the exception is swallowed, the last_* fields
    // stay unset, and the request is still built.
    try {
      mac2RequestDto.last_terminal_id = lastTrade.fourthSegment;
      mac2RequestDto.last_trade_value = lastTrade.secondSegment;
      mac2RequestDto.last_trade_seq = lastTrade.firstSegment;
      mac2RequestDto.last_trade_time = lastTrade.fifthSegment;
      mac2RequestDto.last_trade_type = lastTrade.thirdSegment;
    } catch (Exception e) {

    }

    return JsonUtils.toJson(mac2RequestDto);
  }

  private String buildTacUploadJson(String creditResult, String tac) {
    UploadTacRequestDTO dto = new UploadTacRequestDTO();
    dto.order_sn = orderSn;
    dto.mac2 = mac2;
    dto.tac = tac;
    dto.credit_result = creditResult;
    return JsonUtils.toJson(dto);
  }

  private void processCreditResult() {
    // The card executes the load using the same trade time that was sent in the MAC2 request and
    // the MAC2 from the server. A null TAC means the card step failed, and the user is offered a
    // retry of the whole flow.
    String tac = CardReader.getInstance().executeTransaction(mac2RequestDto.trade_time, mac2);
    if (tac == null) {
      showCreditFailure(getString(R.string.creditFail));
      return;
    }
    // The upload sends the credit result "0" together with the TAC, the order number and the MAC2.
    rechargeService.uploadTac(buildTacUploadJson("0", tac));
  }

  /**
   * Return the credit result to the caller and exit
   */
  private void finishCredit(int stateCode, String message) {

    Intent i = new Intent();
    Bundle bundle = new Bundle();

    // Any exception while filling the bundle is logged, and the screen still returns whatever was
    // filled so far.
    try {
      bundle.putInt("state_code", stateCode);
      bundle.putString("order_sn", orderSn);
      bundle.putString("recharge_value", AmountUtils.formatAmount(rechargeAmount));
      bundle.putString("trade_time", TimeUtils.formatTime(tradeTime));
      bundle.putString("result", message);
    } catch (Exception e) {
      Logger.logError(ExceptionUtils.getStackTrace(e));
    }

    i.putExtras(bundle);

    setResult(RESULT_OK, i);
    finish();

    // finish only schedules the close, so the dialog is still dismissed and the card connection
    // released afterwards in this same call.
    dismissLoading();
    CardReader.getInstance().close();
  }

  /**
   * Read the intent extras
   */
  private void readIntentExtras() {
    rechargeAmount = getExtraInt("recharge_value");
    // This is only a provisional time; buildMac2Request overwrites tradeTime with the time of the
    // actual request, and that value is returned to the caller.
    tradeTime = TimeUtils.now();
    balanceLimit = getExtraInt("balance_limit");
  }

  /**
   * Start credit logic
   */
  private void startCredit() {

    // Read balance
    Integer cardBalance = CardReader.getInstance().getBalance();
    // A null balance means the card did not answer; showing the content view lets the user tap
    // again.
    if (cardBalance == null) {
      showErrorMessage(getString(R.string.canNotReadCard));
      showContentView();
      return;
    }

    // Example: a balance of 9500 plus an amount of 1000 against a limit of 10000 gives 10500 >
    // 10000, so the credit is refused before readBalance is called.
    try {
      // Check balance limit
      if (cardBalance + rechargeAmount > balanceLimit) {
        showErrorMessage(getString(R.string.balanceOutLimit));
        showContentView();
        return;
      }
    } catch (Exception e) {
      Logger.logError(ExceptionUtils.getStackTrace(e));
    }

    // The balance is stored only after the limit check passes, so the MAC2 request carries the
    // checked value.
    balance = cardBalance;
    lastTrade = CardReader.getInstance().readLastTrade();

    parsedFields = CardReader.getInstance().readBalance(rechargeAmount);
    // Any status word other than "9000" ends the screen with state code 2 instead of offering a
    // retry.
    if (!"9000".equals(parsedFields.getStatusWord())) {
      finishCredit(2, getString(R.string.initForLoadFail));
      return;
    }

    // Get apply mac2
    rechargeService.applyCreditMac2(buildMac2Request());
  }

  /**
   * Card is expired?
   *
   * @return true - is expired
   */
  public static boolean isCardExpired(BodyParser bodyInfo) {
    // Only a parse result of exactly 1 counts as valid; every other result is treated as expired.
    return StatusUtils.parseStatus(bodyInfo.expiryDate) != 1;
  }

  /**
   * Prepare a card to be read
   *
   * @return 0 on success, 1 otherwise
   */
  private int prepareCard() {
    // The connection stays open on every return path here; startCreditFlow closes it before the
    // next attempt, and finishCredit closes it at the end.
    CardReader.getInstance().connect();

    if (CardReader.getInstance().selectApp(4) != 0) {
      showErrorMessage(getString(R.string.canNotReadCard));
      return 1;
    }

    // Read file info
    cardInfo = CardReader.getInstance().readCardInfoFile();
    // An empty read means the file could not be read. A string made only of '0' characters, for
    // example "0000", is reported below as an unsupported card.
    if (TextUtils.isEmpty(cardInfo)) {
      showErrorMessage(getString(R.string.canNotReadCard));
      return 1;
    }

    // Check if the card is supported
    if (TextUtils.isEmpty(cardInfo.replaceAll("0", ""))) {
      showErrorMessage(getString(R.string.cardNotSupport));
      return 1;
    }

    // Unlike the header's, the body's parse() result is not checked; checkCardStatus then judges
    // the parsed status and expiry fields.
    bodyInfo = new BodyParser(cardInfo);
    bodyInfo.parse();

    String cardNo = CardReader.getInstance().readCardNo();
    headerInfo = new HeaderParser(cardNo);

    // Because of short-circuit evaluation, parse() is never called on a header built from a null
    // card number.
    if (cardNo == null || headerInfo.parse() != 0) {
      showErrorMessage(getString(R.string.canNotReadCard));
      return 1;
    }

    return 0;
  }

  /**
   * Start read card info flow
   */
  private void startCreditFlow() {

    // Closing first drops any connection left from an earlier attempt, so a retry starts from a
    // fresh connect in prepareCard.
    CardReader.getInstance().close();

    // Prepare a card to be read
    if (prepareCard() != 0) {
      showContentView();
      return;
    }

    // Validate the card info
    if (checkCardStatus() != 0) {
      showContentView();
      return;
    }

    // Verify the card
    rechargeService.verifyCard(cardInfo);
  }

  /**
   * Held so that the next tag read can dismiss a retry dialog still showing from a failed attempt.
   */
  private SweetAlertDialog creditDialog = null;

  /**
   * Show credit failed action dialog
   *
   * @param message
   */
  private void showCreditFailure(String message) {
    // 1: error dialog type
    creditDialog = new SweetAlertDialog(this, 1);
    creditDialog.setTitleText(message);
    creditDialog.setConfirmText(getString(R.string.retry));
    // Retry shows the loading dialog and reruns the whole flow from card preparation, using the
    // tag already attached to CardReader.
    creditDialog.setConfirmClickListener(sweetAlertDialog -> {
      sweetAlertDialog.dismissWithAnimation();
      showLoading(getString(R.string.queryPayResult));
      startCreditFlow();
    });

    creditDialog.setCancelText(getString(android.R.string.cancel));
    // Cancel ends the screen with state code 4 and the credit-failure message.
    creditDialog.setCancelClickListener(sweetAlertDialog -> finishCredit(4,
        getString(R.string.creditFail)));

    creditDialog.show();
  }

  private void showErrorMessage(String message) {
    // The toast is posted to the main thread because the card steps call this from the background
    // flow, and the loading dialog is dismissed so the user can act.
    MainThread.handler.post(() -> {
      dismissLoading();
      MessageUtils.showToast(CreditActivity.this, message);
    });
  }

  private void showContentView() {
    // Shows the main content again after a failed attempt, for example an unreadable card or a
    // balance over the limit.
    MainThread.handler.post(() -> {
      dismissLoading();
      binding.contentLayout.setVisibility(View.VISIBLE);
    });
  }


  @Override
  public void onEvent(int messageType, Object message) {
    // Each event selects the next step. A verified card triggers the unusual-order query, and
    // event 131074 starts the credit on the card. The MAC2 response triggers the card load, and a
    // successful TAC upload ends the screen with state code 16. Event 60945 shows the retry dialog
    // with the network-error message.
    switch (messageType) {
      case RechargeService.EVENT_VERIFY_CARD_SUCC:
        unusualOrderRecovery.queryUnusualOrder(cardInfo);
        return;
      case 131074:
        updateLoadingMessage(getString(R.string.doingCredit));
        startCredit();
        return;
      case RechargeService.EVENT_APPLY_CREDIT_SUCC:
        // This case requires the message to be an ApplyCreditMac2ResponseDTO; the cast fails
        // otherwise.
        ApplyCreditMac2ResponseDTO responseDTO = (ApplyCreditMac2ResponseDTO) message;

        mac2 = responseDTO.mac2;
        orderSn = responseDTO.order_sn;

        processCreditResult();
        break;
      case RechargeService.EVENT_UPLOAD_TAC_SUCC:
        finishCredit(16, getString(R.string.creditSuccess));
        break;
      case RechargeService.EVENT_APPLY_CREDIT_FAILURE:
        finishCredit(3, (String) message);
        break;
      case RechargeService.EVENT_VERIFY_CARD_FAILURE:
        showErrorMessage((String) message);
        break;
      case 60945:
        showCreditFailure(getString(R.string.netError));
        break;
      default:
        break;
    }
  }

  @Override
  public void onNfcStateChanged(int state) {
    // 0: NFC is disabled
    if (state == 0) {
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
    // Bind content view resId
    binding = DataBindingUtil.setContentView(this, R.layout.activity_credit);
    setActionBarTitle(getString(R.string.recharge));
    enableBackButton(true);

    // Initialize NFC
    nfcHelper = new NfcHelper(this, this, this);
    // Read intent extras
    readIntentExtras();

    // Initialize remote service
    rechargeService = new RechargeService();
    // Both services report to this activity, so their events share the single switch in onEvent
    // and handleFailure.
    rechargeService.setListener(this);
    unusualOrderRecovery = new UnusualOrderRecovery();
    unusualOrderRecovery.setListener(this);
  }

  @Override
  protected void onDestroy() {
    // The card connection is closed after the base class has dismissed the loading dialog.
    super.onDestroy();
    CardReader.getInstance().close();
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

  // Override from NfcAdapter.ReaderCallback

  @Override
  public void onTagDiscovered(Tag tag) {

    Logger.logDebug("onTagDiscovered");
    IsoDep isoDep = IsoDep.get(tag);
    if (isoDep == null) {
      showErrorMessage(getString(R.string.canNotReadCard));
      return;
    }

    CardReader.getInstance().attachTag(isoDep);

    // The loading dialog is posted to the main thread, while the flow below runs on an io thread
    // so that card I/O stays off the UI thread.
    MainThread.handler.post(() -> showLoading(getString(R.string.readingCard)));

    // Run the credit flow asynchronously, then dismiss any retry dialog
    Observable.create(emitter ->
    {
      startCreditFlow();
      emitter.onNext(1);
    })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(value -> {
          // Only after startCreditFlow returns is a leftover retry dialog dismissed, on the main
          // thread; service replies started by the flow may still arrive later.
          if (creditDialog != null)
            creditDialog.dismissWithAnimation();
        });
  }

  /**
   * Cancel the credit and exit
   */
  @Override
  protected void finishWithResult() {
    // Replaces the base result, so the back button reports RESULT_CANCELED without the
    // shouldFinish extra.
    setResult(RESULT_CANCELED);
    finish();
  }

  @Override
  public void handleFailure(int messageType, Object message) {
    switch (messageType) {
      // A MAC2 request error offers a retry. A failed TAC upload still finishes with state code 16
      // and the success message, because the upload runs only after the card has returned a TAC.
      case RechargeService.EVENT_APPLY_CREDIT_ERROR:
        showCreditFailure(getString(R.string.applyMac2Fail));
        return;
      case RechargeService.EVENT_UPLOAD_TAC_FAILURE:
        finishCredit(16, getString(R.string.creditSuccess));
        return;
      default:
        return;
    }
  }

  @Override
  protected void handleClick(View v) {
    switch (v.getId()) {
      default:
        break;
    }
  }


}
