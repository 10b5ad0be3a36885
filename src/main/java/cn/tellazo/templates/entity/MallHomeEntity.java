package cn.tellazo.templates.entity;

/**
 * The mall's home lists; MallAdapter shows a NewBean as a product row.
 */
public class MallHomeEntity {

    /**
     * A product card, as in the product list (ShopListEntity.ListBean).
     */
    public static class NewBean extends ShopListEntity.ListBean {
    }
}
