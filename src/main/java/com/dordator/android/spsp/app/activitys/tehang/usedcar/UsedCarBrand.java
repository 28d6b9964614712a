/*
 * Shows a brand picker list grouped by the pinyin initial of each brand name, with a side letter
 * bar, a pinned section header and a tap that returns the chosen brand. init sets up an empty list
 * and adapter. Each onResume posts to the brand endpoint, and the success callback groups and
 * sorts the result, then rebuilds the adapter through updataview. SourceDateList is shared state:
 * the item-click handler indexes into it by list position, so it has to stay the same list the
 * current adapter was built from.
 */
package com.dordator.android.spsp.app.activitys.tehang.usedcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.view.SideBar;
import com.dordator.android.spsp.app.adapters.BrandSortAdapter;
import com.dordator.android.spsp.app.models.MyBrandListSortModel;
import com.dordator.android.spsp.base.utils.CharacterParser;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 二手车品牌选择
 */
@ContentView(R.layout.activity_carbrand)
public class UsedCarBrand extends BaseAppActivity {
    @ViewInject(R.id.country_lvcountry)
    private ListView sortListView;
    @ViewInject(R.id.sidrbar)
    private SideBar sideBar;
    @ViewInject(R.id.top_char)
    private TextView xuanfaText;
    @ViewInject(R.id.top_layout)
    private LinearLayout xuanfuLayout;
    @ViewInject(R.id.dialog)
    private TextView dialog;
    /**
     * Rebuilt on every successful load; the side bar and scroll listeners read it through the
     * field, so they always use the newest adapter.
     */
    private BrandSortAdapter adapter;
    private CharacterParser characterParser;
    private List<MyBrandListSortModel> SourceDateList;
    private PinyinComparator pinyinComparator;
    /**
     * Starts at -1 so the first onScroll call always sees a change and fills the pinned header.
     */
    private int lastFirstVisibleItem = -1;
    @Override
    protected void init() {
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar.setTextView(dialog);
        SourceDateList = new ArrayList<MyBrandListSortModel>();


        // On an empty input, filledData returns a new empty list, so the adapter starts empty
        // until getData fills it.
        SourceDateList = filledData(SourceDateList);
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new BrandSortAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back to this screen fetches the brand list again.
        getData();
    }

