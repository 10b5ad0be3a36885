package cn.tellazo.templates.entity.person;

/**
 * The about page (app/Config/about-us): a video path, empty for none, and HTML content.
 */
public class AboutMeEntity {

    private String video;
    private String content;

    public String getVideo() {
        return video;
    }

    public String getContent() {
        return content;
    }
}
