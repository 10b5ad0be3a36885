package cn.tellazo.event;

/**
 * 更新个人信息事件
 *
 */
public class UpdatePersonalInfoEvent {
}
