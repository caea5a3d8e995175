package com.cmcc.ln.zqykt_by_flutter.http;

public class AppConfig {
  /**
   * Base URL of the recharge server, taken from the system property recharge.server.
   */
  public static String baseUrl = System.getProperty("recharge.server", "http://localhost:8080");
}
