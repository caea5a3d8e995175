package com.cmcc.ln.zqykt_by_flutter.provider.model.recharge;

import java.util.List;

/**
 * Holds result, msg and order_list. order_list stays null when the JSON omits it, so check it
 * before iterating.
 */
public class QueryHistoryOrderResponseDTO {
    public String result;
    public String msg;
    public List<HistoryRechargeOrderDTO> order_list;
}
