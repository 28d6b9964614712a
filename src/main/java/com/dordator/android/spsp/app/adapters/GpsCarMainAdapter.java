/*
 * Feeds a menu list or grid from two parallel arrays, where the label and the drawable resource id
 * at the same index make one row. The count comes from the label array only, so the icon array
 * must be at least as long.
 */
package com.dordator.android.spsp.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordator.android.spsp.R;

public class GpsCarMainAdapter extends BaseAdapter {

	/**
	 * 上下文context
	 */
	private Context mContext = null;

	/**
	 * 数据源
	 */
	private String[] mTextviewArray = null;
	/**
	 * Drawable resource ids, matched to labels by index.
	 */
	private int[] mIconviewArray = null;

	public GpsCarMainAdapter(Context c, String[] textviewArray,
			int[] iconArray) {
		this.mContext = c;
		this.mTextviewArray = textviewArray;
		this.mIconviewArray = iconArray;
	}

	
	@Override
	public int getCount() {
		return mTextviewArray.length;
	}

	@Override
	public Object getItem(int position) {
		// An item is the label string at that position; the icon is reachable only through the
		// array.
		return mTextviewArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewCache vc = null;
        if (vc == null) {
            vc = new ViewCache();
            LayoutInflater flater = LayoutInflater.from(this.mContext);
            convertView = flater.inflate(R.layout.list_item_gps_car, null, false);
            vc.txtTilte = (TextView)convertView.findViewById(R.id.txtTilte); 
            vc.iv = (ImageView)convertView.findViewById(R.id.iv);
            convertView.setTag(vc);
        }
        else
        {
        	vc = (ViewCache) convertView.getTag();
        }

        vc.txtTilte.setText(mTextviewArray[position]);
        // The icon is applied as the ImageView's background, so each entry must be a valid
        // drawable resource id.
        vc.iv.setBackgroundResource(mIconviewArray[position]);
        return convertView;
	}

	 static class ViewCache{  
         TextView txtTilte;  
         ImageView iv;  
	}
}
