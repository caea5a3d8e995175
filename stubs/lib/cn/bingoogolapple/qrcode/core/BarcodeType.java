// Stand-in for cn.bingoogolapple.qrcode (not served): called members only.
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
  TWO_DIMENSION
}
