// Stand-in for androidx.databinding's runtime (not served): called members only; the app's
// DataBinderMapperImpl makes the binding of each layout.
package androidx.databinding;

import android.app.Activity;
import android.view.ViewGroup;

public class DataBindingUtil {
  @SuppressWarnings("unchecked")
  public static <T> T setContentView(Activity activity, int layoutId) {
    activity.setContentView(layoutId);
    ViewGroup content = activity.findViewById(android.R.id.content);
    return (T) new DataBinderMapperImpl().getDataBinder(content.getChildAt(0), layoutId);
  }
}
