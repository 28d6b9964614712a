/*
 * Runs a title search for news articles and lists the results, each of which opens its article
 * page when tapped. `init` sends the search term from the "value" extra to `ZIXUN_SEARCH` and
 * attaches this activity as the list's delegate. When the response arrives it replaces `list`,
 * which is the array `onBindData` indexes into, so the field and the list's data source must be
 * the same array. Tapping a row starts `ZiXunDetailActivity` with that article's id.
 */
package com.dordator.android.spsp.app.activitys.ZiXun;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;

@ContentView(R.layout.activity_zi_xun_search)
public class ZiXunSearchActivity extends BaseAppActivity implements UITableViewDelegate
{
    @ViewInject(R.id.hot_search)
    private RecyclerView hot_search;

    /**
     * The current results; the view holders read rows from it by position, so it is replaced
     * together with the data source.
     */
    private JSONArray list;

    @Override
    protected void init ()
    {
        Bundle bundle = getIntent ().getExtras ();
        if ( bundle != null )
        {
            String value = bundle.getString ( "value" );
           // The request is sent here, but the empty array assigned just after means nothing shows
           // until the response callback swaps in the parsed results.
           getData(value);
        }
        list = new JSONArray (  );
        hot_search.setDelegate( this );
        hot_search.setDataSource( list );

        hot_search.getRecyclerView ().addItemDecoration( new DividerItemDecoration ( this ,
                1 ,
                true ) );
    }


    private void getData(String tstring){
        EGRequestParams params=new EGRequestParams ();
        params.addBodyParameter("title",tstring);
        HttpUtil.postNoProcess(this, UrlConfig.ZIXUN_SEARCH, params, new HttpUtil.Ok() {
            @Override
            public void success(String paramString) {
                // The response body is parsed as a JSON array of article objects, and the same
                // array is given to the list so positions match in `onBindData`.
                list=JSON.parseArray ( paramString );
                hot_search.setDataSource( list );

            }

            @Override
            public void complete(String paramString) {
            }
        });
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder ( ViewGroup parent , int indexPath )
    {

        // The layout is inflated against the parent without attaching it, leaving attachment to
        // the RecyclerView.
        View view =
                LayoutInflater.from( this ).
                        inflate( R.layout.list_item_zixun , parent , false );
        return new MyViewHolder( view );
    }

    @Override
    public void onBindData ( BaseViewHolder baseViewHolder , int position )
    {
        final MyViewHolder holder = (MyViewHolder) baseViewHolder;
        final JSONObject object = (JSONObject) list.get( position );
        // A missing picture path shows the default chat picture instead of loading an image.
        String PicP = Helper.value ( object.getString ( "showPic" ) , "" );
        if ( ! StringUtils.isEmpty( PicP ) )
        {
            ImageUtil.ShowIamge( holder.imageZiXun, UrlConfig.BASE_IMAGE_URL + PicP );
        }else {
            holder.imageZiXun.setImageResource(R.drawable.ic_chat_def_pic);
        }
        holder.xinwen.setText( Helper.value ( object.getString ( "title" ) , "未知" ) );
        // The creation time is divided by 1000 before formatting, so a stored 1500000000000
        // reaches the helper as 1500000000.
        holder.Time.setText( TimerHelper.getFromatDate ( "MM:dd" , object.getLongValue ( "createTime" ) / 1000 ) );
        holder.tongji.setText( Helper.value ( object.getString ( "commentNum" ) , "未知" ) );
        holder.itemView.setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( View v )
            {
                // Only the id is passed, so the detail screen uses its default endpoint, a null
                // title and its default share icon; a missing id is sent as placeholder text.
                Bundle bundle = new Bundle (  );
                bundle.putString ( "id" , Helper.value ( object.getString ( "id" ) , "未获取到id" ) );
                startActivity( ZiXunDetailActivity.class , "资讯详情" , bundle );
            }
        } );
    }

    /**
     * Caches the row's image, title, time and comment-count views; its click methods do nothing,
     * since row taps are handled by the listener set in `onBindData`.
     */
    private class MyViewHolder extends BaseViewHolder
    {
        private ImageView imageZiXun;

        private TextView xinwen;

        private TextView Time;

        private TextView tongji;

        public MyViewHolder( final View itemView )
        {
            super( itemView );
            imageZiXun = (ImageView) itemView.findViewById( R.id.imageZiXun );
            xinwen = (TextView) itemView.findViewById( R.id.xinwen );
            Time = (TextView) itemView.findViewById( R.id.Time );
            tongji = (TextView) itemView.findViewById( R.id.tongji );
        }

        @Override
        public void onClick ( View view )
        {

        }

        @Override
        public boolean onLongClick ( View view )
        {
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

}
