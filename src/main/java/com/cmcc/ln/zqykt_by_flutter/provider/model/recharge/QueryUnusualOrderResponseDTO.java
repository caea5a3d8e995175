/*
 * Holds result plus card_trade_seq, recharge_value and order_sn, with no msg field.
 */
package com.cmcc.ln.zqykt_by_flutter.provider.model.recharge;

public class QueryUnusualOrderResponseDTO {
    public String result;
    public String card_trade_seq;
    public String recharge_value;
    public String order_sn;
}
