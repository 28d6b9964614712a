/*
 * Shows brand models as rows built in code, each a letter header above a name. getView asks
 * getSectionForPosition for the row's first sort character, then asks getPositionForSection for
 * the first row with that character. It shows the header only when the two positions agree, so
 * each group's header appears once, above its first row. A Holder kept in the view's tag lets
 * recycled rows skip rebuilding.
 */
package com.dordator.android.spsp.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordator.android.spsp.app.models.MyBrandListSortModel;

import java.util.List;

/**
 * 二手车品牌列表（按拼音首字母分组）：每组第一行上方显示该组字母。
 * 分组值（section）是 sortLetters 首字符的字符码，非字母分组为 ' '。行视图在代码中构建。
 */
public class BrandSortAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyBrandListSortModel> list;

    public BrandSortAdapter(Context context, List<MyBrandListSortModel> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            holder.tvLetter = new TextView(mContext);
            holder.tvLetter.setBackgroundColor(Color.parseColor("#EEEEEE"));
            holder.tvLetter.setTextColor(Color.parseColor("#666666"));
            holder.tvLetter.setPadding(dp(15), dp(4), dp(15), dp(4));
            holder.tvName = new TextView(mContext);
            holder.tvName.setTextColor(Color.parseColor("#333333"));
            holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.tvName.setPadding(dp(15), dp(12), dp(15), dp(12));
            row.addView(holder.tvLetter, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(holder.tvName, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MyBrandListSortModel model = list.get(position);
        // 该行是所在分组的第一行时显示分组字母
        int section = getSectionForPosition(position);
        // Trace for sort letters A, A, B: row 0 finds section A first at 0 and shows its header,
        // row 1 also finds 0 and hides it, row 2 finds B first at 2 and shows it. Visibility is
        // set on both branches because a recycled row may carry the other state.
        if (position == getPositionForSection(section)) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(model.getSortLetters());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvName.setText(model.getName());
        return convertView;
    }

    /**
     * position 行所在分组的字符码；列表为空或该行没有首字母时为 ' '。
     */
    public int getSectionForPosition(int position) {
        // Out-of-range positions and a null list also fall back to the space code.
        if (list == null || position < 0 || position >= list.size()) {
            return ' ';
        }
        String letters = list.get(position).getSortLetters();
        if (letters == null || letters.length() == 0) {
            return ' ';
        }
        return letters.charAt(0);
    }

    /**
     * 分组（字符码）第一次出现的行号，没有该分组时为 -1。
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String letters = list.get(i).getSortLetters();
            if (letters != null && letters.length() > 0
                    && Character.toUpperCase(letters.charAt(0)) == section) {
                return i;
            }
        }
        return -1;
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: 15 dp at density 1.5 is 22.5, plus 0.5 is 23.0, truncated
        // to 23.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static class Holder {
        TextView tvLetter;
        TextView tvName;
    }
}
