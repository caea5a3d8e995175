// Stand-in for cn.bingoogolapple.qrcode (not served): called members only; decoding hands on to
// com.google.zxing:core.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

public class ZXingView extends QRCodeView {
  private final MultiFormatReader reader = new MultiFormatReader();

  public ZXingView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Limits the formats; hints, when given, replace the type's. */
  public void setType(BarcodeType type, Map<DecodeHintType, Object> hints) {
    // This stub ignores the type, unlike the library, which picks formats from it; null hints fall
    // back to four fixed two-dimension formats.
    if (hints == null) {
      hints = new EnumMap<>(DecodeHintType.class);
      hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE,
          BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC, BarcodeFormat.PDF_417));
    }
    reader.setHints(hints);
  }

  @Override
  protected String decode(int[] pixels, int width, int height) {
    try {
      RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
      return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
    } catch (Exception e) {
      return null;
    } finally {
      reader.reset();
    }
  }
}
