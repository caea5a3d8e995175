/*
 * Looks up the trade-record screen's list, hint layout and swipe prompt once in the given root
 * view, and keeps them as final fields for the screen to use.
 */
package com.cmcc.ln.zqykt_by_flutter.binding;

import android.view.View;
import android.widget.ListView;

import com.siasun.ykt.syu.R;

/** Binding of layout activity_card_trade_record, in the form data binding generates. */
public class CardTradeRecordBinding {
  public final ListView listView;
  public final View hintLayout;
  public final View pleaseSwipeCardView;

  public CardTradeRecordBinding(View root) {
    listView = root.findViewById(R.id.listView);
    hintLayout = root.findViewById(R.id.hintLayout);
    pleaseSwipeCardView = root.findViewById(R.id.pleaseSwipeCardView);
  }
}
