// Stand-in for cn.bingoogolapple.qrcode (not served): called members only. The camera is a device:
// its stand-in gives frames read from the image file that the system property camera.image names.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public abstract class QRCodeView extends FrameLayout {
  public interface Delegate {
    void onScanQRCodeSuccess(String result);

    void onCameraAmbientBrightnessChanged(boolean isDark);

    void onScanQRCodeOpenCameraError();
  }

  /** The frame drawn over the preview, with its tip text. */
  public static class ScanBoxView {
    private String tipText = "";

    public String getTipText() {
      return tipText;
    }

    public void setTipText(String tipText) {
      this.tipText = tipText;
    }
  }

  private static final int DARK_LUMINANCE = 60;

  protected Delegate delegate;
  private final ScanBoxView scanBoxView = new ScanBoxView();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private BufferedImage camera;

  public QRCodeView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setDelegate(Delegate delegate) {
    this.delegate = delegate;
  }

  public ScanBoxView getScanBoxView() {
    return scanBoxView;
  }

  /** Opens the camera. */
  public void startCamera() {
    if (camera != null)
      return;
    String path = System.getProperty("camera.image");
    try {
      camera = path == null ? null : ImageIO.read(new File(path));
    } catch (Exception e) {
      camera = null;
    }
    if (camera == null && delegate != null)
      delegate.onScanQRCodeOpenCameraError();
  }

  /** Opens the camera if needed and scans its next frame. */
  public void startSpotAndShowRect() {
    startCamera();
    BufferedImage frame = camera;
    if (frame == null)
      return;
    handler.post(() -> {
      if (camera == null)
        return;
      int width = frame.getWidth();
      int height = frame.getHeight();
      int[] pixels = frame.getRGB(0, 0, width, height, null, 0, width);
      long luminance = 0;
      for (int pixel : pixels)
        luminance += (((pixel >> 16) & 0xFF) + ((pixel >> 8) & 0xFF) + (pixel & 0xFF)) / 3;
      delegate.onCameraAmbientBrightnessChanged(luminance / pixels.length < DARK_LUMINANCE);
      String result = decode(pixels, width, height);
      if (result != null)
        delegate.onScanQRCodeSuccess(result);
    });
  }

  /** Closes the camera. */
  public void onDestroy() {
    camera = null;
  }

  /** The text of the code in the frame, or null when there is none. */
  protected abstract String decode(int[] pixels, int width, int height);
}
