package cn.tellazo.templates.entity.home;

/**
 * A recorded video to upload and publish; HomeFragment shows the progress.
 */
public class SendVideoEvent {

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
    private int video_width;
    private int video_height;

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
