package cn.tellazo.event;

/**
 * The WeChat Pay outcome, posted by WXPayEntryActivity: type 0 failed or was cancelled, 1 paid.
 */
public class PayResultEntity {

    public int type;

    public PayResultEntity(int type) {
        this.type = type;
    }
}
