package com.dordator.android.spsp.app.activitys.ViolationInquiry;

/**
 * 违章查询列表发给违章查询页的 EventBus 事件，msg 为消息内容。
 */
public class MessageEvent {
    private String msg;

    public MessageEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
