/*
 * Holds a single post for the detail screens: counts, the viewer's flags, size, media and related
 * products. Unlike the list beans, it has no setters. A change made on the detail screen is
 * therefore carried back in a TransferNewsEntity rather than written into this object.
 */
package cn.tellazo.templates.entity.home;

import java.util.List;

/**
 * A post's details (app/Information/base-info). uuid is the publisher's uuid (the detail screens
 * follow it and open the publisher's page with it); the flags are those of the viewer.
 */
public class NewsInfoEntity {

    private String uuid;
    private String name;
    private String avatar;
    private String title;
    private String content;
    /**
     * Kept as the String the response sends; nothing here parses it.
     */
    private String create_time;
    private int type;
    private int comment;
    private int support;
    /**
     * comment, support and reprint are counts; is_support, is_collection and is_follow are the
     * viewer's flags.
     */
    private int reprint;
    private int is_follow;
    private int is_collection;
    private int is_support;
    /**
     * width and height are the media size that goes with video_src, for example to size the
     * player.
     */
    private int width;
    private int height;
    private String video_src;
    /**
     * img_src and video_src are both present; which one is used depends on the post's type.
     */
    private List<String> img_src;
    /**
     * Stays null unless the response fills it; a post with no linked products may have nothing to
     * show on the tab.
     */
    private List<RelateProductBean> relate_product;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getType() {
        return type;
    }

    public int getComment() {
        return comment;
    }

    public int getSupport() {
        return support;
    }

    public int getReprint() {
        return reprint;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public int getIs_collection() {
        return is_collection;
    }

    public int getIs_support() {
        return is_support;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getVideo_src() {
        return video_src;
    }

    public List<String> getImg_src() {
        return img_src;
    }

    public List<RelateProductBean> getRelate_product() {
        return relate_product;
    }

    /**
     * A product linked to the post, shown on the "详情" tab.
     */
    public static class RelateProductBean {
        private String uuid;
        private String title;
        /**
         * Monthly sales count; RelateProductBean carries no price.
         */
        private int month_sales;
        private List<String> img_src;

        public String getUuid() {
            return uuid;
        }

        public String getTitle() {
            return title;
        }

        public int getMonth_sales() {
            return month_sales;
        }

        public List<String> getImg_src() {
            return img_src;
        }
    }
}
