/*
 * Empty placeholder type with no fields or methods yet.
 */
package cn.tellazo.templates.entity;

public class MessageEntity {

}
