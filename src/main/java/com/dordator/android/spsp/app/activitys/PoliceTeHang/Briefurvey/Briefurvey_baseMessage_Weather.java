/*
 * Fetches weather options from a server endpoint and returns the tapped one as an activity result.
 * init binds an empty list and sets the delegate, then getData posts an empty request; on success
 * the parsed JSON array replaces list and, when non-empty, becomes the view's data source. The
 * result carries the row's "name", a value derived from the row position rather than from the
 * response, and the tag "weather". Because the value depends on position, the order of the
 * server's array sets the numbers callers receive.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.Briefurvey;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;

@ContentView(R.layout.activity_type)
public class Briefurvey_baseMessage_Weather extends BaseAppActivity implements UITableViewDelegate {



  @ViewInject(R.id.recyclerView)
  private RecyclerView recyclerView;

  private JSONArray list;

  @Override
  protected void init() {
    // Bound empty first so the view has a source before the asynchronous response.
    list=new JSONArray();
    recyclerView.setDataSource(list);
    recyclerView.setDelegate(this);
    getData();
  }

  private void getData() {

    EGRequestParams para=new EGRequestParams();
    HttpUtil.post(this, UrlConfig.getJakkWeatherState, para, new HttpUtil.Ok() {
      @Override
      public void success(String msg) {
        // The field now points at the parsed array; the view needs setDataSource to see it.
        list = JSON.parseArray(msg);
        // An empty response is not bound, leaving the earlier array in the view.
        if (list.size()> 0) {
          recyclerView.setDataSource(list);
        }
      }

      @Override
      public void complete(String msg) {

      }
    });
  }

  @Override
  public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
    View v= LayoutInflater.from(this).inflate(R.layout.list_item_area,null,false);
    return new Briefurvey_baseMessage_Weather.MyViewHolder(v);
  }

  @Override
  public void onBindData(BaseViewHolder holder, final int position) {
    Briefurvey_baseMessage_Weather.MyViewHolder holder2=(Briefurvey_baseMessage_Weather.MyViewHolder)holder;
    JSONObject object=(JSONObject)list.get(position);
    final String name=object.getString("name");
    holder2.txtTilte.setText(name);
    holder2.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle bundle=new Bundle();
        bundle.putString("name",name);
        // The value is the 1-based row position, not a field of the row: tapping the third row
        // returns 3 whatever that row's JSON holds.
        bundle.putInt("value", position + 1);
        // Constant tag telling the receiver this result is a weather choice.
        bundle.putString("type", "weather");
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
