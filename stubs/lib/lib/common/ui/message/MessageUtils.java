// Stand-in for the maker's lib.common.ui.message library (not served): called members only.
package lib.common.ui.message;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class MessageUtils {
  public static void showToast(Context context, String message) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }

  /** A message the user closes with OK. */
  public static void showMessage(Context context, String message) {
    new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
  }
}
