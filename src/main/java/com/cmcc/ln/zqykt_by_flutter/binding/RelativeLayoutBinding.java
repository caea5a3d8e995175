package com.cmcc.ln.zqykt_by_flutter.binding;

import android.view.View;
import android.widget.RelativeLayout;

import com.siasun.ykt.syu.R;

/** Binding of layout activity_credit, in the form data binding generates. */
public class RelativeLayoutBinding {
  public final RelativeLayout contentLayout;

  public RelativeLayoutBinding(View root) {
    contentLayout = root.findViewById(R.id.contentLayout);
  }
}
