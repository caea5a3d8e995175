/*
 * Shared result and msg pair. ReportPayResultResponseDTO extends it, and the two-argument
 * constructor sets both fields in one step.
 */
package com.cmcc.ln.zqykt_by_flutter.provider.model;

public class BaseResponseDTO {
    public BaseResponseDTO() {
    }

    public BaseResponseDTO(String result, String msg) {
        this.result = result;
        this.msg = msg;
    }

    public String result;                     //结果
    public String msg;                  //原因
}
