// Stand-in for LitePal (org.litepal): the small ORM behind it. One SQLite database named in
// assets/litepal.xml; a table per model class, a column per stored field, and an autoincrement id.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import com.google.gson.Gson;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.annotation.Column;
import org.xmlpull.v1.XmlPullParser;

public final class LitePalDb {
    private static Context sContext;
    private static SQLiteOpenHelper sHelper;
    private static final Set<Class<?>> sReady = new HashSet<>();
    private static final Map<Class<?>, List<Field>> sFields = new HashMap<>();
    private static final Gson GSON = new Gson();

    private LitePalDb() {
    }

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != sContext) {
            // A new application (e.g. the next Robolectric test) gets its own database.
            if (sHelper != null) {
                sHelper.close();
            }
            sHelper = null;
            sReady.clear();
            sContext = app;
        }
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** The database with the model's table in place; opened on first use from litepal.xml. */
    public static SQLiteDatabase db(Class<?> modelClass) {
        // Asked before taking this class's lock: the host may hold its own lock while it creates
        // an application, whose onCreate then waits here for LitePal.initialize.
        Context app = currentApplication();
        synchronized (LitePalDb.class) {
            if (app != null) {
                init(app);
            }
            if (sHelper == null) {
                open();
            }
            SQLiteDatabase db = sHelper.getWritableDatabase();
            if (sReady.add(modelClass)) {
                createTable(db, modelClass);
            }
            return db;
        }
    }

    private static void open() {
        if (sContext == null) {
            throw new IllegalStateException("LitePal.initialize(context) was not called");
        }
        String name = "litepal";
        int version = 1;
        List<String> mapped = new ArrayList<>();
        try (InputStream in = sContext.getAssets().open("litepal.xml")) {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, "UTF-8");
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("dbname".equals(p.getName())) {
                    name = p.getAttributeValue(null, "value");
                } else if ("version".equals(p.getName())) {
                    version = Integer.parseInt(p.getAttributeValue(null, "value"));
                } else if ("mapping".equals(p.getName())) {
                    mapped.add(p.getAttributeValue(null, "class"));
                }
            }
        } catch (Exception e) {
            android.util.Log.w("LitePal", "litepal.xml not read, using defaults", e);
        }
        sHelper = new SQLiteOpenHelper(sContext, name.endsWith(".db") ? name : name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // Empty, so a higher version in litepal.xml changes nothing; LitePal instead drops
            // columns of removed fields and tables of removed classes on upgrade, while here
            // createTable only ever adds columns.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        SQLiteDatabase db = sHelper.getWritableDatabase();
        for (String cls : mapped) {
            try {
                Class<?> c = Class.forName(cls);
                if (sReady.add(c)) {
                    createTable(db, c);
                }
            } catch (ClassNotFoundException e) {
                android.util.Log.w("LitePal", "mapped class not found: " + cls);
            }
        }
    }

    public static String table(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /** Creates the table, and adds any column a field gained since it was made. */
    private static void createTable(SQLiteDatabase db, Class<?> c) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(c) + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(c)) {
            sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
        }
        db.execSQL(sql.append(')').toString());
        Set<String> have = new HashSet<>();
        try (Cursor cur = db.rawQuery("PRAGMA table_info(" + table(c) + ")", null)) {
            while (cur.moveToNext()) {
                have.add(cur.getString(cur.getColumnIndex("name")).toLowerCase());
            }
        }
        for (Field f : fields(c)) {
            if (!have.contains(f.getName().toLowerCase())) {
                db.execSQL("ALTER TABLE " + table(c) + " ADD COLUMN " + f.getName() + " " + sqlType(f.getType()));
            }
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || List.class.isAssignableFrom(t)) {
            return "TEXT";
        }
        return "INTEGER";
    }

    /**
     * java.util.Date and char fields are left out here, though LitePal stores both.
     */
    private static boolean supported(Field f) {
        Class<?> t = f.getType();
        if (t.isPrimitive()) {
            return t != char.class && t != void.class;
        }
        if (t == String.class || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                || t == Boolean.class || t == Float.class || t == Double.class) {
            return true;
        }
        // Lists of strings are kept as JSON text; lists of models are not stored.
        return t == List.class && f.getGenericType() instanceof java.lang.reflect.ParameterizedType
                && ((java.lang.reflect.ParameterizedType) f.getGenericType()).getActualTypeArguments()[0] == String.class;
    }

    /** Stored fields of the model and its superclasses below LitePalSupport, without the id. */
    static synchronized List<Field> fields(Class<?> c) {
        List<Field> list = sFields.get(c);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> k = c; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    Column col = f.getAnnotation(Column.class);
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || (col != null && col.ignore()) || f.getName().equalsIgnoreCase("id") || !supported(f)) {
                        continue;
                    }
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            sFields.put(c, list);
        }
        return list;
    }

    private static Field idField(Class<?> c) {
        for (Class<?> k = c; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (f.getName().equalsIgnoreCase("id") && !Modifier.isStatic(f.getModifiers())
                        && (f.getType() == int.class || f.getType() == long.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    /** Writes the row id into the model's id field (if it has one) and its saved state. */
    static void setId(LitePalSupport model, long id) {
        Field f = idField(model.getClass());
        try {
            if (f != null) {
                if (f.getType() == int.class) {
                    f.setInt(model, (int) id);
                } else {
                    f.setLong(model, id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        model.baseObjId = id;
    }

    static Object get(Field f, Object model) {
        try {
            return f.get(model);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static void put(ContentValues cv, String column, Object v) {
        if (v == null) {
            cv.putNull(column);
        } else if (v instanceof String) {
            cv.put(column, (String) v);
        } else if (v instanceof Boolean) {
            cv.put(column, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Float || v instanceof Double) {
            cv.put(column, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            cv.put(column, ((Number) v).longValue());
        } else {
            // The values that reach this branch are lists of strings, which go into the model's
            // own row as JSON; LitePal keeps such collections in a table of their own.
            cv.put(column, GSON.toJson(v));
        }
    }

    /** A freshly built model: its field values are the defaults update() leaves out. */
    static Object emptyModel(Class<?> c) {
        try {
            java.lang.reflect.Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /** Inserts the model, or rewrites its row when it was saved or read before. */
    public static void saveThrows(LitePalSupport model) {
        Class<?> c = model.getClass();
        SQLiteDatabase db = db(c);
        ContentValues cv = new ContentValues();
        for (Field f : fields(c)) {
            put(cv, f.getName(), get(f, model));
        }
        long id = model.baseObjId;
        if (id > 0 && db.update(table(c), cv, "id = ?", new String[]{String.valueOf(id)}) > 0) {
            return;
        }
        if (cv.size() == 0) {
            cv.putNull("id");
        }
        setId(model, db.insertOrThrow(table(c), null, cv));
    }

    public static <T> List<T> query(Class<T> c, String where, String[] args, String limit) {
        SQLiteDatabase db = db(c);
        List<T> result = new ArrayList<>();
        try (Cursor cur = db.query(table(c), null, where, args, null, null, "id", limit)) {
            Map<Field, Integer> idx = new HashMap<>();
            for (Field f : fields(c)) {
                idx.put(f, cur.getColumnIndex(f.getName()));
            }
            int idCol = cur.getColumnIndex("id");
            while (cur.moveToNext()) {
                @SuppressWarnings("unchecked") T model = (T) emptyModel(c);
                if (model == null) {
                    throw new IllegalStateException(c.getName() + " needs a no-argument constructor");
                }
                for (Field f : fields(c)) {
                    read(cur, idx.get(f), f, model);
                }
                if (model instanceof LitePalSupport) {
                    setId((LitePalSupport) model, cur.getLong(idCol));
                }
                result.add(model);
            }
        }
        return result;
    }

    private static void read(Cursor cur, int i, Field f, Object model) {
        Class<?> t = f.getType();
        try {
            if (i < 0) {
                return;
            }
            if (cur.isNull(i)) {
                if (!t.isPrimitive()) {
                    f.set(model, null);
                }
            } else if (t == int.class || t == Integer.class) {
                f.set(model, cur.getInt(i));
            } else if (t == long.class || t == Long.class) {
                f.set(model, cur.getLong(i));
            } else if (t == short.class || t == Short.class) {
                f.set(model, cur.getShort(i));
            } else if (t == byte.class || t == Byte.class) {
                f.set(model, (byte) cur.getInt(i));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(model, cur.getInt(i) != 0);
            } else if (t == float.class || t == Float.class) {
                f.set(model, cur.getFloat(i));
            } else if (t == double.class || t == Double.class) {
                f.set(model, cur.getDouble(i));
            } else if (t == String.class) {
                f.set(model, cur.getString(i));
            } else {
                f.set(model, GSON.fromJson(cur.getString(i), f.getGenericType()));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
