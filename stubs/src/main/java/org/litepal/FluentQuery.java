// Stand-in for LitePal (not served): the members this app calls, as a small ORM over SQLite.
package org.litepal;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.Table;

import java.util.List;

/**
 * A query built by LitePal.where / LitePal.order and run by {@link #find}.
 */
public class FluentQuery {

    String where;
    String[] whereArgs;
    private String orderBy;

    FluentQuery() {
    }

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T extends LitePalSupport> List<T> find(Class<T> modelClass) {
        return Table.of(modelClass).query(modelClass, where, whereArgs, orderBy);
    }
}
