/*
 * Holds a single card_info string, the same field that VerifyCardRequestDTO carries.
 */
package com.cmcc.ln.zqykt_by_flutter.provider.model.recharge;

public class QueryUnusualOrderRequestDTO {
    public String card_info;
}
