/*
 * Base adapter that keeps a replaceable item list and answers count and item lookups from it,
 * treating a null list as empty; subclasses supply getView.
 */
package com.cmcc.ln.zqykt_by_flutter.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器抽象类
 */
public abstract class ListAdapter<T> extends BaseAdapter {
	
	protected List<T> items;
	protected Context context;
	
	public ListAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * The list is kept by reference and the view is told to refresh immediately.
	 */
	public void setItems(List<T> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (items == null) {
			return null;
		} else {
			return items.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

}
