package cn.com.velnera.eventBus;

import org.json.JSONObject;

/**
 * An order ready to pay: payType 1 carries the Alipay order string (getMessage), 0 the WeChat
 * pay fields (getJob).
 */
public class PayEvent {
    private final int payType;
    private final int orderId;
    private String message;
    private JSONObject job;

    public PayEvent(int payType, String message, int orderId) {
        this.payType = payType;
        this.message = message;
        this.orderId = orderId;
    }

    public PayEvent(int payType, JSONObject job, int orderId) {
        this.payType = payType;
        this.job = job;
        this.orderId = orderId;
    }

    public int getPayType() {
        return payType;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getJob() {
        return job;
    }

    public int getOrderId() {
        return orderId;
    }
}
