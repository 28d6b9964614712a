package com.dordator.android.spsp.app.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * The contract a wheel uses to get its item views. getItem and getEmptyItem return Views and may
 * reuse convertView instead of inflating a new one. Registered observers are how the wheel learns
 * that the adapter's data has changed.
 */
public interface WheelViewAdapter {
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Get a View that displays an item for the corresponding position
	 * @param position, position of an item to be displayed
	 * @param convertView, the old view that can be reused
	 * @param parent, the parent view
	 * @return the item view
	 */
	public View getItem(int position, View convertView, ViewGroup parent);
	
	/**
	 * Get a View that displays the empty item
	 * @param convertView, the old view that can be reused
	 * @param parent, the parent view
	 * @return the item view
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Register an observer that is called when this adapter changes
	 * @param observer, the observer
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that is called when this adapter changes
	 * @param observer, the observer
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
