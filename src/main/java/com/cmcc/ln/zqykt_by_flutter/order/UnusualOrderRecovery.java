/*
 * Recovers a recharge order left in an unusual state by combining server answers with data read
 * from the card. queryUnusualOrder posts the card info under code 0x1100; its reply is stored and
 * recoverWithCardData reads application 4 on the card through the shared CardReader, then posts a
 * recover request under 0x1101. The card tag must therefore be attached and connected before the
 * first reply arrives. Completion, a non-recoverable result and a finished recovery are all
 * reported with event 131074, and both request codes also raise 60945 in interceptResponse.
 */
package com.cmcc.ln.zqykt_by_flutter.order;

import android.text.TextUtils;

import com.cmcc.ln.zqykt_by_flutter.card.CardReader;
import com.cmcc.ln.zqykt_by_flutter.records.ParsedFields;
import com.cmcc.ln.zqykt_by_flutter.records.TrailerParser;
import com.cmcc.ln.zqykt_by_flutter.http.AppConfig;
import com.cmcc.ln.zqykt_by_flutter.http.RequestProvider;
import com.cmcc.ln.zqykt_by_flutter.provider.model.recharge.QueryHistoryOrderResponseDTO;
import com.cmcc.ln.zqykt_by_flutter.provider.model.recharge.QueryUnusualOrderRequestDTO;
import com.cmcc.ln.zqykt_by_flutter.provider.model.recharge.QueryUnusualOrderResponseDTO;
import com.cmcc.ln.zqykt_by_flutter.provider.model.recharge.RecoverOrderRequestDTO;

import java.util.ArrayList;

import support.json.core.JsonUtils;
import support.log.core.base.Logger;

public class UnusualOrderRecovery extends RequestProvider {

	private QueryUnusualOrderResponseDTO unusualOrder;

	/**
	 * When the trade records cannot be read, trade_record stays an empty string; otherwise the
	 * record list is embedded as a JSON string inside the request JSON.
	 */
	private String buildRecoverRequest(String order_sn, String last_tac, String new_seq) {
		String trade_record = "";
		ArrayList<TrailerParser> records = CardReader.getInstance().readTradeRecords(4);
		if (records != null) {
			trade_record = JsonUtils.toJson(records);
		}
		RecoverOrderRequestDTO requestDTO = new RecoverOrderRequestDTO();
		requestDTO.order_sn = order_sn;
		requestDTO.last_tac = last_tac;
		requestDTO.new_seq = new_seq;
		requestDTO.trade_record = trade_record;
		return JsonUtils.toJson(requestDTO);
	}

	private void recoverWithCardData() {
		if (unusualOrder != null && "2".equals(unusualOrder.result)) {
			// The server's card trade sequence is passed on, and queryCounter uses it plus one.
			String card_seq = CardReader.getInstance().queryCounter(4, unusualOrder.card_trade_seq);
			String json;
			// With no usable counter (null, empty or "00000000"), the card's own trade sequence is
			// sent as new_seq with an empty last_tac; otherwise the counter goes in last_tac and
			// new_seq is empty.
			if (card_seq == null || TextUtils.equals("", card_seq) || TextUtils.equals("00000000", card_seq)) {
				ParsedFields fields = CardReader.getInstance().readCardInfo(4, 0);
				json = buildRecoverRequest(unusualOrder.order_sn, "", fields.getTradeSeq());
			} else {
				json = buildRecoverRequest(unusualOrder.order_sn, card_seq, "");
			}
			sendRecoverRequest(json);
		} else {
			// Also reached when the reply could not be parsed, so callers see the same event as a
			// finished recovery.
			notifyEvent(131074, null);
		}
	}

	@Override
	protected boolean interceptResponse(int what, int status, Object obj) {
		// Raised for both request codes, before the code-specific handling in onSuccess.
		if (what == 0x1100 || what == 0x1101) {
			notifyEvent(60945, null);
		}
        return false;
	}

	@Override
	protected void onSuccess(int what, String json) {
		switch (what) {
			case 0x1100:
				Logger.debug(json);
				unusualOrder = JsonUtils.fromJson(json, QueryUnusualOrderResponseDTO.class);
				recoverWithCardData();
				break;

			case 0x1101:
				Logger.debug(json);
				notifyEvent(131074, null);
				break;

			case 0x1102:
				Logger.debug(json);
				QueryHistoryOrderResponseDTO orderResponse = JsonUtils.fromJson(json, QueryHistoryOrderResponseDTO.class);
				// Event 131074 is sent only when parsing fails or result is not "0"; a "0" result
				// raises no event here.
				if (orderResponse == null || !"0".equals(orderResponse.result)) {
					notifyEvent(131074, null);
				}
				break;
		}
	}

	public void queryUnusualOrder(String card_info) {
		QueryUnusualOrderRequestDTO requestDTO = new QueryUnusualOrderRequestDTO();
		requestDTO.card_info = card_info;
		
		String json = JsonUtils.toJson(requestDTO);
		Logger.debug(json);
		
		// Both requests are encoded in the same token mode before sending.
		json = encodeRequest(json, TokenMode.MUST_TOKEN_2);
		String url = AppConfig.baseUrl + "/recharge/query_unusual_order";
		sendRequest(url, json, 0x1100);
	}
	
	public void sendRecoverRequest(String json) {
		Logger.debug(json);
		
		json = encodeRequest(json, TokenMode.MUST_TOKEN_2);
		String url = AppConfig.baseUrl + "/recharge/recover_order";
		sendRequest(url, json, 0x1101);
	}

}
