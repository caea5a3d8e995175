/*
 * RechargeService parses apply-credit replies into this type. When result is "0", it passes the
 * whole object on as event info.
 */
package com.cmcc.ln.zqykt_by_flutter.provider.model.recharge;

public class ApplyCreditMac2ResponseDTO {
    public String result;
    public String msg;
    public String mac2;
    public String order_sn;
}
