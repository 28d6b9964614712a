/*
 * Implements a search screen that records search terms and hands the chosen term back to whichever
 * feature opened it. init reads the launch extras, loads the stored history through SearchDao and
 * binds it to the list. Typing a term and pressing the toolbar action, or tapping a history row,
 * saves the term and then branches on currentFromType. Depending on the branch, it returns the
 * term to the caller with setResult, opens a result or staff screen with the term in a Bundle, or
 * posts a JSON message through RefreshSender. Then it closes.
 */
package com.dordator.android.spsp.app.activitys.Comm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.Daos.SearchDao;
import com.dordator.android.spsp.app.activitys.ChildrenLoveCircle.ChildrenListActivity;
import com.dordator.android.spsp.app.activitys.CompanyAuth.StaffAdd;
import com.dordator.android.spsp.app.activitys.Psychiatry.JingShenCircleListActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.myCompany.CompanySearchResultActivity;
import com.dordator.android.spsp.app.activitys.tehang.OrgannizationManagement.OrgStaffAddActivity;
import com.dordator.android.spsp.app.models.SearchHistroy;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout is bound by the class annotation and recyclerView by its field annotation. init uses
 * recyclerView without ever assigning it, so it depends on that injection having happened first.
 * The class acts as the list's delegate, supplying row views and binding history rows.
 */
