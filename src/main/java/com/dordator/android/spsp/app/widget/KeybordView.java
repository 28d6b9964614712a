/*
 * Provides an on-screen key pad for typing into one EditText, with a grid whose keys come from one
 * of three string sets: the region prefixes in code, the letters and the digits. The mode buttons
 * swap the grid's adapter and restyle themselves. Key taps append to the text up to seven
 * characters, delete removes the last character, and OK calls the listener and then hides the
 * view. setEditText must be called first; until then, key and delete taps only log.
 */
package com.dordator.android.spsp.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.adapters.GridKeyAdapter;

/**
 * 键盘控件
 */

public class KeybordView extends LinearLayout {

    private GridView gridView;
    private Button btnABC;
    private Button btnNUM;
    private Button btnArea;
    private View btnOk;
    private View btnDelete;
    /**
     * Region prefix keys; an entry can be more than one character, and every character counts
     * toward the length limit.
     */
    public static String[] code = new String[]{"皖R", "皖", "苏", "沪", "浙", "赣", "京", "津", "渝", "蒙", "新", "藏", "宁", "桂", "港", "澳", "黑", "吉", "辽", "晋", "冀", "青", "鲁", "豫", "闽", "湘", "鄂", "粤", "琼", "甘", "陕",
            "黔", "滇", "川", "贵", "云"};
    public static String[] abc = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    public static String[] num = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};

    private GridKeyAdapter adapter;
    /**
     * Null until setEditText is called; the grid and delete handlers check for that.
     */
    private EditText editText;

    public KeybordView(Context context) {
        this(context, null);

    }

    public KeybordView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_key_storybord, this, true);
        gridView = (GridView) findViewById(R.id.gridView);
        btnABC = (Button) findViewById(R.id.btnABC);
        btnNUM = (Button) findViewById(R.id.btnNUM);
        btnArea = (Button) findViewById(R.id.btnArea);
        btnOk = findViewById(R.id.btnOk);
        btnDelete = findViewById(R.id.btnDelete);
        // The grid starts on the region set.
        adapter = new GridKeyAdapter(context, code);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editText == null) {
                    Log.i("KeybordView", "请设置文本框");
                } else {
                    // The item is cast to String, so every adapter used here must hold Strings.
                    String inputText = editText.getText() + (String) parent.getAdapter().getItem(position);
                    // Input past seven characters is dropped silently: with "皖A1234" (6 chars), a
                    // tap on "5" gives 7 and is kept, and a later tap would give 8 and is ignored.
                    // The two-character "皖R" key is rejected once the text has six or more.
                    if (inputText.length() <= 7) {
                        editText.setText(inputText);
                        // Keeps the cursor at the end, since keys always append rather than insert
                        // at the cursor.
                        editText.setSelection(inputText.length());
                    }
                }
            }
        });
        btnABC.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each mode switch builds a new adapter for the chosen set. The active button gets
                // bg_btn_code with white text, and the other two get bg_btn_code_f with black
                // text.
                adapter = new GridKeyAdapter(context, abc);
                gridView.setAdapter(adapter);
                btnABC.setBackgroundResource(R.drawable.bg_btn_code);
                btnABC.setTextColor(getResources().getColor(R.color.white));
                btnArea.setBackgroundResource(R.drawable.bg_btn_code_f);
                btnArea.setTextColor(getResources().getColor(R.color.black));
                btnNUM.setBackgroundResource(R.drawable.bg_btn_code_f);
                btnNUM.setTextColor(getResources().getColor(R.color.black));
            }
        });
        btnArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnABC.setBackgroundResource(R.drawable.bg_btn_code_f);
                btnABC.setTextColor(getResources().getColor(R.color.black));
                btnArea.setBackgroundResource(R.drawable.bg_btn_code);
                btnArea.setTextColor(getResources().getColor(R.color.white));
                btnNUM.setBackgroundResource(R.drawable.bg_btn_code_f);
                btnNUM.setTextColor(getResources().getColor(R.color.black));
                adapter = new GridKeyAdapter(context, code);
                gridView.setAdapter(adapter);
            }
        });
        btnNUM.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnABC.setBackgroundResource(R.drawable.bg_btn_code_f);
                btnABC.setTextColor(getResources().getColor(R.color.black));
                btnArea.setBackgroundResource(R.drawable.bg_btn_code_f);
                btnArea.setTextColor(getResources().getColor(R.color.black));
                btnNUM.setBackgroundResource(R.drawable.bg_btn_code);
                btnNUM.setTextColor(getResources().getColor(R.color.white));
                adapter = new GridKeyAdapter(context, num);
                gridView.setAdapter(adapter);
            }
        });
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the view hides; with no listener set, the view just
                // hides.
                if (okListener != null) {
                    okListener.onOk();
                }
                setVisibility(GONE);
            }
        });
        btnDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText == null) {
                    Log.i("KeybordView", "请设置文本框");
                    return;
                }
                String str = editText.getText().toString();
                // Removes one character per tap, so a two-character key takes two taps to delete;
                // empty text is left as is.
                if (!TextUtils.isEmpty(str)) {
                    str = str.substring(0, str.length() - 1);
                    editText.setText(str);
                    editText.setSelection(str.length());
                }
            }
        });


    }

    /**
     * Replaces any focus listener on the field so the key pad hides when the field loses focus; it
     * does not show the key pad on focus. Passing null throws, because the listener is set on it.
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
        this.editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Optional; null means OK only hides the view.
     */
    onOkListener okListener;

    public void setOkListener(onOkListener okListener) {
        this.okListener = okListener;
    }

    public interface onOkListener {
        void onOk();
    }
}
