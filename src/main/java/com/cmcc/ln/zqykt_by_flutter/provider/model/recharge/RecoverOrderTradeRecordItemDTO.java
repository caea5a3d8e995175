/*
 * Five strings for one trade: trade_type, trade_value, terminal_id, trade_seq and trade_time.
 */
package com.cmcc.ln.zqykt_by_flutter.provider.model.recharge;

public class RecoverOrderTradeRecordItemDTO {
    public String trade_type;
    public String trade_value;
    public String terminal_id;
    public String trade_seq;
    public String trade_time;
}
