package cn.tellazo.basiclib.pojo;

/**
 * The data of UserService.getUserInfo (partner/User); nothing reads its fields yet.
 */
public class UserInfoBean {
}
