package cn.tellazo.basiclib.base.mullist.decoration;

/**
 * A Decoration that ColorItemDecoration fills for one position.
 */
public class ColorDecoration extends Decoration {
}
