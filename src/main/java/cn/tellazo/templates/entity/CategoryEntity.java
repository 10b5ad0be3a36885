package cn.tellazo.templates.entity;

/**
 * Categories; CategoryAdapter shows a row per ListBean.
 */
public class CategoryEntity {

    public static class ListBean {
    }
}
