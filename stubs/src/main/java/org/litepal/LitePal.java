// Stand-in for LitePal (not served): the members this app calls, as a small ORM over SQLite.
package org.litepal;

import android.content.Context;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.Table;

import java.util.Arrays;
import java.util.List;

/**
 * Entry point. Each LitePalSupport subclass is stored in a table named after the class (created
 * on first use) in the database file "litepal.db"; its columns are the class's non-static fields
 * of type String, int, long, boolean, float or double (boxed or not), up to LitePalSupport, plus an
 * auto-increment "id". Conditions are SQL with "?" placeholders: the first string is the clause,
 * the rest are its values, e.g. where("searchText=?", text).
 */
public class LitePal {

    public static void initialize(Context context) {
        Table.init(context);
    }

    public static <T extends LitePalSupport> List<T> findAll(Class<T> modelClass) {
        return Table.of(modelClass).query(modelClass, null, null, null);
    }

    /** Deletes the rows matching the conditions, or all rows when none are given. */
    public static int deleteAll(Class<? extends LitePalSupport> modelClass, String... conditions) {
        Table table = Table.of(modelClass);
        if (conditions.length == 0) {
            return table.delete(null, null);
        }
        return table.delete(conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.where = conditions[0];
        query.whereArgs = Arrays.copyOfRange(conditions, 1, conditions.length);
        return query;
    }

    /** e.g. order("id desc"). */
    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }
}
