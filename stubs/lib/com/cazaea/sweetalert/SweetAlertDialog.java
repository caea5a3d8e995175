// Stand-in for SweetAlertDialog of the com.cazaea.sweetalert library (not served): a plain dialog
// with the members the app calls.
package com.cazaea.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Title in android.R.id.message, confirm and cancel buttons in android.R.id.button1 and button2; a
 * progress dialog (type 5) shows a spinner and no buttons.
 */
public class SweetAlertDialog extends Dialog {
  public static final int PROGRESS_TYPE = 5;

  public interface OnSweetClickListener {
    void onClick(SweetAlertDialog dialog);
  }

  /** The spinner's colour. */
  public class ProgressHelper {
    public void setBarColor(int color) {
      progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }
  }

  private final ProgressBar progressBar;
  private final TextView titleView;
  private final Button confirmButton;
  private final Button cancelButton;
  private final ProgressHelper progressHelper = new ProgressHelper();

  public SweetAlertDialog(Context context, int alertType) {
    super(context);
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    progressBar = new ProgressBar(context);
    progressBar.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
    titleView = new TextView(context);
    titleView.setId(android.R.id.message);
    confirmButton = new Button(context);
    confirmButton.setId(android.R.id.button1);
    confirmButton.setText(android.R.string.ok);
    confirmButton.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
    confirmButton.setOnClickListener(v -> dismiss());
    cancelButton = new Button(context);
    cancelButton.setId(android.R.id.button2);
    cancelButton.setVisibility(View.GONE);
    layout.addView(progressBar);
    layout.addView(titleView);
    layout.addView(confirmButton);
    layout.addView(cancelButton);
    setContentView(layout);
  }

  public ProgressHelper getProgressHelper() {
    return progressHelper;
  }

  /** Title text. */
  public SweetAlertDialog setTitleText(String text) {
    titleView.setText(text);
    return this;
  }

  /** Confirm button text. */
  public SweetAlertDialog setConfirmText(String text) {
    confirmButton.setText(text);
    return this;
  }

  /** Confirm button action. */
  public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
    confirmButton.setOnClickListener(v -> listener.onClick(this));
    return this;
  }

  /** Cancel button text; shows the button. */
  public SweetAlertDialog setCancelText(String text) {
    cancelButton.setText(text);
    cancelButton.setVisibility(View.VISIBLE);
    return this;
  }

  /** Cancel button action. */
  public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
    cancelButton.setOnClickListener(v -> listener.onClick(this));
    return this;
  }

  /** Dismisses the dialog. */
  public void dismissWithAnimation() {
    dismiss();
  }
}
