package com.cmcc.ln.zqykt_by_flutter.provider.model;

import c.a.a.g.b_2;

public class ResponseMsgDTO {
    @b_2(name = "st")
    public String serverTime;

    @b_2(name = "cd")
    public String code;

    @b_2(name = "msg")
    public String msg;

    @b_2(name = "et")
    public String encryptType;

    @b_2(name = "di")
    public String deviceId;

    @b_2(name = "rd")
    public String responseData;

    @b_2(name = "sig")
    public String signature;
}
