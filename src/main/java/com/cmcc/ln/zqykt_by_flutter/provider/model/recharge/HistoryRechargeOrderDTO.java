/*
 * One element of QueryHistoryOrderResponseDTO.order_list. It has nine string fields, such as
 * card_sn, recharge_value, order_state and pay_channel, and keeps dates and amounts as text.
 */
package com.cmcc.ln.zqykt_by_flutter.provider.model.recharge;

public class HistoryRechargeOrderDTO {
    public String user_name;
    public String user_no;
    public String card_sn;
    public String region_name;
    public String recharge_value;
    public String date_line;
    public String order_state;
    public String order_sn;
    public String pay_channel;
}
