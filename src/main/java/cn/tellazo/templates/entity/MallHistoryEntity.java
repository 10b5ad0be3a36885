package cn.tellazo.templates.entity;

/**
 * Search-history row for the mall; it stores the text that getSearchText returns and that LitePal
 * persists.
 */
public class MallHistoryEntity extends HistoryEntity {
    private String searchText;

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public String getSearchText() {
        return searchText;
    }
}
