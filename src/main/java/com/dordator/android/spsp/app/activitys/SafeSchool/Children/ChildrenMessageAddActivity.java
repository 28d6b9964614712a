/*
 * Collects one child's record on a form and posts it to the server. Text is typed into edit
 * fields, the birth date comes from a date picker, and the sex comes from a bottom sheet listing
 * the sex word book. The pickers write their choice into the shared fields time and sexid as well
 * as into the visible text views. Submitting checks the required fields in form order, shows a
 * toast for the first failure and stops there. If every check passes, it posts all values and
 * closes the activity once the server reports success.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.Children;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.material.app.BottomSheetDialog;
import com.dordator.android.material.drawable.ThemeDrawable;
import com.dordator.android.material.util.ViewUtil;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.app.utils.WordBookFactory;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

import java.util.Calendar;

/**
 * 添加环校儿童的信息
 *
 */

@ContentView(R.layout.activity_childmess_add)
public class ChildrenMessageAddActivity extends BaseTackPhotoActivity {

    @ViewInject(R.id.childmess_name)
    private EditText childmess_name;//姓名
    @ViewInject(R.id.childmess_school)
    private TextView childmess_school;//学校
    @ViewInject(R.id.childmess_birthtime)
    private TextView childmess_birthtime;//出生日期

    @ViewInject(R.id.childmess_sex)
    private TextView childmess_sex;//性别

    @ViewInject(R.id.childmess_nianji)
    private EditText childmess_nianji;//所在年级

    @ViewInject(R.id.childmess_class)
    private EditText childmess_class;//所在班级

    @ViewInject(R.id.childmess_fathername)
    private EditText childmess_fathername;//父亲姓名

    @ViewInject(R.id.childmess_fatherphone)
    private EditText childmess_fatherphone;//父亲电话

    @ViewInject(R.id.childmess_mathername)
    private EditText childmess_mathername;//母亲姓名

    @ViewInject(R.id.childmess_matherphone)
    private EditText childmess_matherphone;//母亲电话

    @ViewInject(R.id.childmess_jianhuperson)
    private EditText childmess_jianhuperson;//监护人

    @ViewInject(R.id.childmess_jianhurenphone)
    private EditText childmess_jianhurenphone;//监护人联系方式

    @ViewInject(R.id.childmess_beizhu)
    private EditText childmess_beizhu;//备注

    /**
     * Created with the current time when the activity is built and never changed afterwards, so
     * every date picker opens on that same day.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Holds the most recently shown date picker; each tap on the birth date row builds a new one.
     */
    private Dialog dialog1 = null;

    /**
     * Formatted birth date written by the picker listener, in the same text as
     * childmess_birthtime.
     */
    private String time;
    /**
     * The "value" of the chosen sex entry; this, not the displayed sex name, is what gets
     * submitted.
     */
    private String sexid;
    /**
     * Kept as a field so the row click listener inside setsex can dismiss the sheet after a
     * choice.
     */
    private BottomSheetDialog mBottomSheetDialog;


    @Override
    protected void init() {

    }

