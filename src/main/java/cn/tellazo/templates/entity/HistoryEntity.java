/*
 * Abstract LitePal-backed base for stored search history; each subclass must supply its search
 * text.
 */
package cn.tellazo.templates.entity;

import org.litepal.crud.LitePalSupport;

abstract public class HistoryEntity extends LitePalSupport {


    abstract public String getSearchText();


}
