/*
 * Route path constants for the mall module's order, cart, address, evaluation, coupon, shop and
 * search screens, each the "/mall/" prefix plus a name.
 */
package cn.tellazo.basiclib.protocol;

public interface MallProtocol extends BaseRouteProtocol {
    String PART = "/mall/";
    String SURE_ORDER = PART + "sure_order";
    String SURE_CART_ORDER = PART + "sure_cart_order";
    String MALL_ADDRESS = PART + "mall_address";
    String MALL_ADDRESS_DETAIL = PART + "mall_address_detail";
    String CAR          = PART + "car";
    String MALL_EVALUATE_LIST = PART + "mall_evaluate_list";
    String MALL_EVALUATE_DETAIL = PART + "mall_evaluate_detail";
    String MALL_COUPON = PART + "mall_coupon";
    String MALL_SHOP_DETAIL = PART + "mall_shop_detail";
    String MALL_SEARCH_RESULT = PART + "mall_search_result";
}
