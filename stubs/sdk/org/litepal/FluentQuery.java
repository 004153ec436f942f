// Stand-in for LitePal (org.litepal): a where clause with its bind arguments, run against a table.
package org.litepal;

import java.util.List;

import org.litepal.crud.LitePalDb;

/**
 * Only a where clause is kept; there is no order, limit or offset here, unlike LitePal's
 * FluentQuery.
 */
public class FluentQuery {
    private final String where;
    private final String[] args;

    FluentQuery(String... conditions) {
        where = conditions.length > 0 ? conditions[0] : null;
        args = conditions.length > 1 ? java.util.Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePalDb.query(modelClass, where, args, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = LitePalDb.query(modelClass, where, args, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Class<?> modelClass) {
        return (int) android.database.DatabaseUtils.queryNumEntries(LitePalDb.db(modelClass),
                LitePalDb.table(modelClass), where, args);
    }
}
