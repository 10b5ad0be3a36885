package cn.tellazo.event;

/**
 * 刷新我的账户事件
 */
public class RefreshAccountEvent {
}
