/*
 * Named integer HTTP status codes, with 412 named TOKEN_INVAILD for an invalid token and the
 * others keeping their standard HTTP meanings.
 */
package cn.tellazo.basiclib.domain;

public class HttpStatusCode {
    public static final int TOKEN_INVAILD = 412;
    public static final int UNAUTHORIZED = 401;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int BAD_GATEWAY = 502;
    public static final int SERVICE_UNAVAILABLE = 503;
    public static final int GATEWAY_TIMEOUT = 504;
    public static final int REQUEST_TIMEOUT = 408;
}
