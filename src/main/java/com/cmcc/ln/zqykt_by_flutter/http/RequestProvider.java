/*
 * Subclasses wrap their JSON with encodeRequest and pass it to sendRequest, which posts it on an
 * io thread and hands the body to handleResponse on the main thread. handleResponse checks the
 * server code first, then the signature, and only then decrypts for onSuccess; each failure along
 * the way goes through fail. The key and DEVICE_ID are static and shared by every instance, while
 * the listener belongs to one instance and must be set before sending, since notifications to a
 * null listener are dropped.
 */
package com.cmcc.ln.zqykt_by_flutter.http;

import com.alibaba.fastjson.JSON;
import com.cmcc.ln.zqykt_by_flutter.provider.model.RequestMsgDTO;
import com.cmcc.ln.zqykt_by_flutter.provider.model.ResponseMsgDTO;
import com.cmcc.ln.zqykt_by_flutter.util.AesCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the server requests: the request JSON travels AES-encrypted in a signed RequestMsgDTO,
 * is posted to the server, and the decrypted answer reaches onSuccess on the main thread. A failed
 * request goes to interceptResponse first, and to the listener's onFailure unless intercepted.
 */
public abstract class RequestProvider {
  public enum TokenMode {
    // The request carries the device token that the server checks.
    MUST_TOKEN_2
  }

  /** AES key of the message data, shared with the server. */
  public static final String MESSAGE_KEY = "5A3C9E1F7B2D4C6A8E0F1A2B3C4D5E6F";
  /**
   * A new random id each time the class loads, so it changes from one process to the next; it
   * fills deviceId and, signed, the token.
   */
  public static final String DEVICE_ID = UUID.randomUUID().toString();

  private ResultListener listener;

  public void setListener(ResultListener listener) {
    this.listener = listener;
  }

  /** Hex SHA-256 of the text followed by the message key. */
  public static String sign(String text) {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      return AesCipher.bytesToHex(digest.digest((text + MESSAGE_KEY).getBytes(StandardCharsets.UTF_8)));
    } catch (Exception e) {
      // The Java platform must provide SHA-256, so this only turns an unexpected error into an
      // unchecked one.
      throw new IllegalStateException(e);
    }
  }

  protected String encodeRequest(String json, TokenMode mode) {
    RequestMsgDTO msg = new RequestMsgDTO();
    msg.deviceTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    msg.encryptType = "1";
    msg.deviceId = DEVICE_ID;
    if (mode == TokenMode.MUST_TOKEN_2)
      msg.token = sign(DEVICE_ID);
    msg.requestData = AesCipher.encryptToHex(json, AesCipher.hexToBytes(MESSAGE_KEY));
    // Computed after requestData because it hashes deviceTime followed by the encrypted hex,
    // binding the time to the payload.
    msg.signature = sign(msg.deviceTime + msg.requestData);
    return JSON.toJSONString(msg);
  }

  protected void sendRequest(String url, String json, int type) {
    // Any exception from post, such as a timeout or a non-200 status, reaches fail with code -1
    // and the exception's text.
    Observable.fromCallable(() -> post(url, json))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(body -> handleResponse(type, body), e -> fail(type, -1, e.toString()));
  }

  private static String post(String url, String json) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setConnectTimeout(10000);
    connection.setReadTimeout(30000);
    connection.setDoOutput(true);
    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
    try (OutputStream out = connection.getOutputStream()) {
      out.write(json.getBytes(StandardCharsets.UTF_8));
    }
    // A status such as 500 becomes IOException "HTTP 500" before any body is read.
    int status = connection.getResponseCode();
    if (status != HttpURLConnection.HTTP_OK)
      throw new IOException("HTTP " + status);
    try (InputStream in = connection.getInputStream()) {
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      in.transferTo(body);
      return body.toString("UTF-8");
    } finally {
      connection.disconnect();
    }
  }

  private void handleResponse(int type, String body) {
    ResponseMsgDTO resp = JSON.parseObject(body, ResponseMsgDTO.class);
    // Code "0" is the only success; any other code fails with its numeric value, and a non-numeric
    // code fails with -1.
    if (!"0".equals(resp.code)) {
      fail(type, parseCode(resp.code), resp.msg);
    } else if (!sign(resp.serverTime + resp.responseData).equals(resp.signature)) {
      fail(type, -1, "bad signature");
    } else {
      onSuccess(type, AesCipher.decryptToStringWithHexKey(AesCipher.hexToBytes(resp.responseData), MESSAGE_KEY));
    }
  }

  private static int parseCode(String code) {
    try {
      return Integer.parseInt(code);
    } catch (Exception e) {
      return -1;
    }
  }

  private void fail(int type, int code, String message) {
    if (!interceptResponse(type, code, message))
      notifyFailure(type, message);
  }

  protected abstract void onSuccess(int type, String jsonString);

  /** Returns true when the failure is handled and must not reach the listener. */
  protected boolean interceptResponse(int type, int code, Object message) {
    // By default nothing is intercepted, so every failure reaches the listener.
    return false;
  }

  protected void notifyEvent(int messageType, Object message) {
    if (listener != null)
      listener.onEvent(messageType, message);
  }

  protected void notifyFailure(int messageType, Object message) {
    if (listener != null)
      listener.onFailure(messageType, message);
  }
}
