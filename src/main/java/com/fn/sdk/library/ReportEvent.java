package com.fn.sdk.library;

/**
 * One event to report: an ad's bean, or an error of an order.
 */
public class ReportEvent {
    private AdBean adBean;
    private String orderId;
    private int code;
    private String message;

    public ReportEvent(AdBean adBean) {
        this.adBean = adBean;
    }

    public ReportEvent(String orderId, int code, String message) {
        this.orderId = orderId;
        this.code = code;
        this.message = message;
    }

    public AdBean getAdBean() {
        return adBean;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
