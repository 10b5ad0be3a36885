/*
 * Route path constants for the main module's screens (web view, help, publishing, video editing,
 * messages, collections and more), each the "/main/" prefix plus a name.
 */
package cn.tellazo.basiclib.protocol;

public interface MainProtocol extends BaseRouteProtocol {
    String PART = "/main/";
    String MAIN = PART + "main";
    String WEBVIEW = PART + "web_view";
    String HELP = PART + "help";
    String HELP_LIST = PART + "help_list";
    String HELP_DETAIL = PART + "help_detail";
    /**
     * Path strings are case-sensitive: this resolves to "/main/Privacy_Policy" and FEEDBACK to
     * "/main/FeedBack".
     */
    String PRIVACY = PART + "Privacy_Policy";
    String FEEDBACK = PART + "FeedBack";
    String SHOW_WEBVIEW = PART + "show_web_view";
    String ACCOUNT = PART + "account_safe";
    String ABOUT_ME = PART + "about_me";
    String RELEASE_IMAGE = PART + "release_image";
    String DETAIL_IMAGE = PART + "detail_image_text";
    String DETAIL_VIDEO = PART + "detail_video";
    String RELEASE_VIDEO = PART + "release_video";
    String ANNOUNCER = PART + "announcer";
    String FANS_LISTS = PART + "fans_list";
    String COLLECT = PART + "collect";
    String CREATE_COLLECT_FILE = PART + "create_collect_file";
    /**
     * Resolves to "/main/detail_content_detail".
     */
    String DETAIL_CONTENT_COLLECT = PART + "detail_content_detail";
    String MY_PUBLISH = PART + "my_publish";
    String SELLER_CENTER = PART + "seller_center";
    String DYNAMIC_MESSAGE = PART + "dynamic_message";
    String SYSTEM_MESSAGE = PART + "system_message";
    /**
     * Resolves to "/main/release_image_new", a different path from RELEASE_IMAGE.
     */
    String DETAIL_IMAGE_NEW = PART + "release_image_new";
    String VIDEO_RELEASE = PART + "video_release";
    /**
     * Resolves to "/main/cute_video".
     */
    String CUT_VIDEO = PART + "cute_video";
    String SCREEN_VIDEO = PART + "screen_video";
    String SOUNDTRACK = PART + "soundtrack";
    String ASSOCIATION_SHOP = PART + "association_shop";
    String ASSOCIATION_SHOP_SEARCH = PART + "association_shop_search";
    String SEARCH_USER_LIST = PART + "search_user_list";
    String RELEASE_TEXT = PART + "release_text";
    /**
     * Resolves to "/main/history".
     */
    String SEE_HISTORY = PART +"history";

}
