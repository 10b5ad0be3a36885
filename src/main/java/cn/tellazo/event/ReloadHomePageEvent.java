package cn.tellazo.event;

/**
 * 重新加载首页事件
 *
 */
public class ReloadHomePageEvent {
}
