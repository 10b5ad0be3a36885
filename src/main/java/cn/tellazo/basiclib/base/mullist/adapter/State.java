package cn.tellazo.basiclib.base.mullist.adapter;

/**
 * The state a Rule is handed with a row to bind.
 */
public class State {
}
