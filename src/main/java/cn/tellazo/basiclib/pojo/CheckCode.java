package cn.tellazo.basiclib.pojo;

/**
 * The data of UserService.verifyCode (partner/Send/checkCode); nothing reads its fields yet.
 */
public class CheckCode {
}
