/*
 * Shared base for the app's screens. It locks portrait orientation, keeps the launching intent's
 * extras, and manages one non-cancelable progress dialog, an optional action-bar back button and
 * an exit that returns a result. Subclasses implement handleFailure and handleClick: onFailure
 * dismisses the loading dialog before delegating, and onClick forwards every click. The back
 * button and the hardware back key reach finishWithResult only after enableBackButton(true), so a
 * subclass overriding finishWithResult changes what both of them return.
 */
package com.cmcc.ln.zqykt_by_flutter.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.cmcc.ln.zqykt_by_flutter.http.ResultListener;
import com.siasun.ykt.syu.R;

public abstract class BaseActivity extends AppCompatActivity implements ResultListener, View.OnClickListener {
  protected boolean backButtonEnabled = false;
  protected SweetAlertDialog loadingDialog = null;
  private Bundle extras = null;

  protected void showLoading(String message) {
    // Dismissing first keeps only one dialog referenced; otherwise a second call would leave the
    // earlier dialog on screen with no handle to close it.
    dismissLoading();
    loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
    loadingDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.colorLoadingBlue));
    loadingDialog.setTitleText(message);
    loadingDialog.setCancelable(false);
    loadingDialog.show();
  }

  protected void enableBackButton(boolean enabled) {
    backButtonEnabled = enabled;
    if(enabled) {
      try {
        // If the layout has no view with this id, the failure is swallowed, so screens without the
        // custom action bar can still call this method.
        findViewById(R.id.actionBarBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.actionBarBackButton).setOnClickListener(view -> {
          finishWithResult();
        });
      } catch (Exception ignored) {
      }
    }
  }

  protected void updateLoadingMessage(String message) {
    if(loadingDialog != null)
      loadingDialog.setTitleText(message);
  }

  protected void setActionBarTitle(String title) {
    try {
      ((TextView)findViewById(R.id.actionBarTitle)).setText(title);
    } catch (Exception ignored) {
    }
  }

  @Override
  public void onFailure(int messageType, Object message) {
    dismissLoading();
    handleFailure(messageType, message);
  }

  @Override
  public void onClick(View view) {
    handleClick(view);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    try {
      // The bundle is captured once here, and getExtraInt reads from it, so getExtraInt returns
      // null until onCreate has run or when the intent has no extras.
      extras = getIntent().getExtras();
    } catch (Exception ignored) {
    }
  }

  @Override
  protected void onDestroy() {
    dismissLoading();
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is intercepted only while the back button is enabled; otherwise the default
    // handling applies.
    if (backButtonEnabled && keyCode == KeyEvent.KEYCODE_BACK) {
      finishWithResult();
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  public void onLowMemory() {
    // The screen closes on a low-memory signal without calling setResult.
    finish();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  protected void dismissLoading(){
    if (loadingDialog != null) {
      loadingDialog.dismissWithAnimation();
    }
  }

  /**
   * Bundle.getInt yields 0 for a missing key, so a missing key and a stored 0 both come back as 0;
   * null means only that no extras were captured.
   */
  protected Integer getExtraInt(String key) {
    try {
      if(extras != null)
        return extras.getInt(key);
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * The caller receives RESULT_OK with a "shouldFinish" extra set to true.
   */
  protected void finishWithResult() {
    Intent i = new Intent();
    i.putExtra("shouldFinish", true);
    setResult(RESULT_OK, i);
    finish();
  }

  public abstract void handleFailure(int messageType, Object message);
  protected abstract void handleClick(View v);
}
