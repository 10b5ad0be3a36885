package cn.tellazo.templates.entity.event;

/**
 * Marker event with no fields; only its type tells it apart.
 */
public class VideoEvaluateFragmentShowEvent {
    //视频播放页 评论隐藏 标题显示事件

}
