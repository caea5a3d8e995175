package com.cmcc.ln.zqykt_by_flutter.provider.model;

import c.a.a.g.b_2;

public class RequestMsgDTO {
    @b_2(name = "dt")
    public String deviceTime;

    @b_2(name = "et")
    public String encryptType;

    @b_2(name = "di")
    public String deviceId;

    @b_2(name = "tk")
    public String token;

    @b_2(name = "rd")
    public String requestData;

    @b_2(name = "sig")
    public String signature;
}