@ContentView(R.layout.activity_comm_search)
public class CommSearchActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    /**
     * The one history store, shared by the toolbar action, the row click listener and the clear
     * button. It is created in init before anything reads from it.
     */
    private SearchDao searchDao;
    /**
     * The list given to recyclerView as its data source. onBindData indexes into it by position,
     * and the clear button empties this same instance in place.
     */
    private List<SearchHistroy> list;
    /**
     * The search box belongs to the custom toolbar view, so init looks it up after setCustomView
     * instead of having it injected.
     */
    private EditText edtValue;

    /**
     * Extras key for the route code that both switches branch on; init reads it into
     * currentFromType.
     */
    public static final  String FROM_TYPE = "fromType";//类型


    /**
     * Both switches compare against these codes, so every value must stay distinct or the switches
     * fail to compile. Here 1<<12 is 4096.
     */
    public static final   int  FROM_TYPE_FIREDRILL = 1<<12;//消防训练
    public static final   int  FROM_TYPE_YECHE = 1<<9;
    /**
     * 3<<8 sets bits 8 and 9, giving 768. That keeps it apart from FROM_TYPE_COMPANY (256) and
     * FROM_TYPE_YECHE (512).
     */
    public static final   int  FROM_TYPE_JINGSHEN = 3<<8;//精神病患者
    public static final   int  FROM_TYPE_COMPANY = 1<<8;//企业法人
    /**
     * 3<<9 is 1536, which is 1024 plus 512.
     */
    public static final   int  FROM_TYPE_CHILD = 3<<9;//孩子监护人
    /**
     * (1<<8)|(1<<4) is 256 + 16 = 272, and FROM_TYPE_CROW below adds 1 for 273. Both values share
     * a single case block in each switch.
     */
    public static final   int  FROM_TYPE_ZIXUN = (1<<8)|(1<<4);

    public static final   int  FROM_TYPE_CROW = (1<<8)|(1<<4)|1;

    /**
     * 1<<10 is 1024. The switches test this value through the bare literal 1<<10 rather than
     * through this name.
     */
    public static final   int  FROM_TYPE_PERSONAUTH = (1<<10);//个人认证类型

    public static final   int  FROM_TYPE_FOODSAFE = 2304;

    /**
     * Several codes are written as plain decimals. Any new code must be checked against all of
     * them to avoid a duplicate case.
     */
    public static final int FROM_TYPE_ORG = 1792;//组织机构添加

    public static final  int FROM_TYPE_COMPANY_AUTH = 310;//企业认证搜索


    public static final  int FROM_TYPE_POLICE = 1280;//法务分类搜索

    public static final  int FROM_TYPE_ELCTRONICRESIDENCE_AUTH = 137;//电子居民搜索

    /**
     * 4864 and 5120 sit between FROM_TYPE_CHILDRENACTION (4608) and FROM_TYPE_VISITORREGISTRATION
     * (5376).
     */
    public static final  int FROM_TYPE_SCHOOLBUSLOCATION =4864;
    public static final  int FROM_TYPE_SCHOOLXUNLUO =5120;
    //人员巡逻
    public static final int  FROM_TYPE_WANGGESHANGCHUAN_REN = 6400;
    //物品巡逻
    public static final int  FROM_TYPE_WANGGESHANGCHUAN_WUSHI = 5632;
    /**
     * 5889 falls between FROM_TYPE_WANGGESHANGCHUAN_FANG_RENT (5888) and FROM_TYPE_FOLLOWMOVABLE
     * (5890). These three adjacent codes take different paths: two broadcast and one returns a
     * result.
     */
    public static final int FROM_TYPE_WANGGESHANGCHUAN_FANG_ZIZHU = 5889;

    /**
     * 3<<11 is 6144, which is 4096 plus 2048.
     */
    public static final int FROM_TYPE_PATRANDOM = (3<<11);

    /**
     * 5887 + 1 evaluates to 5888 at compile time, so the case label is 5888. Likewise 5375+1 below
     * gives 5376.
     */
    public static final int FROM_TYPE_WANGGESHANGCHUAN_FANG_RENT = 5887 + 1;

    //访客登记
    public static final int FROM_TYPE_VISITORREGISTRATION = 5375+1;

    /**
     * 0x1702 is 5890 in decimal.
     */
    public static final int FROM_TYPE_FOLLOWMOVABLE=0x1702;

    /**
     * 1<<11 is 2048.
     */
    public static final int FROM_TYPE_SAFEEDUCATION= (1<<11);


    /**
     * 0x1100 is 4352 and 0x1200 is 4608. Both post a JSON message instead of returning a result.
     */
    public static final int FROM_TYPE_CHILDRENMESS= 0x1100;
    public static final int FROM_TYPE_CHILDRENACTION= 0x1200;



    /**
     * Forwarded as "type" only when the FROM_TYPE_JINGSHEN branch opens its list screen.
     */
    private int type;
    /**
     * For the FROM_TYPE_JINGSHEN and FROM_TYPE_CHILD branches, 0 means the term goes back to the
     * caller, and any other value opens a list screen instead. It stays 0 when the extra is
     * absent.
     */
    private int back;

    private String hint;
    /**
     * areaId is read from "areaId" but forwarded under the key "areaID". orgname is forwarded only
     * by the FROM_TYPE_ORG branch.
     */
    private String areaId,orgname;
    /**
     * Only the toolbar path of the 257 branch forwards this; the history-row path does not.
     */
    private boolean isSB;
    /**
     * id goes to the staff-add screens. enterpriseRefId goes only to OrgStaffAddActivity.
     */
    private String id,enterpriseRefId;
    /**
     * Embedded in the two WANGGESHANGCHUAN_FANG messages. Bundle.getInt gives 0 when the extra is
     * missing.
     */
    private int flags;

    /**
     * The default of 256 survives only when the intent has no extras. Otherwise init overwrites it
     * with getInt(FROM_TYPE), which yields 0 when that key is absent. No case matches 0, so a
     * toolbar search then only saves history, and a row tap only closes the screen.
     */
    private int currentFromType = 1<<8;

    /**
     * Runs the setup steps in a fixed order: create the DAO, install the toolbar view, find the
     * search box, read the extras, then bind the history. The search box must exist before a hint
     * can be applied to it.
     */
    @Override
    protected void init() {
        searchDao = new SearchDao(this);
        list = new ArrayList<>();
        setCustomView(R.layout.view_search_top);
        edtValue = (EditText) findViewById(R.id.edtValue);
        // Drops focus from the search box when the screen opens.
        edtValue.clearFocus();
        // Extras are optional. Without them every field keeps its default, including
        // currentFromType at 256.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if(bundle.containsKey("id")){
                id = bundle.getString("id");
            }
            if(bundle.containsKey("back")){
                back = bundle.getInt("back");
            }
            if(bundle.containsKey("areaId")){
                areaId = bundle.getString("areaId");
            }
            if(bundle.containsKey("hint")){
               hint = bundle.getString("hint");
               // A null or empty hint leaves the hint defined by the layout in place.
               if(!StringUtils.isEmpty(hint))
               {
                   edtValue.setHint(hint);
               }
            }
            if(bundle.containsKey("isSB")){
                isSB = bundle.getBoolean("isSB");
            }
            if(bundle.containsKey("type")){
                type = bundle.getInt("type");
            }
            // Read without a containsKey check, unlike the keys above, so a missing key resets the
            // route code to 0. The same applies to flags, and orgname and enterpriseRefId become
            // null.
            currentFromType = bundle.getInt(FROM_TYPE);
            orgname = bundle.getString("orgname");
            enterpriseRefId = bundle.getString("enterpriseRefId");
            flags = bundle.getInt("flags");
        }
        list = searchDao.getAllList();
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(list);
        // Adds a row divider. The arguments are passed straight to the library's
        // DividerItemDecoration.
        recyclerView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this,
                1, true));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds the menu through the toolbar manager, which is where the R.id.tb_add action comes
        // from.
        mToolbarManager.createMenu(R.menu.menu_search);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the R.id.tb_add action is handled here. Any other item id goes straight to the
        // superclass.
        if (item.getItemId() == R.id.tb_add) {
            // Trimmed first, so the text "  abc " is stored and sent as "abc".
            String strValue = edtValue.getText().toString().trim().replace("", "");
            Bundle bundle = new Bundle();
            bundle.putString("value", strValue);
            // A blank term is not saved to history, but it is still placed under "value" and
            // dispatched below.
            if (!StringUtils.isEmpty(strValue)) {
                SearchHistroy histroy = new SearchHistroy();
                histroy.setName(strValue);
                searchDao.add(histroy);
            }

            // Picks the action by the launch route code. Every case that is handled here ends with
            // finish, so the search screen does not stay on the back stack.
            switch (currentFromType){

                // Result-returning branch: the caller gets RESULT_OK with the term under "value"
                // in the result intent's extras.
                case  FROM_TYPE_ELCTRONICRESIDENCE_AUTH:
                {

                    Intent intent6 = new Intent();
                    intent6.putExtras(bundle);
                    setResult(RESULT_OK, intent6);
                    finish();
                }


                break;
                case FROM_TYPE_ZIXUN:case FROM_TYPE_CROW:
                {

                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;

                // Opens the company result screen through the base activity's class/title/Bundle
                // helper, passing the term along, then closes this screen.
                case  FROM_TYPE_COMPANY:
                    startActivity(CompanySearchResultActivity.class, "查询结果", bundle);   finish();
                    break;
                // The literal 1<<9 equals FROM_TYPE_YECHE (512), so this label is that code.
                case 1<<9://业车
                    Intent intent2 = new Intent();
                    intent2.putExtras(bundle);
                    setResult(RESULT_OK,intent2);
                    finish();
                    break;
                // The literal 1<<10 equals FROM_TYPE_PERSONAUTH (1024).
                case  1<<10://个人认证类型
                    Intent intent4 = new Intent();
                    intent4.putExtras(bundle);
                    setResult(RESULT_OK,intent4);
                    finish();
                    break;

                case  FROM_TYPE_JINGSHEN:
                {
                    // With back == 0 only a result is set. With any other value the term, the area
                    // id and the type go to the list screen, and the caller receives no result
                    // from this screen.
                    if(back == 0) {
                        Intent intent3 = new Intent();
                        intent3.putExtras(bundle);
                        setResult(RESULT_OK, intent3);
                    }
                    else
                    {
                        bundle.putString("areaID",areaId);
                        bundle.putInt("type",type);
                        startActivity(JingShenCircleListActivity.class, "查询结果", bundle);
                    }
                    finish();
                }

                break;

                case  FROM_TYPE_CHILD:
                {
                    if(back == 0) {
                        Intent intent3 = new Intent();
                        intent3.putExtras(bundle);
                        setResult(RESULT_OK, intent3);
                    }
                    else
                    {
                        // Marks the child list screen as opened from this search, with "userType"
                        // set to "back".
                        bundle.putString("userType","back");
                        startActivity(ChildrenListActivity.class, "查询结果", bundle);
                    }
                    finish();
                }

                break;
                case  FROM_TYPE_COMPANY_AUTH:
                {
                    Intent intent5 = new Intent();
                    intent5.putExtras(bundle);
                    setResult(RESULT_OK, intent5);
                    finish();
                }
                break;

                // Adds the organisation id, name and enterprise reference to the term before
                // opening the staff-add screen.
                case FROM_TYPE_ORG:
                    bundle.putString("id",id);
                    bundle.putString("orgname",orgname);
                    bundle.putString("enterpriseRefId",enterpriseRefId);
                    startActivity(OrgStaffAddActivity.class,"员工添加",bundle);
                    finish();
                    break;
                // 257 is (1<<8)|1 and has no named constant. It opens StaffAdd with the term, id
                // and isSB.
                case  257:
                    bundle.putString("id",id);
                    bundle.putBoolean("isSB",isSB);
                    startActivity(StaffAdd.class,"员工添加",bundle);
                    finish();
                    break;

                case  FROM_TYPE_POLICE:
                {
                    Intent intent7 = new Intent();
                    intent7.putExtras(bundle);
                    setResult(RESULT_OK, intent7);
                    finish();

                }
                break;
                case  FROM_TYPE_FOODSAFE:
                {

                    Intent intent9 = new Intent();
                    intent9.putExtras(bundle);
                    setResult(RESULT_OK, intent9);
                    finish();

                }
                break;
                case  FROM_TYPE_FIREDRILL:
                {
                    Intent intent10 = new Intent();
                    intent10.putExtras(bundle);
                    setResult(RESULT_OK, intent10);
                    finish();
                }
                break;
                // Instead of returning a result, posts {"type":"chuzu","key":term,"flags":flags}
                // as a JSON string through the RefreshSender singleton. Because finish follows
                // without setResult, the caller sees Android's default RESULT_CANCELED.
                case FROM_TYPE_WANGGESHANGCHUAN_FANG_RENT:
                {
                    JSONObject object = new JSONObject();
                    object .put("type", "chuzu");
                    object.put("key",strValue);
                    object.put("flags",flags);
                    RefreshSender.getInstances().sendMessage(object.toJSONString());
                    finish();
                }
                break;
                // Same message shape as the case above, but with "type" set to "zizhu".
                case FROM_TYPE_WANGGESHANGCHUAN_FANG_ZIZHU:
                {
                    JSONObject object = new JSONObject();
                    object .put("type", "zizhu");
                    object.put("key",strValue);
                    object.put("flags",flags);
                    RefreshSender.getInstances().sendMessage(object.toJSONString());
                    finish();
                }
                break;
                // This and the following result cases up to FROM_TYPE_SAFEEDUCATION are identical:
                // RESULT_OK with "value", then finish.
                case FROM_TYPE_WANGGESHANGCHUAN_REN:
                {
                    Intent intent16 = new Intent();
                    intent16.putExtras(bundle);
                    setResult(RESULT_OK, intent16);
                    finish();
                }
                break;
                case FROM_TYPE_WANGGESHANGCHUAN_WUSHI:
                {
                    Intent intent16 = new Intent();
                    intent16.putExtras(bundle);
                    setResult(RESULT_OK, intent16);
                    finish();
                }
                break;
                case FROM_TYPE_PATRANDOM:
                {
                    Intent intent16 = new Intent();
                    intent16.putExtras(bundle);
                    setResult(RESULT_OK, intent16);
                    finish();
                }
                break;
                case FROM_TYPE_VISITORREGISTRATION:
                {
                    Intent intent16 = new Intent();
                    intent16.putExtras(bundle);
                    setResult(RESULT_OK, intent16);
                    finish();
                }
                break;
                case FROM_TYPE_FOLLOWMOVABLE:
                {
                    Intent intent16 = new Intent();
                    intent16.putExtras(bundle);
                    setResult(RESULT_OK, intent16);
                    finish();
                }
                break;

                case FROM_TYPE_SCHOOLBUSLOCATION:
                {
                    Intent intent16 = new Intent();
                    intent16.putExtras(bundle);
                    setResult(RESULT_OK, intent16);
                    finish();
                }
                break;

                case FROM_TYPE_SCHOOLXUNLUO:
                {
                    Intent intent16 = new Intent();
                    intent16.putExtras(bundle);
                    setResult(RESULT_OK, intent16);
                    finish();
                }
                break;
                case FROM_TYPE_SAFEEDUCATION:
                {
                    Intent intent16 = new Intent();
                    intent16.putExtras(bundle);
                    setResult(RESULT_OK, intent16);
                    finish();
                }
                break;
                // Posts {"type":"childrenaction","school":term} with no flags, then closes without
                // setting a result.
                case FROM_TYPE_CHILDRENACTION: {
                    JSONObject objects = new JSONObject();
                    objects.put("type", "childrenaction");
                    objects.put("school", strValue);
                    RefreshSender.getInstances().sendMessage(objects.toJSONString());;
                    finish();
                }
                break;
                // Same as the case above, but with "type" set to "childrenmess".
                case FROM_TYPE_CHILDRENMESS: {
                    JSONObject objects = new JSONObject();
                    objects.put("type", "childrenmess");
                    objects.put("school", strValue);
                    RefreshSender.getInstances().sendMessage(objects.toJSONString());;
                    finish();

                }
                break;
            }
        }

        // The superclass result is returned for every item, including after this screen has called
        // finish.
        return super.onOptionsItemSelected(item);
    }

    /**
     * There is one row layout for all history rows. It is inflated with the parent for layout
     * params but not attached, because the RecyclerView attaches it.
     */
    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_serch_history, parent, false);

        return new MyViewHolder(view);
    }



    /**
     * Fills one history row and installs its tap handler. The last row also gets the clear-all
     * button.
     */
    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) baseViewHolder;
        // final so that the click listener below can capture this row's entry.
        final SearchHistroy histroy = list.get(position);
        holder.txtV.setText(histroy.getName());

        // Set again on every bind, so a recycled row view always dispatches the entry at its
        // current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("value", histroy.getName());
                // The tapped entry is handed back to SearchDao.add before dispatching.
                searchDao.add(histroy);
                // Mirrors the toolbar switch, using the stored name in place of the typed text.
                // The finish after the switch closes the screen even in branches that do not call
                // finish themselves.
                switch (currentFromType){

                    case  FROM_TYPE_ELCTRONICRESIDENCE_AUTH:
                    {

                        Intent intent6 = new Intent();
                        intent6.putExtras(bundle);
                        setResult(RESULT_OK, intent6);
                        finish();
                    }


                    break;
                    // There is no finish inside this block. The screen closes through the finish
                    // after the switch.
                    case FROM_TYPE_ZIXUN:case FROM_TYPE_CROW:
                    {

                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                    }

                    break;
                    // Opens the company result screen; the closing finish comes after the switch.
                    case  FROM_TYPE_COMPANY:
                        startActivity(CompanySearchResultActivity.class, "查询结果", bundle);
                        break;
                    case 1<<9://业车
                        Intent intent2 = new Intent();
                        intent2.putExtras(bundle);
                        setResult(RESULT_OK,intent2);
                        break;
                    case  1<<10://个人认证类型
                        Intent intent4 = new Intent();
                        intent4.putExtras(bundle);
                        setResult(RESULT_OK,intent4);
                        finish();
                        break;

                    case  FROM_TYPE_JINGSHEN:
                    {
                        if(back == 0) {
                            Intent intent3 = new Intent();
                            intent3.putExtras(bundle);
                            setResult(RESULT_OK, intent3);
                        }
                        else
                        {
                            bundle.putString("areaID",areaId);
                            bundle.putInt("type",type);
                            startActivity(JingShenCircleListActivity.class, "查询结果", bundle);
                        }
                        finish();
                    }

                    break;

                    // With back == 0 this sets a result, otherwise it opens the child list. Either
                    // way the screen is closed by the finish after the switch.
                    case  FROM_TYPE_CHILD:
                    {
                        if(back == 0) {
                            Intent intent3 = new Intent();
                            intent3.putExtras(bundle);
                            setResult(RESULT_OK, intent3);
                        }
                        else
                        {
                            bundle.putString("userType","back");
                            startActivity(ChildrenListActivity.class, "查询结果", bundle);
                        }
                    }

                    break;
                    case  FROM_TYPE_COMPANY_AUTH:
                    {
                        Intent intent5 = new Intent();
                        intent5.putExtras(bundle);
                        setResult(RESULT_OK, intent5);
                        finish();
                    }
                    break;


                    case FROM_TYPE_ORG:
                        bundle.putString("id",id);
                        bundle.putString("orgname",orgname);
                        bundle.putString("enterpriseRefId",enterpriseRefId);
                        startActivity(OrgStaffAddActivity.class,"员工添加",bundle);
                        finish();
                        break;
                    // From a history row this branch forwards only id, together with the term.
                    case  257:
                        bundle.putString("id",id);
                        startActivity(StaffAdd.class,"员工添加",bundle);
                        break;

                    case  FROM_TYPE_POLICE:
                    {
                        Intent intent7 = new Intent();
                        intent7.putExtras(bundle);
                        setResult(RESULT_OK, intent7);
                        finish();

                    }
                    break;
                    case  FROM_TYPE_FIREDRILL:
                    {
                        Intent intent10 = new Intent();
                        intent10.putExtras(bundle);
                        setResult(RESULT_OK, intent10);
                        finish();
                    }
                    break;
                    // The "key" here is the tapped entry's name rather than the search box text.
                    case FROM_TYPE_WANGGESHANGCHUAN_FANG_RENT:
                    {
                        JSONObject object = new JSONObject();
                        object .put("type", "chuzu");
                        object.put("key",histroy.getName());
                        object.put("flags",flags);
                        RefreshSender.getInstances().sendMessage(object.toJSONString());
                        finish();
                    }
                    break;
                    case FROM_TYPE_WANGGESHANGCHUAN_FANG_ZIZHU:
                    {
                        JSONObject object = new JSONObject();
                        object .put("type", "zizhu");
                        object.put("key",histroy.getName());
                        object.put("flags",flags);
                        RefreshSender.getInstances().sendMessage(object.toJSONString());
                        finish();
                    }
                    break;
                    case FROM_TYPE_WANGGESHANGCHUAN_REN:
                    {
                        Intent intent16 = new Intent();
                        intent16.putExtras(bundle);
                        setResult(RESULT_OK, intent16);
                        finish();
                    }
                    break;
                    case FROM_TYPE_WANGGESHANGCHUAN_WUSHI:
                    {
                        Intent intent16 = new Intent();
                        intent16.putExtras(bundle);
                        setResult(RESULT_OK, intent16);
                        finish();
                    }
                    break;
                    case FROM_TYPE_PATRANDOM:
                    {
                        Intent intent16 = new Intent();
                        intent16.putExtras(bundle);
                        setResult(RESULT_OK, intent16);
                        finish();
                    }
                    break;
                    case FROM_TYPE_VISITORREGISTRATION:
                    {
                        Intent intent16 = new Intent();
                        intent16.putExtras(bundle);
                        setResult(RESULT_OK, intent16);
                        finish();
                    }
                    break;
                    case FROM_TYPE_FOLLOWMOVABLE:
                    {
                        Intent intent16 = new Intent();
                        intent16.putExtras(bundle);
                        setResult(RESULT_OK, intent16);
                        finish();
                    }
                    break;
                    case FROM_TYPE_SCHOOLBUSLOCATION:
                    {
                        Intent intent16 = new Intent();
                        intent16.putExtras(bundle);
                        setResult(RESULT_OK, intent16);
                        finish();
                    }
                    break;
                    case FROM_TYPE_SCHOOLXUNLUO:
                    {
                        Intent intent16 = new Intent();
                        intent16.putExtras(bundle);
                        setResult(RESULT_OK, intent16);
                        finish();
                    }
                    break;
                    case FROM_TYPE_SAFEEDUCATION:
                    {
                        Intent intent16 = new Intent();
                        intent16.putExtras(bundle);
                        setResult(RESULT_OK, intent16);
                        finish();
                    }
                    break;
                    case FROM_TYPE_CHILDRENACTION: {
                        JSONObject objects = new JSONObject();
                        objects.put("type", "childrenaction");
                        objects.put("school", histroy.getName());
                        RefreshSender.getInstances().sendMessage(objects.toJSONString());;
                        finish();
                    }
                    break;
                    case FROM_TYPE_CHILDRENMESS: {
                        JSONObject objects = new JSONObject();
                        objects.put("type", "childrenmess");
                        objects.put("school", histroy.getName());
                        RefreshSender.getInstances().sendMessage(objects.toJSONString());;
                        finish();

                    }
                    break;
                }


                // Runs after whichever case matched, and also when none matched, so a tap on a
                // history row always closes the screen.
                finish();
            }
        });

        // Only the last row shows the clear button. For a list of 3 entries, only position 2 shows
        // it.
        if (position == list.size() - 1) {
            holder.btnClean.setVisibility(View.VISIBLE);
            holder.btnClean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletes stored history first, then empties the shared in-memory list.
                    // Passing the now-empty list to setDataSource again makes the list show no
                    // rows.
                    searchDao.deteAll();
                    list.clear();
                    recyclerView.setDataSource(list);
                }
            });
        } else {
            // Row views are recycled, so a view that once served as the last row must have its
            // button hidden again here.
            holder.btnClean.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the text view and clear button for one history row. Clicks are wired in onBindData
     * rather than through the holder's own callbacks.
     */
    private class MyViewHolder extends BaseViewHolder {

        private TextView txtV;
        private View btnClean;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtV = (TextView) itemView.findViewById(R.id.txtValue);
            btnClean = itemView.findViewById(R.id.btnClean);
        }

        /**
         * Left empty because the row click listener is attached in onBindData.
         */
        @Override
        public void onClick(View view) {

        }

        /**
         * Returning false leaves long presses unconsumed.
         */
        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }
}
