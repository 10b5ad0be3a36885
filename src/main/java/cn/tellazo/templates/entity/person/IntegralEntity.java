package cn.tellazo.templates.entity.person;

/**
 * The setting integral_ratio (app/Config): value.integral points are worth value.money yuan.
 */
public class IntegralEntity {

    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public static class ValueBean {
        private String integral;
        private String money;

        public String getIntegral() {
            return integral;
        }

        public String getMoney() {
            return money;
        }
    }
}