    /**
     * 出生日期
     * @param view
     */
    @Event(2131233430)
    private  void  setrl_childmess_birthtime(View view){
        // DatePicker reports month from zero, so each branch adds 1 before printing; month index 2
        // with day 5 ends in "-03-05", while month index 10 with day 12 ends in "-11-12".
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // 月和日补零，格式 yyyy-MM-dd
                if (month + 1 > 9) {
                    // Month already has two digits here, so only the day may need a leading zero.
                    if (dayOfMonth > 9) {
                        time = year + "-" + (month + 1) + "-" + dayOfMonth;
                        childmess_birthtime.setText(time);
                    } else {
                        time = year + "-" + (month + 1) + "-0" + dayOfMonth;
                        childmess_birthtime.setText(time);
                    }
                } else {
                    // Month needs a leading zero in this branch; the day check repeats the same
                    // two cases.
                    if (dayOfMonth > 9) {
                        time = year + "-0" + (month + 1) + "-" + dayOfMonth;
                        childmess_birthtime.setText(time);
                    } else {
                        time = year + "-0" + (month + 1) + "-0" + dayOfMonth;
                        childmess_birthtime.setText(time);
                    }
                }
            }
        };

        // Starts at the year, month and day of the calendar field, not at the last chosen date.
        dialog1 = new DatePickerDialog(
                this, dateListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        dialog1.show();


    }


    /**
     * 性别
     * @param view
     */
    @Event(2131233431)
    private void setrl_childmess_sex(View view){
        // Builds and shows a fresh bottom sheet on each tap.
        setsex();

    }


    private void setsex() {
        // A new sheet replaces the field each time, so the dismiss call in the row listener always
        // closes the sheet currently shown.
        mBottomSheetDialog = new BottomSheetDialog(this, R.style.Material_App_BottomSheetDialog);
        View v = LayoutInflater.from(this).inflate(R.layout.sex_type, null);
        ViewUtil.setBackground(v, new ThemeDrawable(R.array.bg_window));
        final RecyclerView recyclerView=(RecyclerView)v.findViewById(R.id.recyclerView);
        // A grid with one column lays the choices out as a single vertical list.
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this,1));
        // The word book array is both the table's data source and the lookup used when binding, so
        // row position maps straight to an entry.
        final JSONArray arr = WordBookFactory.SexBookInstanse().getBookArray();
        recyclerView.setDataSource(arr);
        recyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View inflate = LayoutInflater.from(ChildrenMessageAddActivity.this).inflate(R.layout.list_item_area, null, false);
                return new SexViewHolder(inflate);
            }

            @Override
            public void onBindData(BaseViewHolder holder, int position) {
                SexViewHolder viewHolder = (SexViewHolder)holder;
                // Each entry supplies "name" for display and "value" for submission.
                final JSONObject object=(JSONObject) arr.get(position);
                viewHolder.txtTitle.setText(object.getString("name"));
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets the visible name that setcommit checks and the sexid that it sends,
                        // then closes the sheet.
                        childmess_sex.setText(object.getString("name"));
                        sexid = object.getString("value");
                        mBottomSheetDialog.dismiss();
                    }
                });
            }
        });
        mBottomSheetDialog.contentView(v).show();
    }

    /**
     * Row holder for the sex list; its own click handlers do nothing, because the click listener
     * is set on itemView in onBindData.
     */
    private class SexViewHolder extends BaseViewHolder {
        private TextView txtTitle;

        public SexViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTilte);

        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }

    /**
     * 提交的点击事件
     * @param view
     */
    @Event(R.id.childmess_commit)
    private void setcommit(View view){

        // Each required field below is trimmed, then checked in form order; the first empty or
        // badly formed one shows its toast and returns before any request is built.
        String name = childmess_name.getText().toString().trim();
        if(StringUtils.isEmpty(name)){
            showCustomToast("请输入姓名");
            return;
        }
        String  school =childmess_school.getText().toString().trim();
        // 学校可选，没输入也行

        String  birthtime =childmess_birthtime.getText().toString().trim();
        if(StringUtils.isEmpty(birthtime)){
            showCustomToast("请选择出生日期");
            return;
        }

        // Only the sex sheet sets this text, and it sets sexid at the same time.
        String  sex =childmess_sex.getText().toString().trim();
        if(StringUtils.isEmpty(sex)){
            showCustomToast("请选择性别");
            return;
        }

        String  nianji =childmess_nianji.getText().toString().trim();
        if(StringUtils.isEmpty(nianji)){
            showCustomToast("请输入所在年级");
            return;
        }

        String  mclass =childmess_class.getText().toString().trim();
        if(StringUtils.isEmpty(mclass)){
            showCustomToast("请输入所在班级");
            return;
        }

        String  fathername =childmess_fathername.getText().toString().trim();
        if(StringUtils.isEmpty(fathername)){
            showCustomToast("请输入父亲姓名");
            return;
        }

        String  fatherphone = childmess_fatherphone.getText().toString().trim();
        if(StringUtils.isEmpty(fatherphone)){
            showCustomToast("请输入父亲联系电话");
            return;
        }

        // A number passes if it matches either PhoneUtils.isPhone or PhoneUtils.isMobileNO; the
        // toast appears only when both checks fail.
        if(!PhoneUtils.isPhone(fatherphone)){
            if(!PhoneUtils.isMobileNO(fatherphone)){
                showCustomToast("父亲联系电话格式不正确");
                return;
            }

        }

        String  mathername =childmess_mathername.getText().toString().trim();
        if(StringUtils.isEmpty(mathername)){
            showCustomToast("请输入母亲姓名");
            return;
        }

        String  matherphone = childmess_matherphone.getText().toString().trim();
        if(StringUtils.isEmpty(matherphone)){
            showCustomToast("请输入母亲联系电话");
            return;

        }

        // Same either-or phone check as for the father's number.
        if(!PhoneUtils.isPhone(matherphone)){
            if(!PhoneUtils.isMobileNO(matherphone)){
                showCustomToast("母亲联系电话格式不正确");
                return;
            }

        }

        String  jianhuperson =childmess_jianhuperson.getText().toString().trim();
        if(StringUtils.isEmpty(jianhuperson)){
            showCustomToast("请输入家里监护人");
            return;
        }

        String  jianhurenphone = childmess_jianhurenphone.getText().toString().trim();
        if(StringUtils.isEmpty(jianhurenphone)){
            showCustomToast("请输入监护人联系方式");
            return;
        }

        // Same either-or phone check for the guardian's contact number.
        if(!PhoneUtils.isPhone(jianhurenphone)){
            if(!PhoneUtils.isMobileNO(jianhurenphone)){
                showCustomToast("监护人联系方式格式不正确");
                return;
            }

        }

        String beizhu = childmess_beizhu.getText().toString().trim();
        //备注可选输入也行，不输入也行

        EGRequestParams params=new EGRequestParams();
        // Thirteen values are added in form order, including the optional school and note, which
        // may be empty.
        params.addBodyParameter("",name);
        params.addBodyParameter("",school);
        params.addBodyParameter("",birthtime);
        // Sends the stored sexid rather than the sex text shown on screen.
        params.addBodyParameter("",sexid);
        params.addBodyParameter("",nianji);
        params.addBodyParameter("",mclass);
        params.addBodyParameter("",fathername);
        params.addBodyParameter("",fatherphone);
        params.addBodyParameter("",mathername);
        params.addBodyParameter("",matherphone);
        params.addBodyParameter("",jianhuperson);
        params.addBodyParameter("",jianhurenphone);
        params.addBodyParameter("",beizhu);

        // On success the toast is shown and finish closes the form; complete does nothing.
        HttpUtil.post(this, UrlConfig.tfGridPerson_list, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                showSuccess("提交成功");
                finish();
            }

            @Override
            public void complete(String result) {

            }
        });

    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding keeps the base photo activity's result handling in place.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
