// Stand-in for LitePal (org.litepal): the static entry points the app calls, over LitePalDb.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.litepal.crud.LitePalDb;
import org.litepal.crud.LitePalSupport;

public class LitePal {

    public static void initialize(Context context) {
        LitePalDb.init(context);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = LitePalDb.query(modelClass, "id = ?", new String[]{String.valueOf(id)}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** Rows with the given ids in id order; every row when no id is given. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return LitePalDb.query(modelClass, null, null, null);
        }
        StringBuilder in = new StringBuilder();
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids[i]);
        }
        return LitePalDb.query(modelClass, "id in (" + in + ")", args, null);
    }

    /**
     * Only this row is removed; LitePal also deletes the rows linked to it through associations.
     */
    public static int delete(Class<?> modelClass, long id) {
        return LitePalDb.db(modelClass).delete(LitePalDb.table(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return LitePalDb.db(modelClass).update(LitePalDb.table(modelClass), values, "id = ?", new String[]{String.valueOf(id)});
    }

    /** Saves every model in one transaction; a failure rolls all of them back. */
    public static <T extends LitePalSupport> void saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        List<T> models = new ArrayList<>(collection);
        SQLiteDatabase db = LitePalDb.db(models.get(0).getClass());
        db.beginTransaction();
        try {
            for (T model : models) {
                LitePalDb.saveThrows(model);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
