/*
 * Search-history row for news; it stores the text that getSearchText returns and that LitePal
 * persists.
 */
package cn.tellazo.templates.entity;

public class NewsHistoryEntity extends HistoryEntity{


    private String searchText;

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public String getSearchText() {
        return searchText;
    }
}
