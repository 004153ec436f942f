// Stand-in for LitePal (org.litepal): base class of the app's tables; save/update through LitePalDb.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class LitePalSupport {
    /** Row id once saved or read; 0 before. Transient so Gson and serialization skip it. */
    transient long baseObjId;
    private transient Set<String> fieldsToSetToDefault;

    public LitePalSupport() {
    }

    /** Inserts this model (or rewrites its row if it came from the database); false on failure. */
    public boolean save() {
        try {
            LitePalDb.saveThrows(this);
            fieldsToSetToDefault = null;
            return true;
        } catch (RuntimeException e) {
            android.util.Log.e("LitePal", "save failed", e);
            return false;
        }
    }

    /**
     * Writes to row id only the fields whose value differs from a freshly built model's, plus the
     * fields named in setToDefault (written with that fresh value). Returns the rows changed.
     */
    public int update(long id) {
        Class<?> c = getClass();
        Object empty = LitePalDb.emptyModel(c);
        ContentValues cv = new ContentValues();
        for (Field f : LitePalDb.fields(c)) {
            Object v = LitePalDb.get(f, this);
            Object d = empty == null ? null : LitePalDb.get(f, empty);
            boolean toDefault = fieldsToSetToDefault != null && fieldsToSetToDefault.contains(f.getName().toLowerCase());
            if (toDefault) {
                LitePalDb.put(cv, f.getName(), d);
            } else if (empty == null || !Objects.equals(v, d)) {
                LitePalDb.put(cv, f.getName(), v);
            }
        }
        fieldsToSetToDefault = null;
        if (cv.size() == 0) {
            return 0;
        }
        SQLiteDatabase db = LitePalDb.db(c);
        return db.update(LitePalDb.table(c), cv, "id = ?", new String[]{String.valueOf(id)});
    }

    /** Marks a field (named as in the class, any case) to be written with its default on update. */
    public void setToDefault(String fieldName) {
        if (fieldsToSetToDefault == null) {
            fieldsToSetToDefault = new HashSet<>();
        }
        fieldsToSetToDefault.add(fieldName.toLowerCase());
    }
}
