// Stand-in for the recharge server (a host): a small HTTP server on localhost for the endpoints
// that RechargeService and UnusualOrderRecovery call, speaking the same encrypted protocol and
// answering from the requests and its own orders.
package standin;

import com.alibaba.fastjson.JSON;
import com.cmcc.ln.zqykt_by_flutter.http.RequestProvider;
import com.cmcc.ln.zqykt_by_flutter.provider.model.BaseResponseDTO;
import com.cmcc.ln.zqykt_by_flutter.provider.model.RequestMsgDTO;
import com.cmcc.ln.zqykt_by_flutter.provider.model.ResponseMsgDTO;
import com.cmcc.ln.zqykt_by_flutter.provider.model.recharge.ApplyCreditMac2RequestDTO;
import com.cmcc.ln.zqykt_by_flutter.provider.model.recharge.ApplyCreditMac2ResponseDTO;
import com.cmcc.ln.zqykt_by_flutter.provider.model.recharge.QueryUnusualOrderResponseDTO;
import com.cmcc.ln.zqykt_by_flutter.provider.model.recharge.RecoverOrderRequestDTO;
import com.cmcc.ln.zqykt_by_flutter.provider.model.recharge.UploadTacRequestDTO;
import com.cmcc.ln.zqykt_by_flutter.provider.model.recharge.VerifyCardResponseDTO;
import com.cmcc.ln.zqykt_by_flutter.util.AesCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Serves the recharge endpoints over HTTP on a free localhost port, one request at a time. It
 * checks each request's signature and token, then decrypts the request data with the shared
 * message key and dispatches on the last segment of the path. Orders are kept in insertion order
 * under six-digit serials: apply_credit_mac2 opens one once its MAC1 matches StandInCard.mac,
 * upload_tac or recover_order closes it, and query_unusual_order reports a card's last order still
 * in the applied state. Endpoints listed in failing get HTTP 500, and unknown ones get code 404
 * inside an HTTP 200.
 */
public class RechargeServer {
  public static class Order {
    public String cardInfo;
    public String tradeSeq;
    public int amount;
    /** applied, done or refunded */
    public String state = "applied";
  }

  public final Map<String, Order> orders = new LinkedHashMap<>();
  /** Cards that verify_card refuses. */
  public final Set<String> blockedCards = new HashSet<>();
  /** Endpoints that answer HTTP 500, as a server failure. */
  public final Set<String> failing = new HashSet<>();
  private final HttpServer server;

  public RechargeServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/recharge/", this::handle);
    server.start();
  }

  public String url() {
    return "http://localhost:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  private synchronized void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    String endpoint = path.substring(path.lastIndexOf('/') + 1);
    if (failing.contains(endpoint)) {
      exchange.sendResponseHeaders(500, -1);
      exchange.close();
      return;
    }
    RequestMsgDTO request = JSON.parseObject(exchange.getRequestBody(), RequestMsgDTO.class);
    ResponseMsgDTO response = new ResponseMsgDTO();
    response.serverTime = String.valueOf(System.currentTimeMillis());
    String key = RequestProvider.MESSAGE_KEY;
    if (!RequestProvider.sign(request.deviceTime + request.requestData).equals(request.signature)
        || !RequestProvider.sign(request.deviceId).equals(request.token)) {
      response.code = "401";
      response.msg = "bad signature or token";
    } else {
      String json = AesCipher.decryptToStringWithHexKey(AesCipher.hexToBytes(request.requestData), key);
      Object answer = answer(endpoint, json);
      response.code = answer != null ? "0" : "404";
      if (answer != null)
        response.responseData = AesCipher.encryptToHex(JSON.toJSONString(answer), AesCipher.hexToBytes(key));
      response.signature = RequestProvider.sign(response.serverTime + response.responseData);
    }
    byte[] body = JSON.toJSONString(response).getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private Object answer(String endpoint, String json) {
    switch (endpoint) {
      case "verify_card": {
        String card = JSON.parseObject(json).getString("card_info");
        boolean blocked = blockedCards.contains(card);
        VerifyCardResponseDTO resp = new VerifyCardResponseDTO();
        resp.result = blocked ? "1" : "0";
        resp.msg = blocked ? "card blocked" : null;
        return resp;
      }
      case "query_unusual_order": {
        String card = JSON.parseObject(json).getString("card_info");
        QueryUnusualOrderResponseDTO resp = new QueryUnusualOrderResponseDTO();
        resp.result = "0";
        orders.forEach((sn, order) -> {
          if (order.cardInfo.equals(card) && order.state.equals("applied")) {
            resp.result = "2";
            resp.order_sn = sn;
            resp.card_trade_seq = order.tradeSeq;
            resp.recharge_value = String.valueOf(order.amount);
          }
        });
        return resp;
      }
      case "recover_order": {
        RecoverOrderRequestDTO req = JSON.parseObject(json, RecoverOrderRequestDTO.class);
        Order order = orders.get(req.order_sn);
        if (order != null)
          order.state = req.last_tac != null && !req.last_tac.isEmpty() ? "done" : "refunded";
        return new BaseResponseDTO("0", null);
      }
      case "apply_credit_mac2":
        return applyCreditMac2(JSON.parseObject(json, ApplyCreditMac2RequestDTO.class));
      case "upload_tac": {
        UploadTacRequestDTO req = JSON.parseObject(json, UploadTacRequestDTO.class);
        Order order = orders.get(req.order_sn);
        if (order != null && "0".equals(req.credit_result))
          order.state = "done";
        return new BaseResponseDTO("0", null);
      }
      default:
        return null;
    }
  }

  private ApplyCreditMac2ResponseDTO applyCreditMac2(ApplyCreditMac2RequestDTO req) {
    ApplyCreditMac2ResponseDTO resp = new ApplyCreditMac2ResponseDTO();
    int amount = Integer.parseInt(req.trade_value);
    String amountHex = StandInCard.hex(amount, 4);
    String mac1 = StandInCard.mac(StandInCard.hex(Integer.parseInt(req.balance), 4), amountHex, req.trade_seq, req.random);
    if (!mac1.equals(req.mac1)) {
      resp.result = "1";
      resp.msg = "MAC1 error";
      return resp;
    }
    Order order = new Order();
    order.cardInfo = req.card_info;
    order.tradeSeq = req.trade_seq;
    order.amount = amount;
    // Serials count up from 000001 by map size, so the third order gets 000003.
    resp.order_sn = String.format("%06d", orders.size() + 1);
    orders.put(resp.order_sn, order);
    resp.result = "0";
    resp.mac2 = StandInCard.mac(req.random, req.trade_seq, amountHex, req.trade_time);
    return resp;
  }
}
