/*
 * Tests the QR scanner, whose camera frame is read from the image file named by the camera.image
 * system property. Each test writes its PNGs into a temporary folder, and the property is cleared
 * after every test so one test's image never reaches the next. One test follows a code back
 * through MainActivity as qr_data; the other checks three cases that must keep the scanner open.
 */
package com.cmcc.ln.zqykt_by_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.cmcc.ln.zqykt_by_flutter.activity.ScanQrActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.siasun.ykt.syu.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ScanQrTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @After
  public void clearCamera() {
    System.clearProperty("camera.image");
  }

  /** Writes a 200-pixel image, black where the code has a module, or blank without text. */
  private String image(String text) throws Exception {
    // Without text, an empty 200 by 200 matrix gives an all-white image; with text, the QR code is
    // scaled to 200 by 200 pixels.
    BitMatrix code = text == null ? new BitMatrix(200) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
    BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < 200; x++)
      for (int y = 0; y < 200; y++)
        image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
    File file = folder.newFile();
    ImageIO.write(image, "png", file);
    return file.getPath();
  }

  @Test
  public void scannedCodeReturnsToMainActivityAsQrData() throws Exception {
    System.setProperty("camera.image", image("order 42"));
    MainActivity main = AppHost.start();
    main.findViewById(R.id.scanQrButton).performClick();
    // follow grants the camera to the scanner and taps no card.
    Activity scan = AppHost.follow(main, null, 5000);
    assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
    assertEquals("order 42", shadowOf(scan).getResultIntent().getStringExtra("qr_data"));
    assertTrue(AppHost.screen(main).contains("qr_data: order 42"));
  }

  @Test
  public void refusedPermissionMissingCameraAndBlankFrameKeepTheScreen() throws Exception {
    System.setProperty("camera.image", image(null));
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    ScanQrActivity activity = Robolectric.buildActivity(ScanQrActivity.class).setup().get();
    // A blank frame holds no code, so the scanner must still be open after a second.
    AppHost.settle(activity::isFinishing, 1000);
    assertFalse(activity.isFinishing());

    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
    // The denial goes straight to the permission callback, with request code 1, and the screen
    // must then show appNeedCameraPermission.
    activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
    assertTrue(AppHost.screen(activity).contains(activity.getString(R.string.appNeedCameraPermission)));

    // The path names a file that was never written, so the camera cannot open.
    System.setProperty("camera.image", new File(folder.getRoot(), "none.png").getPath());
    activity = Robolectric.buildActivity(ScanQrActivity.class).setup().get();
    assertTrue(AppHost.screen(activity).contains(activity.getString(R.string.canNotOpenCamera)));
  }
}
