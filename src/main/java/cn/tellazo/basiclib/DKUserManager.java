package cn.tellazo.basiclib;

import cn.tellazo.basiclib.entity.QiniuEntity;
import cn.tellazo.basiclib.pojo.UserResponseBody;
import cn.tellazo.basiclib.util.GsonUtils;
import cn.tellazo.basiclib.util.SPUtils;

/**
 * The signed-in user's token and info, kept as JSON in SPUtils.
 */
public class DKUserManager {

    private static final String KEY_TOKEN = "user_token";
    private static final String KEY_USER_INFO = "user_info";
    /** Where the guide and login pages keep the Qiniu bucket domain. */
    private static final String KEY_BUCKET_DOMAIN = "bucket_domain";

    public static void saveUserInfo(UserResponseBody body) {
        SPUtils.put(KEY_TOKEN, GsonUtils.getGson().toJson(body.getInfo().getToken()));
        SPUtils.put(KEY_USER_INFO, GsonUtils.getGson().toJson(body.getInfo().getUser_info()));
    }

    public static UserResponseBody.InfoBean.TokenBean getUserToken() {
        return read(KEY_TOKEN, UserResponseBody.InfoBean.TokenBean.class);
    }

    public static UserResponseBody.InfoBean.UserInfoBean getUserInfo() {
        return read(KEY_USER_INFO, UserResponseBody.InfoBean.UserInfoBean.class);
    }

    /**
     * The Qiniu settings kept on this device: the bucket domain ("" before the guide or login page
     * has read it).
     */
    public static QiniuEntity getQiniuHeader() {
        QiniuEntity header = new QiniuEntity();
        header.setBucket_domain((String) SPUtils.get(KEY_BUCKET_DOMAIN, ""));
        return header;
    }

    public static void resetToken() {
        SPUtils.remove(KEY_TOKEN);
    }

    public static void resetUserInfo() {
        SPUtils.remove(KEY_USER_INFO);
    }

    private static <T> T read(String key, Class<T> clazz) {
        String json = (String) SPUtils.get(key, "");
        return json.isEmpty() ? null : GsonUtils.changeGsonToBean(json, clazz);
    }
}
