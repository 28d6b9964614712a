/*
 * Presents a pick list whose rows are read from the list field, and returns the tapped row as an
 * activity result tagged "baogaodanwei_type". init creates an empty JSON array, binds it to the
 * recycler view and registers this activity as delegate before calling getData. getItemViewHolder
 * inflates a single-text row, and onBindData shows each row's "label". Its click listener sends
 * that label as "name" together with the row's integer "value" and the tag, then closes the
 * screen.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.Briefurvey;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;

@ContentView(R.layout.activity_type)
public class Briefurvey_baseMessage_baidaodanweiType extends BaseAppActivity implements UITableViewDelegate {



  @ViewInject(R.id.recyclerView)
  private RecyclerView recyclerView;

  private JSONArray list;

  @Override
  protected void init() {
    // Created before binding so the view's data source is a real array.
    list=new JSONArray();
    recyclerView.setDataSource(list);
    recyclerView.setDelegate(this);
    getData();
  }

  private void getData() {
    // Builds an empty request parameter object; getData neither adds rows nor rebinds the list.
    EGRequestParams para=new EGRequestParams();
  }

  @Override
  public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
    View v= LayoutInflater.from(this).inflate(R.layout.list_item_area,null,false);
    return new Briefurvey_baseMessage_baidaodanweiType.MyViewHolder(v);
  }

  @Override
  public void onBindData(BaseViewHolder holder, int position) {
    Briefurvey_baseMessage_baidaodanweiType.MyViewHolder holder2=(Briefurvey_baseMessage_baidaodanweiType.MyViewHolder)holder;
    // position indexes list directly, so rows exist only for entries in that array.
    JSONObject object=(JSONObject)list.get(position);
    // Rows in this picker display the "label" key.
    final String name=object.getString("label");
    holder2.txtTilte.setText(name);
    holder2.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle bundle=new Bundle();
        bundle.putString("name",name);
        // getIntValue returns 0 when "value" is absent, so the caller gets 0 in that case.
        bundle.putInt("value",object.getIntValue("value"));
        // Constant tag by which the receiver recognises this picker's result.
        bundle.putString("type", "baogaodanwei_type");
        Intent it=new Intent();
        it.putExtras(bundle);
        setResult(RESULT_OK, it);
        finish();
      }
    });
  }

  private class MyViewHolder extends BaseViewHolder {
    private TextView txtTilte;
    public MyViewHolder(View itemView) {
      super(itemView);
      txtTilte=(TextView)itemView.findViewById(R.id.txtTilte);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {
      return false;
    }

  }
}
