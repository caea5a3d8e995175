/*
 * Scans a two-dimensional code with the camera and returns its text to the caller. onCreate starts
 * the camera but begins spotting only when the camera permission is held; otherwise permission is
 * requested with code 1. onRequestPermissionsResult then starts spotting on grant, or shows a
 * dialog whose OK calls retryScan, which checks and asks again. A successful scan returns
 * RESULT_OK with the text under "qr_data", the back button returns RESULT_CANCELED, and the tip
 * text gains or loses a darkness hint as the brightness changes.
 */
package com.cmcc.ln.zqykt_by_flutter.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.siasun.rtd.tools.ExceptionUtils;
import com.siasun.ykt.syu.R;

import lib.common.ui.message.MessageUtils;
import lib.common.ui.message.ScanCallback;
import lib.log.base.util.Logger;

public class ScanQrActivity extends BaseActivity implements QRCodeView.Delegate, ScanCallback {

  private ZXingView scanView;

  private boolean checkCameraPermission() {

    // Returns false and requests the permission with code 1 when it is not granted, so callers
    // start spotting only on true and otherwise wait for onRequestPermissionsResult.
    if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 1);
      return false;
    }
    return true;
  }

  public void showPermissionDialog(String message, int request, ScanCallback scanCallback) {

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(message);
    // OK passes the request code back through the callback; this activity passes itself, so
    // retryScan runs the permission check again.
    builder.setPositiveButton(getResources().getString(android.R.string.ok),
        (dialog, id) -> scanCallback.retryScan(request));

    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }

  @Override
  public void onEvent(int messageType, Object message) {

  }

  @Override
  public void onScanQRCodeOpenCameraError() {
    MessageUtils.showMessage(this, getString(R.string.canNotOpenCamera));
  }

  @Override
  public void retryScan(int request) {
    // Only request code 1 is handled. A failed check here issues a new permission request, so the
    // user can cycle between this dialog and the system prompt.
    if(request == 1) {
      if(checkCameraPermission()) {
        scanView.startSpotAndShowRect();
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int request, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(request, permissions, grantResults);
    switch (request) {
      case 1: {
        // An empty grantResults array, which Android delivers when the request is interrupted, is
        // treated as a denial.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // Permission granted, start scanning
          if(checkCameraPermission()) {
            scanView.startSpotAndShowRect();
          }

        } else {
          // Permission denied, explain why the camera is needed
          showPermissionDialog(getString(R.string.appNeedCameraPermission), 1, this);
        }
      }
    }
  }

  // QRCodeView delegate

  @Override
  public void onScanQRCodeSuccess(String result) {
    Intent i = new Intent();
    Bundle bundle = new Bundle();

    try {
      bundle.putString("qr_data", result);
    } catch (Exception e) {
      Logger.logError(ExceptionUtils.getStackTrace(e));
    }

    i.putExtras(bundle);

    setResult(RESULT_OK, i);
    finish();
  }

  @Override
  public void onCameraAmbientBrightnessChanged(boolean isDark) {

    String tipText = scanView.getScanBoxView().getTipText();
    // The hint starts with a newline, so it shows as its own line below the existing tip and can
    // later be found and cut off.
    String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
    if(isDark) {
      // This contains check stops repeated dark callbacks from appending the hint more than once.
      if(!tipText.contains(ambientBrightnessTip)) {
        scanView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
      }
    } else {

      if(tipText.contains(ambientBrightnessTip)) {
        // Everything from the hint onward is removed, so any text appended after it is dropped as
        // well.
        tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
        scanView.getScanBoxView().setTipText(tipText);
      }
    }
  }

  @Override
  protected void onActivityResult(int request, int result, Intent data) {
    super.onActivityResult(request, result, data);
    // Spotting restarts whenever a started activity returns, whatever its result.
    scanView.startSpotAndShowRect();
  }

  // Activity Lifecycle

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_scan_qr);
    enableBackButton(true);

    scanView = findViewById(R.id.zxingview);
    scanView.setDelegate(this);
    scanView.startCamera();
    // Recognition is limited to two-dimensional codes; spotting still waits for the permission
    // check below.
    scanView.setType(BarcodeType.TWO_DIMENSION, null);

    if(checkCameraPermission()) {
      scanView.startSpotAndShowRect();
    }
  }

  @Override
  protected void onDestroy() {
    // The scan view releases its camera before the base class dismisses any loading dialog.
    scanView.onDestroy();
    super.onDestroy();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  // Override

  @Override
  protected void finishWithResult() {
    setResult(RESULT_CANCELED);
    finish();
  }

  @Override
  public void handleFailure(int messageType, Object message) {
  }

  @Override
  protected void handleClick(View v) {
    switch (v.getId()) {
      default:
        break;
    }
  }
}
