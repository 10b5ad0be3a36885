package cn.tellazo.basiclib.base.callback;

/**
 * Called when the user confirms a dialog; see DialogUtil.
 */
public interface DKCallBackBoolean {

    void action(int type);
}
