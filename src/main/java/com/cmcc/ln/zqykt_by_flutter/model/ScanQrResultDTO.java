/*
 * Holds only a result string and the qr_data string.
 */
package com.cmcc.ln.zqykt_by_flutter.model;

public class ScanQrResultDTO {
    public String result;
    public String qr_data;
}
