package com.cmcc.ln.zqykt_by_flutter.http;

/**
 * Receives what a RequestProvider reports, on the main thread: events for answers, failures for
 * requests that could not be completed.
 */
public interface ResultListener {
  void onEvent(int messageType, Object message);

  void onFailure(int messageType, Object message);
}
