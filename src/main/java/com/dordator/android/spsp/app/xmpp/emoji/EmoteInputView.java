/*
 * Builds an emoji keypad in code: three rows of seven equal-width cells, each showing one emoji
 * from consecutive code points, with a delete button aligned to the end below them. A tapped cell
 * calls insert, which edits the linked input's text at its selection. The delete button instead
 * sends a DEL key press, so deletion follows the input's own key handling. Taps do nothing until
 * setEditText has been called.
 */
package com.dordator.android.spsp.app.xmpp.emoji;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 表情面板：3 行 x 7 列的 Unicode 表情，点一个插入到 setEditText 给的输入框的光标处；
 * 右下角的删除键删掉光标前的一个字符（hideDelBtn 可隐藏）。
 */
public class EmoteInputView extends LinearLayout {

    private static final int COLUMNS = 7;
    private static final int ROWS = 3;
    /** 表情从 U+1F600 开始连续取 */
    private static final int FIRST_EMOJI = 0x1F600;

    private EmojiconEditText editText;
    private TextView delBtn;

    public EmoteInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 8 dp converted to pixels for the current screen, e.g. 16 px at density 2; the delete
        // button uses twice this horizontally.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int row = 0; row < ROWS; row++) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (int column = 0; column < COLUMNS; column++) {
                // Cell index row * 7 + column runs 0..20, e.g. row 2, column 3 is 0x1F600 + 17 =
                // 0x1F611. These code points lie above U+FFFF, so toChars yields a surrogate pair
                // and each emoji string is two chars long.
                final String emoji = new String(Character.toChars(FIRST_EMOJI + row * COLUMNS + column));
                TextView item = new TextView(context);
                item.setText(emoji);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                item.setGravity(Gravity.CENTER);
                item.setPadding(0, padding, 0, padding);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        insert(emoji);
                    }
                });
                // Width 0 with weight 1 splits each row evenly among its seven cells.
                line.addView(item, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        delBtn = new TextView(context);
        delBtn.setText("删除");
        delBtn.setGravity(Gravity.CENTER);
        delBtn.setPadding(padding * 2, padding, padding * 2, padding);
        delBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText != null) {
                    // A full down/up pair is dispatched so the input sees a complete key press.
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
            }
        });
        LayoutParams delParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        delParams.gravity = Gravity.END;
        addView(delBtn, delParams);
    }

    public void setEditText(EmojiconEditText editText) {
        this.editText = editText;
    }

    public void hideDelBtn() {
        delBtn.setVisibility(View.GONE);
    }

    /**
     * 把表情插入到输入框的光标处（替换选中的文字）
     */
    private void insert(String emoji) {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        // getSelectionStart/End return -1 when there is no selection, and clamping to 0 then
        // inserts at the beginning. min and max handle a selection made backwards, e.g. start 5,
        // end 2 replaces 2..5.
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        text.replace(start, end, emoji);
    }
}
