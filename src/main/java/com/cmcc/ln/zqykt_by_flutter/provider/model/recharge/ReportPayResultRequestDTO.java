/*
 * Two string fields, r and o, which are serialized under those same names.
 */
package com.cmcc.ln.zqykt_by_flutter.provider.model.recharge;

public class ReportPayResultRequestDTO {
    public String r;
    public String o;
}
