/*
 * Its only field is start_id, which is held as a string rather than a number.
 */
package com.cmcc.ln.zqykt_by_flutter.provider.model.recharge;

public class QueryHistoryOrderRequestDTO {
    public String start_id;
}
