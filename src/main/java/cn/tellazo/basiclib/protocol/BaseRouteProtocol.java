package cn.tellazo.basiclib.protocol;

/**
 * Common base of the route path interfaces (LoginProtocol, MainProtocol, MallProtocol,
 * MessageProtocol).
 */
public interface BaseRouteProtocol {
}
