/*
 * Carries order_sn and mac2, the names ApplyCreditMac2ResponseDTO returns, plus credit_result and
 * tac.
 */
package com.cmcc.ln.zqykt_by_flutter.provider.model.recharge;

public class UploadTacRequestDTO {
    public String order_sn;
    public String credit_result;
    public String mac2;
    public String tac;
}
