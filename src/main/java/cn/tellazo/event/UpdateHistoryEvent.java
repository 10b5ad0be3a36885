package cn.tellazo.event;

/**
 * 更新选户历史记录事件
 *
 */
public class UpdateHistoryEvent {
}
