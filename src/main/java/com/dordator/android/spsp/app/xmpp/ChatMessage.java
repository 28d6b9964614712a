/*
 * Holds one chat row as eleven String fields, each with a getter and setter and no other logic.
 * Nothing is parsed or checked, so the time, type and duration stay text and must be compared as
 * strings, e.g. var2 against "1".
 */
package com.dordator.android.spsp.app.xmpp;

import com.dordator.android.core.base.Entity;

/**
 * 聊天界面的一行消息（ChatActivity 从本地消息表填充，ChatUserAdapter 显示）。
 */
public class ChatMessage extends Entity {
    /** 消息内容（图片消息为图片地址） */
    private String var;
    /** 发送人名称 */
    private String var1;
    /** "1" 自己发的，其他为对方发的 */
    private String var2;
    /** 消息时间（毫秒数字符串） */
    private String var3;
    /** 发送人头像地址 */
    private String var4;
    /** 解码后的图片地址 */
    private String var11;
    /** 消息类型：1 文字，2 图片，3 语音 */
    private String var12;
    /** 图片地址（原样） */
    private String var13;
    /** 文件（语音）地址 */
    private String var14;
    /** 语音时长（秒） */
    private String var15;
    /** 消息唯一串（群消息） */
    private String var16;

    /**
     * Every accessor is a plain pass-through, and an unset field reads back as null, so a row
     * built from partial data has nulls where values were missing.
     */
    public String getVar() {
        return var;
    }

    public void setVar(String var) {
        this.var = var;
    }

    public String getVar1() {
        return var1;
    }

    public void setVar1(String var1) {
        this.var1 = var1;
    }

    public String getVar2() {
        return var2;
    }

    public void setVar2(String var2) {
        this.var2 = var2;
    }

    public String getVar3() {
        return var3;
    }

    public void setVar3(String var3) {
        this.var3 = var3;
    }

    public String getVar4() {
        return var4;
    }

    public void setVar4(String var4) {
        this.var4 = var4;
    }

    public String getVar11() {
        return var11;
    }

    public void setVar11(String var11) {
        this.var11 = var11;
    }

    /**
     * The type is kept as text, and any value other than the listed codes is stored unchanged.
     */
    public String getVar12() {
        return var12;
    }

    public void setVar12(String var12) {
        this.var12 = var12;
    }

    public String getVar13() {
        return var13;
    }

    public void setVar13(String var13) {
        this.var13 = var13;
    }

    public String getVar14() {
        return var14;
    }

    public void setVar14(String var14) {
        this.var14 = var14;
    }

    public String getVar15() {
        return var15;
    }

    public void setVar15(String var15) {
        this.var15 = var15;
    }

    public String getVar16() {
        return var16;
    }

    public void setVar16(String var16) {
        this.var16 = var16;
    }
}
