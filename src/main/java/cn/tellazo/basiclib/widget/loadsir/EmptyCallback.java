/*
 * Bodiless LoadSir callback; only its class tells this page state apart.
 */
package cn.tellazo.basiclib.widget.loadsir;

import cn.tellazo.basiclib.widget.loadsir.core.LoadSir;

public class EmptyCallback extends LoadSir.Callback {
}
