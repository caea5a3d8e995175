/*
 * Sixteen strings: card_info, the current trade values, the last_* fields of the previous trade,
 * and mac1. Balances, amounts, times and sequence numbers are all kept as text, so the caller must
 * do any numeric formatting.
 */
package com.cmcc.ln.zqykt_by_flutter.provider.model.recharge;

public class ApplyCreditMac2RequestDTO {
    public String card_info;
    public String adf;
    public String balance;
    public String trade_value;
    public String trade_seq;
    public String trade_time;
    public String trade_money;
    public String random;
    public String key_ver;
    public String alg_flag;
    public String last_trade_time;
    public String last_trade_type;
    public String last_trade_value;
    public String last_terminal_id;
    public String last_trade_seq;
    public String mac1;
}
