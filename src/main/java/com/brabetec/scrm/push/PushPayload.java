/*
 * Immutable holder for a notification's type code, url and info, all set once in the constructor;
 * isPaymentType is true for type 2, 3 or 4 only.
 */
package com.brabetec.scrm.push;

/**
 * 通知点击后交给 H5 页面的推送内容
 */
public class PushPayload {

    private final int type;
    private final String url;
    private final String info;

    public PushPayload(int type, String url, String info) {
        this.type = type;
        this.url = url;
        this.info = info;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getInfo() {
        return info;
    }

    /**
     * 到期提醒（2 试用期即将到期，3 软件即将到期，4 软件已到期）打开支付页面
     */
    public boolean isPaymentType() {
        return type == 2 || type == 3 || type == 4;
    }
}
