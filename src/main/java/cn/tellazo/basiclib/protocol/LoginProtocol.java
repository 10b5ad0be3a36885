/*
 * Route path constants for login, registration, phone binding and password screens, each made by
 * appending a name to the shared "/login/" prefix.
 */
package cn.tellazo.basiclib.protocol;

public interface LoginProtocol extends BaseRouteProtocol {
    /**
     * Every path below is built from this prefix, so changing it moves them all.
     */
    String PART          = "/login/";
    String LOGIN         = PART + "login";
    String REGISTER      = PART + "register";
    String BIND_PHONE    = PART + "bind_phone";
    String MODIFY_PHONE  = PART + "modify_phone";
    String OAUTH_SET_PASSWORD  = PART + "oauth_set_password";
    String INPUT_NEW_PASSWORD  = PART + "input_new_password";

    String REST_USER_PASSWORD  = PART + "rest_user_password";
    String FORGET_USER_PASSWORD  = PART + "forget_user_password";
}
