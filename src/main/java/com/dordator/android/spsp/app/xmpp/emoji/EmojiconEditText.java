/*
 * A plain EditText subclass with only the layout-inflation constructor, so it is created from XML
 * and linked to EmoteInputView through setEditText.
 */
package com.dordator.android.spsp.app.xmpp.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 聊天输入框：表情以 Unicode 字符插入（见 EmoteInputView），按普通文字显示和发送。
 */
public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
