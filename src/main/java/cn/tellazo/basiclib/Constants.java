/*
 * Compile-time switches for visitor mode and login prompting, plus string keys for passing an
 * input type and a conversation's target and type.
 */
package cn.tellazo.basiclib;

public class Constants {

    /**
     * 游客模式
     */
    public static final boolean VISITOR_MODE = true;

    /**
     * 游客模式下，是否 弹窗提示用户登陆
     */
    public static final boolean NEED_TIP_LOHIN = true;

    public static final String IN_TYPE = "in_type";
    /**
     * 会话名称
     */
    public static final String IM_TARGET_ID = "targetId";
    /**
     * 会话类型
     */
    public static final String IM_CONVERSATION_TYPE = "mType";

}
