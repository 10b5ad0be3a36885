/*
 * Gson target for a login or sign-up answer. The nesting info, then token.access_token and
 * info.user_info, mirrors the JSON. The fields keep the server's snake_case keys because Gson
 * matches them by name and no annotations rename them.
 */
package cn.tellazo.basiclib.pojo;

/**
 * A signed-in user as the server answers a login or a sign-up: the token and the user's info.
 */
public class UserResponseBody {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private TokenBean token;
        private UserInfoBean user_info;

        public TokenBean getToken() {
            return token;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public static class TokenBean {

            private String access_token;

            public String getAccess_token() {
                return access_token;
            }
        }

        /**
         * This nested class shadows the top-level pojo UserInfoBean inside InfoBean, so user_info
         * binds to this class with its four string fields.
         */
        public static class UserInfoBean {

            private String uuid;
            private String mobile;
            private String invite_code;
            private String rongcloud_token;

            public String getUuid() {
                return uuid;
            }

            public String getMobile() {
                return mobile;
            }

            public String getInvite_code() {
                return invite_code;
            }

            public String getRongcloud_token() {
                return rongcloud_token;
            }
        }
    }
}
