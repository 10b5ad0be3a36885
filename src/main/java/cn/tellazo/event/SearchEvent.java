package cn.tellazo.event;

/**
 * 搜索事件: a hot word or history row was picked as the search text.
 */
public class SearchEvent {

    private String searchContent;

    public SearchEvent(String searchContent) {
        this.searchContent = searchContent;
    }

    public String getSearchContent() {
        return searchContent;
    }
}
