package cn.tellazo.templates.entity.person;

import java.util.List;

/**
 * The help centre's questions (app/help-center); one question with its answer is a ListBean too
 * (app/help-center/{uuid}).
 */
public class HelpListEntity {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String uuid;
        private String question;
        private String answer;

        public String getUuid() {
            return uuid;
        }

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
