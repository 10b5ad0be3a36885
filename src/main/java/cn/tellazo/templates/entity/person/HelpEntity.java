package cn.tellazo.templates.entity.person;

/**
 * A text setting of the app (app/Config?key=...), as HTML.
 */
public class HelpEntity {

    private String value;

    public String getValue() {
        return value;
    }
}