    private void initEvent() {
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // The code treats -1 as no row with that letter; the list then stays where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bundle = new Bundle();
                // position indexes SourceDateList directly, which lines up with the rows because
                // the adapter was built from this same list.
                bundle.putString("brandname", SourceDateList.get(position).getName());
                bundle.putString("type", "CarBrand");
                bundle.putString("id", SourceDateList.get(position).getValue());

                Intent intent = new Intent();
                intent.putExtras(bundle);

                // The caller receives brandname, the fixed type "CarBrand" and an id taken from
                // the model's value, and then this screen closes.
                setResult(RESULT_OK, intent);

                finish();
            }
        });

        // Keeps the pinned header showing the first visible row's section, and pushes it up when
        // the next section's first row reaches it.
        sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 当前firstVisibleItem处于的分类
                int section = adapter.getSectionForPosition(firstVisibleItem);
                //下一分类的position
                int nextSecPosition = -1;
                // 下一分类在整个ListView中的position（通过这个判断是不是要吸顶）
                //并不是所有的分类在一开始都能找到下一项，需要循环查找
                if (!String.valueOf((char) section).equals(" ")) {
                    // Walks forward up to 25 letter codes to find the next section that has rows.
                    // For example, if the first row is in C, there are no D or E rows and the
                    // first F row is at 12, nextSecPosition becomes 12. If nothing is found by i
                    // == 25, the next row is taken as the start of a new section. The blank
                    // section skips the search and keeps -1.
                    for (int i = 1; i < 26; i++) {
                        if (adapter.getPositionForSection(section + i) != -1) {
                            nextSecPosition = adapter.getPositionForSection(section + i);
                            break;
                        }
                        if (i == 25) {
                            nextSecPosition = firstVisibleItem + 1;
                        }
                    }
                }
                // Only when the first visible row changes, the header's offset is reset and it
                // shows the current section, read as a character code.
                if (firstVisibleItem != lastFirstVisibleItem && adapter.getCount() > 0) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) xuanfuLayout
                            .getLayoutParams();
                    params.topMargin = 0;
                    xuanfuLayout.setLayoutParams(params);
                    xuanfaText.setText(String.valueOf((char) section));
                }




                /**
                 * 关键点一：获取下一项的分类与当前第一个可见item的分类比较
                 * 如果不相同，则判断出下一项的分类的首字母已经占据标题的位置
                 */

                if (nextSecPosition == firstVisibleItem + 1) {
                    // Runs only when the row right after the first visible one starts a new
                    // section, that is, when the next group is about to reach the pinned header.
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = xuanfuLayout.getHeight();
                        //关键点三：判断触发点是不是已经到达悬浮title底边
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) xuanfuLayout
                                .getLayoutParams();
                        //关键点四：当悬浮titile底边小于触发点并且没有完全滚动出去
                        if (bottom < titleHeight) {
                            // The offset is negative and equals how far the first row's bottom
                            // sits above the header's bottom. For example, a 60 px header with the
                            // row bottom at 20 gives topMargin -40, so the header slides up with
                            // the row.
                            float pushedDistance = bottom - titleHeight;
                            //关键点五：将悬浮title随下一分类向上推出
                            params.topMargin = (int) pushedDistance;
                            xuanfuLayout.setLayoutParams(params);
                        } else {
                            // When the row bottom is at or below the header height, the header is
                            // restored only if it had been moved, which avoids needless layout
                            // requests.
                            if (params.topMargin != 0) {
                                params.topMargin = 0;
                                xuanfuLayout.setLayoutParams(params);
                            }
                        }
                    }
                }
                // Remembered so the header text is reset only once per change of the first row.
                lastFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    /**
     * Order of the letter groups used by filledData: A to Z, then the blank group for names whose
     * pinyin does not start with a letter.
     */
    private String[] strzimu = new String[]{"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", " "};
    String staus = "";

    void getData() {
        EGRequestParams params = new EGRequestParams();
        HttpUtil.post(this, UrlConfig.USED_CAR_BRAND, params, new HttpUtil.Ok() {
            @Override
            public void success(String json) {
                // Replaces the shared list with the parsed response. Grouping and sorting are
                // skipped when it is empty, but the view is still rebuilt.
                SourceDateList = JSON.parseArray(json, MyBrandListSortModel.class);
                if (SourceDateList.size() > 0) {
                    SourceDateList = filledData(SourceDateList);
                    Collections.sort(SourceDateList, pinyinComparator);
                }
                updataview();
            }

            @Override
            public void complete(String json) {

            }
        });
    }

    private void updataview() {
        // A new adapter over the new list, so item positions and section lookups match
        // SourceDateList again.
        adapter = new BrandSortAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
        //当前item第一个可见项所在的分类
        int section = adapter.getSectionForPosition(0);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) xuanfuLayout
                .getLayoutParams();
        params.topMargin = 0;
        xuanfuLayout.setLayoutParams(params);
        xuanfaText.setText(String.valueOf((char) section));
    }

    /**
     * 为ListView填充数据，按首字母分组排列
     */
    private List<MyBrandListSortModel> filledData(List<MyBrandListSortModel> date) {
        List<MyBrandListSortModel> mSortList = new ArrayList<MyBrandListSortModel>();
        List<MyBrandListSortModel> list_mSort = new ArrayList<MyBrandListSortModel>();
        // This is the same list as date, not a copy; the grouping loop reads sort letters through
        // it.
        List<MyBrandListSortModel> mSortListTemp = date;

        if (date.size() != 0) {
            for (int i = 0; i < date.size(); i++) {
                //汉字转换成拼音
                String pinyin = characterParser.getSelling(date.get(i).getName());
                // The pinyin initial is upper-cased, and anything outside A to Z goes to the blank
                // group.
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    date.get(i).setSortLetters(sortString.toUpperCase());
                } else {
                    date.get(i).setSortLetters(" ");

                }
            }
            // Makes one pass per entry of strzimu and appends the matching items in input order,
            // so the result is grouped A to Z and then blank. For example, initials B, A, blank, A
            // come out as A, A, B, blank.
            for (int i = 0; i < 26 + 1; i++) {
                MyBrandListSortModel mSortModel = new MyBrandListSortModel();
                for (int j = 0; j < date.size(); j++) {
                    int temp = (int) mSortListTemp.get(j).getSortLetters().charAt(0);
                    int temp_Zimu = (int) strzimu[i].charAt(0);
                    if (temp == temp_Zimu) {
                        mSortList.add(date.get(j));
                    }
                }
            }
        }


        return mSortList;

    }

    /**
     * Passed to Collections.sort after grouping. It returns -1 only when o1 is in a letter group
     * and o2 is in the blank group, and 1 for every other pair, including pairs in the same group.
     */
    public class PinyinComparator implements Comparator<MyBrandListSortModel> {

        @Override
        public int compare(MyBrandListSortModel o1, MyBrandListSortModel o2) {

            if (!o1.getSortLetters().equals(" ") && o2.getSortLetters().equals(" ")) {
                if (o1.getSortLetters().equals(" ") && !o2.getSortLetters().equals(" ")) {
                    return o1.getSortLetters().compareTo(o2.getSortLetters());
                }
                return -1;
            }
            return 1;
        }

    }

}
