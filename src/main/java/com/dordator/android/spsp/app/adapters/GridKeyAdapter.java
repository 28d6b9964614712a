/*
 * Shows each string given to the constructor as one text cell of grid_item_key, using the
 * superclass for item storage, getItem and the mInflater it exposes.
 */
package com.dordator.android.spsp.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordator.android.spsp.R;

public class GridKeyAdapter extends BaseArrayListAdapter {

	
	/**
	 * Varargs let callers pass an array or separate strings, such as ("1", "2", "3").
	 */
	public GridKeyAdapter(Context activity, String... datas){
		super(activity, datas);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewCache vc = null;
         if (vc == null) {
             vc = new ViewCache();
             convertView = mInflater.inflate(R.layout.grid_item_key, null, false);
             vc.txtLable = (TextView)convertView.findViewById(R.id.txtLable);
             convertView.setTag(vc);
         }
         else
         {
         	vc = (ViewCache) convertView.getTag();
         }
		
         // The cast requires the superclass to return the String items it was given.
         vc.txtLable.setText((String)this.getItem(position));
         return convertView;
	}
	
	static class ViewCache{  
        TextView txtLable;
	}  

}
