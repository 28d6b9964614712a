/*
 * Shows a fixed four-option picker for a number of people and hands the tapped option back to the
 * caller as an activity result. init creates the shared list, binds it to the recycler view with
 * this activity as delegate, and then fills it through getData. The delegate methods
 * getItemViewHolder and onBindData build and fill each row. Each row's click listener packs the
 * name, an integer value and a constant type tag into an Intent, sets it as the result and closes
 * the screen.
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
public class Briefurvey_ScencAnalysis_renshuo extends BaseAppActivity implements UITableViewDelegate {



  @ViewInject(R.id.recyclerView)
  private RecyclerView recyclerView;
  
  /**
   * Holds one JSONObject per row with keys "name" and "value"; rows are read from it by position.
   */
  private JSONArray list;

  @Override
  protected void init() {
    // Created before setDataSource so the view is bound to a real array, not null.
    list=new JSONArray();
    recyclerView.setDataSource(list);
    recyclerView.setDelegate(this);
    getData();
  }

  private void getData() {
    // title and values are parallel arrays, so both must keep the same length and order: index i
    // pairs title[i] with values[i], e.g. the second title gets 2.
    String[] title = {"单人", "两人", "多人", "不确定"};
    int[] values = { 1, 2, 3, 4};
    for (int i = 0; i < title.length; i++) {
      JSONObject juzhumingcheng_obj = new JSONObject();
      juzhumingcheng_obj.put("name",title[i]);
      juzhumingcheng_obj.put("value",values[i]);
      list.add(juzhumingcheng_obj);
    }
    // Rebinds the filled list so the view picks up the four rows added above.
    recyclerView.setDataSource(list);
    EGRequestParams para=new EGRequestParams();
  }

  @Override
  public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
    // Inflated with a null parent, so the layout is not attached here; the recycler view attaches
    // it later.
    View v= LayoutInflater.from(this).inflate(R.layout.list_item_area,null,false);
    return new Briefurvey_ScencAnalysis_renshuo.MyViewHolder(v);
  }

  @Override
  public void onBindData(BaseViewHolder holder, int position) {
    Briefurvey_ScencAnalysis_renshuo.MyViewHolder holder2=(Briefurvey_ScencAnalysis_renshuo.MyViewHolder)holder;
    // position indexes straight into list, so it must stay within the rows added by getData.
    JSONObject object=(JSONObject)list.get(position);
    final String name=object.getString("name");
    holder2.txtTilte.setText(name);
    holder2.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle bundle=new Bundle();
        bundle.putString("name",name);
        // The value is read from the row object when the click happens; getIntValue gives an int,
        // so the caller receives it with getInt.
        bundle.putInt("value",object.getIntValue("value"));
        // Constant tag that tells the receiver which picker produced this result.
        bundle.putString("type", "zuoanrenshuo_type");
        Intent it=new Intent();
        it.putExtras(bundle);
        // setResult must come before finish so the caller's onActivityResult receives RESULT_OK
        // with this Intent.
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


    /**
     * Left empty because row clicks are handled by the listener set in onBindData.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {
      return false;
    }

  }
}
