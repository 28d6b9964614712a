/*
 * A FrameLayout that wraps a vertical RecyclerView and fills its rows from a fastjson JSONArray
 * without a hand-written adapter. The inner SimpleAdapter inflates the layout named by this view's
 * tag and hands each bound row to bindView. bindView walks the row's view tree, reads the fields
 * each child's tag asks for and calls the matching BaseShowValueImpl method. Data and the display
 * handler can be set in any order, but rows appear only after show() attaches the adapter.
 */
package com.dordator.android.spsp.app.widget.simpleRecyclerView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 不用写适配器的简单列表：行布局和每个控件显示的字段都写在布局里。
 * <ul>
 * <li>本控件的 android:tag 是行布局的名字（如 "item_friend_search"，即 R.layout.item_friend_search）；</li>
 * <li>行布局里要显示数据的控件，android:tag 写 "操作:字段1,字段2,..."：TextView 用 "text"，
 * ImageView 用 "head"（头像）或 "head2"（图片）。一个字段时传字符串，多个字段时传字符串数组，
 * 由 BaseShowValueImpl 的 textviewOpr_text / imageviewOpr_head / imageviewOpr_head2 显示。</li>
 * </ul>
 * 行数 = 数据源的大小；没找到行布局时每行是一个显示整条数据的 TextView。
 */
public class SimpleRecyclerView extends FrameLayout {

    private final RecyclerView recyclerView;
    private JSONArray dataSource;
    private BaseShowValueImpl baseShowValue;
    private final SimpleAdapter adapter = new SimpleAdapter();

    public SimpleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A default handler so rows still display when setBaseShowValue is never called.
        baseShowValue = new BaseShowValueImpl(context);
    }

    /**
     * 高度不受限时（放在 ScrollView 里）以 0 大小的 UNSPECIFIED 测量内部列表，排出全部行
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDataSource(JSONArray list) {
        this.dataSource = list;
        adapter.notifyDataSetChanged();
    }

    public void setBaseShowValue(BaseShowValueImpl baseShowValue) {
        this.baseShowValue = baseShowValue;
        adapter.notifyDataSetChanged();
    }

    /**
     * 开始显示（挂上适配器）
     */
    public void show() {
        // The first call attaches the adapter and later calls only refresh, so show() can be
        // repeated.
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private int itemLayoutId() {
        Object tag = getTag();
        if (tag == null) {
            return 0;
        }
        // getIdentifier returns 0 when no layout has that name, so a wrong tag gives plain
        // TextView rows. The lookup runs on every create and bind call.
        return getResources().getIdentifier(tag.toString(), "layout", getContext().getPackageName());
    }

    /**
     * 按控件的绑定说明把 obj 的字段交给 baseShowValue 显示
     */
    private void bindView(View view, JSONObject obj) {
        Object tag = view.getTag();
        // indexOf(':') > 0 requires a non-empty operation before the colon. A tag such as
        // "text:nickName, mobile" gives opr "text" and, after trim, the fields "nickName" and
        // "mobile".
        if (tag instanceof String && ((String) tag).indexOf(':') > 0) {
            String spec = (String) tag;
            String opr = spec.substring(0, spec.indexOf(':'));
            String[] fields = spec.substring(spec.indexOf(':') + 1).split(",");
            String[] values = new String[fields.length];
            for (int i = 0; i < fields.length; i++) {
                // A field missing from obj yields null, which the default handlers treat as empty.
                values[i] = obj.getString(fields[i].trim());
            }
            if (view instanceof TextView && "text".equals(opr)) {
                // One field calls the String overload and more than one calls the String[]
                // overload. head and head2 use only the first field.
                if (values.length == 1) {
                    baseShowValue.textviewOpr_text((TextView) view, values[0], obj);
                } else {
                    baseShowValue.textviewOpr_text((TextView) view, values, obj);
                }
            } else if (view instanceof ImageView && "head".equals(opr)) {
                baseShowValue.imageviewOpr_head((ImageView) view, values[0], obj);
            } else if (view instanceof ImageView && "head2".equals(opr)) {
                baseShowValue.imageviewOpr_head2((ImageView) view, values[0], obj);
            }
        }
        // Children are visited even when the group itself had a binding, so views nested at any
        // depth get bound.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindView(group.getChildAt(i), obj);
            }
        }
    }

    private class SimpleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layoutId = itemLayoutId();
            View view = layoutId != 0
                    ? LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false)
                    : new TextView(parent.getContext());
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object item = dataSource.get(position);
            // Without a row layout the item is shown with String.valueOf. With a layout, an item
            // that is not a JSONObject leaves the row unbound.
            if (itemLayoutId() == 0) {
                ((TextView) holder.itemView).setText(String.valueOf(item));
            } else if (item instanceof JSONObject) {
                bindView(holder.itemView, (JSONObject) item);
            }
        }

        @Override
        public int getItemCount() {
            return dataSource == null ? 0 : dataSource.size();
        }
    }
}
