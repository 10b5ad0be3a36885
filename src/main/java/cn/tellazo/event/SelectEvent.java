package cn.tellazo.event;

/**
 * 选房列表刷新事件
 */
public class SelectEvent {
}
