/*
 * Shows card trade records in a list: each row gets a date, a type label and a signed amount drawn
 * from one parsed record. Rows are recycled through a tag-stored holder, so the three views are
 * looked up once per inflated layout. Whether a row shows as a recharge or a purchase is decided
 * by the record's third segment.
 */
package com.cmcc.ln.zqykt_by_flutter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcc.ln.zqykt_by_flutter.records.TrailerParser;
import com.cmcc.ln.zqykt_by_flutter.util.ByteUtils;
import com.cmcc.ln.zqykt_by_flutter.util.DateUtils;
import com.siasun.ykt.syu.R;

import java.util.List;

/**
 * 交易记录列表适配器
 */
public class TradeRecordAdapter extends ListAdapter<TrailerParser> {
	
	public TradeRecordAdapter(Context context) {
		super(context);
	}
	
	public TradeRecordAdapter(Context context, List<TrailerParser> items) {
		this(context);
		setItems(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh layout is inflated only when no recycled view is offered; otherwise the holder
		// stored in its tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_trade_record_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Any exception while binding, such as a bad position or an unformattable segment, is
		// caught, and the view is returned as it stands.
		try {
			TrailerParser item = items.get(position);
			holder.dateView.setText(DateUtils.formatDate(item.fifthSegment));
			// Only "02" marks a recharge; every other value, including null, is shown as a
			// purchase.
			if ("02".equals(item.thirdSegment)) {
				holder.typeView.setText(context.getString(R.string.tradeTypeRecharge));
				holder.typeView.setBackgroundResource(R.drawable.trade_type_bg_recharge);
				holder.amountView.setTextColor(context.getResources().getColor(R.color.colorTradeTypeRecharge));
				holder.amountView.setText(context.getString(R.string.tradeValueRechargePrefix) + ByteUtils.formatAmount(item.secondSegment));
			} else {
				holder.typeView.setText(context.getString(R.string.tradeTypePurchase));
				holder.typeView.setBackgroundResource(R.drawable.trade_type_bg_purchase);
				holder.amountView.setTextColor(context.getResources().getColor(R.color.colorTradeTypePurchase));
				holder.amountView.setText(context.getString(R.string.tradeValuePurchasePrefix) + ByteUtils.formatAmount(item.secondSegment));
			}
		}catch(Exception e){}
		
		return convertView;
	}
	
	/**
	 * Holds the row's three text views so getView avoids repeated findViewById calls.
	 */
	static class ViewHolder {
		
		TextView dateView;
		TextView typeView;
		TextView amountView;
		
		public ViewHolder(View view) {
			dateView = view.findViewById(R.id.tradeDateTextView);
			typeView = view.findViewById(R.id.tradeTypeTextView);
			amountView = view.findViewById(R.id.tradeAmountTextView);
		}
		
	}

}
