package cn.tellazo.templates.entity.event;

/**
 * Marker event with no fields; only its type tells it apart.
 */
public class VideoQuiteFullScreenEvent {
    //视频播放页 退出全屏 事件

}
