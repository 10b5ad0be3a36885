// Stand-in for LitePal (not served): the members this app calls, as a small ORM over SQLite.
package org.litepal.crud;

/**
 * Base of the stored entities. An entity is saved once it has a row id; save() inserts it the
 * first time and updates its row afterwards.
 */
public class LitePalSupport {

    /** Row id, 0 while the entity is not stored. */
    long baseObjId;

    public boolean save() {
        return Table.of(getClass()).save(this);
    }

    /** Deletes this entity's row; returns the number of rows deleted (0 if it was not stored). */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int deleted = Table.of(getClass()).delete("id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return deleted;
    }
}
