package cn.tellazo.event;

/**
 * 刷新收藏事件
 */
public class CollectEvent {
}
