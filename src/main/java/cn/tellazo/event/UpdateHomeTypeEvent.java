package cn.tellazo.event;

/**
 * 更新首页方案设计阶段的类型
 *
 */
public class UpdateHomeTypeEvent {
}
