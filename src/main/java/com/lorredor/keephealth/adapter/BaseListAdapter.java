/*
 * Base ListView adapter that keeps a context, an item list and one layout id, and passes each row
 * with its item to the subclass's getItemView. A null list counts as empty, and setItems swaps the
 * list and refreshes attached views.
 */
package com.lorredor.keephealth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter 
{
	protected Context context;
	protected List<T> items;
	protected int layoutId;

	public BaseListAdapter(List<T> items, int layoutId, Context ctx)
	{
		this.items = items;
		this.layoutId = layoutId;
		this.context = ctx;
	}

	public void setItems(List<T> items)
	{
		this.items = items;
		notifyDataSetChanged();
	}
	
	public int getCount() 
	{
		return items == null ? 0 : items.size();
	}

	public T getItem(int position)
	{
		return items == null ? null : items.get(position);
	}

	public long getItemId(int position)
	{
		// The row position doubles as its id, so ids are only stable while the list order stays
		// the same.
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) 
	{
		return getItemView(position, view, parent, layoutId, context, getItem(position));
	}

	public abstract View getItemView(int position, View view, ViewGroup parent, int layoutId, Context ctx, T item);
}
