/*
 * Route path for the message module's conversation screen under "/message/".
 */
package cn.tellazo.basiclib.protocol;

public interface MessageProtocol extends BaseRouteProtocol {
    String PART = "/message/";
    String CONVERSATION_ACTIVITY = PART + "conversation_activity";
}
