/*
 * Lists the user's cards in pages and lets the user open, delete or add one. init binds the
 * UITableView to the shared list and routes pull-to-refresh and load-more to getData, and onResume
 * starts a load on every resume. getData posts page and size; isRef marks a request in flight, and
 * requestSeq makes callbacks of superseded requests return early. onBindData draws each card's
 * type, image, state and number, opens the detail screen on tap and offers a delete dialog on long
 * press for states 1 and 3. A successful delete reloads from the first page.
 */
package com.dordator.android.spsp.app.activitys.MyCards;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dordator.android.spsp.app.widget.EasyDialog;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.activity_my_cards_list)
public class MyCardsListActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.CardrecyclerView)
    private UITableView recyclerView;

    private JSONArray list;
    /**
     * Page sent by the next load-more; starts at 1, grows after each non-empty page and is reset
     * to 1 by a refresh.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * True while a getData request is pending; isLoading reports it and onLoadMore skips while it
     * is set.
     */
    private boolean isRef = false;
    /**
     * Each getData increments this and captures the new value; callbacks whose value no longer
     * matches return early. Example: refresh A takes 3, refresh B takes 4, so A's success and
     * complete do nothing and cannot clear the list or isRef under B.
     */
    private int requestSeq = 0;

    @Override
    protected void init() {
        list = new JSONArray();
        recyclerView.setDataSource(list);
        recyclerView.isLoadMoreEnabled(true);
        recyclerView.setDelegate(this);
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this
                , 1));
        recyclerView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Load-more is skipped while a request is pending, so two pages are not asked for
                // at once.
                if (!isRef) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // Refresh is not guarded by isRef; it supersedes any pending request through
                // requestSeq.
                getData(false);
            }

            @Override
            public boolean isLoading() {
                return isRef;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // Always false, so the view never treats the list as finished; an empty page only
                // leaves pageIndex unchanged.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the table view's first load each time the screen resumes, including after
        // returning from the detail or add screen.
        recyclerView.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_mycards, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        final JSONObject object = (JSONObject) list.get(position);
        // Category codes 1 to 4 map to type labels; any other code leaves the label text
        // unchanged.
        if (object.getString("category").equals("1")) {
            viewHolder.Documents_type.setText("身份证");
        } else if (object.getString("category").equals("2")) {
            viewHolder.Documents_type.setText("营业执照");
        } else if (object.getString("category").equals("3")) {
            viewHolder.Documents_type.setText("驾驶证");
        } else if (object.getString("category").equals("4")) {
            viewHolder.Documents_type.setText("行驶证");
        }
        String path = object.getString("imagePath");
        // An empty imagePath shows the default drawable instead of a remote image.
        if (!StringUtils.isEmpty(path)) {
            ImageUtil.ShowIamge(viewHolder.pictureCard, UrlConfig.BASE_IMAGE_URL + path);
        } else {
            viewHolder.pictureCard.setImageResource(R.drawable.ic_chat_def_pic);
        }
        final int state = object.getIntValue("authState");
        // States 0 and 1 share the pending label and background; values outside 0 to 3 change
        // neither.
        switch (state) {
            case 0:
            case 1:
                viewHolder.examine_state.setText("待核验");
                viewHolder.examine_state.setBackgroundResource(R.drawable.auth_blue);
                break;
            case 2:
                viewHolder.examine_state.setText("已核验");
                viewHolder.examine_state.setBackgroundResource(R.drawable.auth_yellow);
                break;
            case 3:
                viewHolder.examine_state.setText("未通过");
                viewHolder.examine_state.setBackgroundResource(R.drawable.auth_grey);
                break;
        }
        viewHolder.myCards_number.setText(object.getString("cardNum"));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", object.getString("id"));
                startActivity(MyCardsDetailActivity.class, "我的证/卡", bundle);
            }
        });
        // 长按删除
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The state captured at bind time decides; delete is offered only for states 1 and
                // 3.
                if (state == 1 || state == 3) {
                    final EasyDialog dlog = new EasyDialog(MyCardsListActivity.this);
                    dlog.setLayoutResourceId(R.layout.layout_tip_text)
                            .setBackgroundColor(-11184811)
                            .setLocationByAttachedView(viewHolder.layoutmycard)
                            .setGravity(EasyDialog.GRAVITY_TOP)
                            .setAnimationAlphaShow(600, 0.0f, 1.0f)
                            .setAnimationAlphaDismiss(600, 1.0f, 0.0f)
                            .setTouchOutsideDismiss(true)
                            .setMatchParent(false)
                            .setMarginLeftAndRight(24, 24)
                            .setOutsideColor(0)
                            .show();
                    // The tv view in the dialog content acts as the confirm control: it closes the
                    // dialog, then deletes this row's id.
                    dlog.getContentView().findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dlog.dismiss();
                            deleteMycard(object.getString("id"));
                        }
                    });
                }
                // The long press is consumed only when the delete dialog is offered.
                return state == 1 || state == 3;
            }
        });

    }

    private void getData(final boolean isLoadMore) {
        EGRequestParams requestParams = new EGRequestParams();
        // Load-more sends pageIndex and refresh always sends 1; after two non-empty pages
        // pageIndex is 3.
        requestParams.addBodyParameter("page", "" + (isLoadMore ? pageIndex : 1));
        requestParams.addBodyParameter("size", "" + pageSize);
        isRef = true;
        final int seq = ++requestSeq;
        HttpUtil.post(this, UrlConfig.MYCARDS_LIST, requestParams, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                if (seq != requestSeq) {
                    return;
                }
                // A refresh clears the list only when its response arrives, so the old rows stay
                // visible until then.
                if (!isLoadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                JSONArray jArray = JSON.parseArray(s);
                // A non-empty page advances pageIndex; e.g. a refresh returning 10 rows leaves
                // pageIndex at 2 for the next load-more.
                if (jArray.size() > 0) {
                    pageIndex++;
                    list.addAll(jArray);
                }
                recyclerView.setDataSource(list);
            }

            @Override
            public void complete(String s) {
                // Only the latest request clears isRef and ends the loading indicator.
                if (seq != requestSeq) {
                    return;
                }
                isRef = false;
                recyclerView.setComplete();
            }
        });
    }

    private void deleteMycard(String id) {
        EGRequestParams requestParams = new EGRequestParams();
        requestParams.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.MYCARDS_DELETE, requestParams, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                showSuccess("删除成功");
                // Resets paging and empties the list at once, then reloads the first page through
                // getData(false).
                pageIndex = 1;
                pageSize = 10;
                list.clear();
                getData(false);
            }

            @Override
            public void complete(String s) {

            }
        });

    }

    /**
     * Caches the row views looked up in list_item_mycards; its own click handlers do nothing, as
     * onBindData sets the listeners.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView Documents_type;
        private TextView myCards_number;
        private TextView examine_state;
        private ImageView pictureCard;
        private LinearLayout layoutmycard;

        public MyViewHolder(View itemView) {
            super(itemView);
            Documents_type = (TextView) itemView.findViewById(R.id.Documents_type);
            myCards_number = (TextView) itemView.findViewById(R.id.cards_number);
            examine_state = (TextView) itemView.findViewById(R.id.examine_state);
            pictureCard = (ImageView) itemView.findViewById(R.id.pictureCard);
            layoutmycard = (LinearLayout) itemView.findViewById(R.id.layoutmycard);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {

            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shows the add menu through the toolbar manager; returning true keeps the menu shown.
        mToolbarManager.createMenu(R.menu.menu_add);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matches on the item's group id, not its item id, so the add entry must belong to
        // tb_group_add.
        int i = item.getGroupId();
        switch (i) {
            case R.id.tb_group_add:
                startActivity(MyCardsAddActivity.class, "我的证卡");
                break;
            default:
                break;
        }
        // The superclass handler still runs after the add screen is started.
        return super.onOptionsItemSelected(item);

    }

}
