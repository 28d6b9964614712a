/*
 * Lists GPS car alarm records, one row per GpsCarAlarmInfoModel showing its name, creation date
 * and warning text. getView builds a ViewCache holding the row's three TextViews and stores it as
 * the row's tag, and positions double as item ids.
 */
package com.dordator.android.spsp.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.models.GpsCarAlarmInfoModel;

import java.util.List;

public class GpsCarAlarmMsgAdapter extends BaseAdapter{

	/**
	 * 上下文context
	 */
	private Context mContext = null;
	/**
	 * 数据源
	 */
	private List<GpsCarAlarmInfoModel> list;
	
	public GpsCarAlarmMsgAdapter(Context c,List<GpsCarAlarmInfoModel> list_data) {
		this.mContext = c;
		// Keeps the caller's list reference rather than a copy, so the caller's later changes
		// appear after notifyDataSetChanged.
		this.list = list_data;
	}


	@Override
	public int getCount() {
		// The list must be non-null; its size alone sets the row count.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
            convertView = flater.inflate(R.layout.layout_item_gps_car_jingqin_msg, null, false);
            vc.tv_jinqin_item_name=(TextView)convertView.findViewById(R.id.tv_jinqin_item_name);
            vc.tv_jinqin_item_time=(TextView)convertView.findViewById(R.id.tv_jinqin_item_time);
            vc.tv_jinqin_item_warn=(TextView)convertView.findViewById(R.id.tv_jinqin_item_warn);
            convertView.setTag(vc);
        }
        else
        {
        	vc = (ViewCache) convertView.getTag();
        }
		// A null entry is still counted as a row, but its three text views keep whatever text the
		// inflated layout holds.
		final GpsCarAlarmInfoModel mode = list.get(position);
		if(mode!=null){
			//开始赋值
			vc.tv_jinqin_item_name.setText(mode.getName());
			vc.tv_jinqin_item_time.setText(mode.getCreateDate());
			vc.tv_jinqin_item_warn.setText(mode.getWarn());
			
		}
		
        return convertView;
	}

	 static class ViewCache{  
         TextView tv_jinqin_item_name;
         TextView tv_jinqin_item_time;
         TextView tv_jinqin_item_warn;
	}
}
