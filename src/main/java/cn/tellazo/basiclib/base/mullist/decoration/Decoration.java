package cn.tellazo.basiclib.base.mullist.decoration;

/**
 * What an AbsItemDecoration gives for one item position.
 */
public class Decoration {
}
