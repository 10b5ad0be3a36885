/*
 * Carries everything needed to upload and publish one recorded video, all set once by the
 * constructor. title, content, type and music_uuid are public fields; the other seven are private
 * with getters and no setters. Nothing here checks the values, so an empty or null argument is
 * passed on as given.
 */
package cn.tellazo.templates.entity.home;

/**
 * A recorded video to upload and publish; HomeFragment shows the progress.
 */
public class SendVideoEvent {

    /**
     * These four fields are public and not final, so any holder of the event can change them after
     * it is posted.
     */
    public String title;
    public String content;
    public int type;
    public String music_uuid;

    private String video_src;
    /**
     * imageVideo 封面图
     */
    private String imageVideo;
    private int tag;
    private String product_uuid;
    private String category_uuid;
    /**
     * The recorded video's size in pixels, passed on as given.
     */
    private int video_width;
    private int video_height;

    /**
     * Takes its arguments by position: title, content, type, music_uuid, video_src, imageVideo,
     * tag, product_uuid, category_uuid, width, height. Several neighbouring arguments are Strings,
     * so swapping two of them still compiles.
     */
    public SendVideoEvent(String title, String content, int type, String music_uuid, String video_src,
                          String imageVideo, int tag, String product_uuid, String category_uuid,
                          int video_width, int video_height) {
        this.title = title;
        this.content = content;
        this.type = type;
        this.music_uuid = music_uuid;
        this.video_src = video_src;
        this.imageVideo = imageVideo;
        this.tag = tag;
        this.product_uuid = product_uuid;
        this.category_uuid = category_uuid;
        this.video_width = video_width;
        this.video_height = video_height;
    }

    public String getVideo_src() {
        return video_src;
    }

    public String getImageVideo() {
        return imageVideo;
    }

    public int getTag() {
        return tag;
    }

    public String getProduct_uuid() {
        return product_uuid;
    }

    public String getCategory_uuid() {
        return category_uuid;
    }

    public int getVideo_width() {
        return video_width;
    }

    public int getVideo_height() {
        return video_height;
    }
}
