package androidx.databinding;

import android.view.View;

import com.cmcc.ln.zqykt_by_flutter.binding.CardTradeRecordBinding;
import com.cmcc.ln.zqykt_by_flutter.binding.RelativeLayoutBinding;
import com.siasun.ykt.syu.R;

/** The app's layouts and their binding classes, in the form data binding generates. */
class DataBinderMapperImpl {
  Object getDataBinder(View root, int layoutId) {
    if (layoutId == R.layout.activity_card_trade_record)
      return new CardTradeRecordBinding(root);
    if (layoutId == R.layout.activity_credit)
      return new RelativeLayoutBinding(root);
    return null;
  }
}
