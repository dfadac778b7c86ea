// Stand-in for LitePal's DataSupport (org.litepal, not served by any registry): a small ORM over
// android.database.sqlite. Each model class is kept in a table named after the class, one column
// per persisted field (non-static, non-transient fields of simple types); the field "id" is the
// row id. Identifiers are quoted, so fields named after SQL keywords (e.g. "select") work.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataSupport {
	private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();
	private static final Set<Class<?>> TABLES = new HashSet<>();

	/** Row id of this object once saved or read; 0 while unsaved. */
	private transient long baseObjId;

	/** Fields that the next update(long) writes even when they hold Java default values. */
	private transient Set<String> fieldsToSetToDefault = new HashSet<>();

	// ---- instance API ----

	public boolean save() {
		try {
			SQLiteDatabase db = db(getClass());
			ContentValues cv = values(this, false);
			if (baseObjId > 0) {
				update(db, getClass(), cv, "\"id\" = ?", new String[]{String.valueOf(baseObjId)});
			} else {
				baseObjId = insert(db, getClass(), cv);
				if (baseObjId <= 0) return false;
				Field idField = idField(getClass());
				if (idField != null) setId(idField, this, baseObjId);
			}
			return true;
		} catch (RuntimeException e) {
			android.util.Log.e("DataSupport", "save failed", e);
			return false;
		}
	}

	/** Marks a field so that the next update(long) writes its Java default value. */
	public void setToDefault(String fieldName) {
		fieldsToSetToDefault.add(fieldName);
	}

	/** Updates row id with the fields of this object that do not hold Java default values, and those set to default. */
	public int update(long id) {
		ContentValues cv = values(this, true);
		fieldsToSetToDefault.clear();
		if (cv.size() == 0) return 0;
		return update(db(getClass()), getClass(), cv, "\"id\" = ?", new String[]{String.valueOf(id)});
	}

	// ---- static API ----

	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	public static <T> List<T> findAll(Class<T> modelClass) {
		return query(modelClass, null, null, null);
	}

	public static <T> T findFirst(Class<T> modelClass) {
		List<T> l = query(modelClass, null, "\"id\"", "1");
		return l.isEmpty() ? null : l.get(0);
	}

	public static <T> T find(Class<T> modelClass, long id) {
		List<T> l = query(modelClass, new String[]{"\"id\" = ?", String.valueOf(id)}, null, null);
		return l.isEmpty() ? null : l.get(0);
	}

	public static int delete(Class<?> modelClass, long id) {
		return db(modelClass).delete(quote(table(modelClass)), "\"id\" = ?", new String[]{String.valueOf(id)});
	}

	public static int deleteAll(Class<?> modelClass, String... conditions) {
		String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
		return db(modelClass).delete(quote(table(modelClass)), where, args(conditions));
	}

	public static int update(Class<?> modelClass, ContentValues values, long id) {
		return update(db(modelClass), modelClass, values, "\"id\" = ?", new String[]{String.valueOf(id)});
	}

	public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
		String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
		return update(db(modelClass), modelClass, values, where, args(conditions));
	}

	/** Creates the table of modelClass, or adds the columns it lacks. Used by LitePal when it opens the database. */
	public static synchronized void createTable(SQLiteDatabase db, Class<?> modelClass) {
		String table = table(modelClass);
		Set<String> have = new HashSet<>();
		try (Cursor c = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null)) {
			while (c.moveToNext()) have.add(c.getString(1).toLowerCase());
		}
		if (have.isEmpty()) {
			StringBuilder sql = new StringBuilder("CREATE TABLE ").append(quote(table))
					.append(" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : fields(modelClass)) {
				if (!f.getName().equalsIgnoreCase("id")) sql.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
			}
			db.execSQL(sql.append(')').toString());
		} else {
			// An existing table only gains columns: a column whose field was removed or changed
			// type stays as it was, whereas LitePal drops or alters such columns when the version
			// in litepal.xml goes up.
			for (Field f : fields(modelClass)) {
				if (!have.contains(f.getName().toLowerCase())) {
					db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(f.getName()) + ' ' + sqlType(f.getType()));
				}
			}
		}
		TABLES.add(modelClass);
	}

	// ---- internals ----

	static <T> List<T> query(Class<T> modelClass, String[] conditions, String order, String limit) {
		String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
		List<T> list = new ArrayList<>();
		// With no order given the rows come sorted by id, whereas LitePal then adds no ORDER BY
		// and leaves the row order to SQLite.
		try (Cursor c = db(modelClass).query(quote(table(modelClass)), null, where, args(conditions), null, null,
				order != null ? order : "\"id\"", limit)) {
			List<Field> fields = fields(modelClass);
			while (c.moveToNext()) {
				T obj = newInstance(modelClass);
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0) read(c, i, f, obj);
				}
				long id = c.getLong(c.getColumnIndexOrThrow("id"));
				if (obj instanceof DataSupport) ((DataSupport) obj).baseObjId = id;
				Field idField = idField(modelClass);
				if (idField != null) setId(idField, obj, id);
				list.add(obj);
			}
		}
		return list;
	}

	private static SQLiteDatabase db(Class<?> modelClass) {
		SQLiteDatabase db = LitePal.getDatabase();
		synchronized (DataSupport.class) {
			// A model class gets its table on first use even when litepal.xml does not map it,
			// whereas LitePal works only with the classes listed there.
			if (!TABLES.contains(modelClass)) createTable(db, modelClass);
		}
		return db;
	}

	private static String table(Class<?> c) {
		return c.getSimpleName();
	}

	private static String quote(String name) {
		return '"' + name + '"';
	}

	private static String[] args(String[] conditions) {
		if (conditions == null || conditions.length < 2) return null;
		String[] a = new String[conditions.length - 1];
		System.arraycopy(conditions, 1, a, 0, a.length);
		return a;
	}

	private static long insert(SQLiteDatabase db, Class<?> modelClass, ContentValues cv) {
		StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
		List<Object> vals = new ArrayList<>();
		for (String k : cv.keySet()) {
			if (vals.size() > 0) { cols.append(','); marks.append(','); }
			cols.append(quote(k));
			marks.append('?');
			vals.add(cv.get(k));
		}
		String sql = vals.isEmpty() ? "INSERT INTO " + quote(table(modelClass)) + " DEFAULT VALUES"
				: "INSERT INTO " + quote(table(modelClass)) + " (" + cols + ") VALUES (" + marks + ")";
		try (SQLiteStatement st = db.compileStatement(sql)) {
			bind(st, vals, null);
			return st.executeInsert();
		}
	}

	private static int update(SQLiteDatabase db, Class<?> modelClass, ContentValues cv, String where, String[] whereArgs) {
		if (cv == null || cv.size() == 0) return 0;
		StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table(modelClass))).append(" SET ");
		List<Object> vals = new ArrayList<>();
		for (String k : cv.keySet()) {
			if (vals.size() > 0) sql.append(',');
			sql.append(quote(k)).append("=?");
			vals.add(cv.get(k));
		}
		if (where != null) sql.append(" WHERE ").append(where);
		try (SQLiteStatement st = db.compileStatement(sql.toString())) {
			bind(st, vals, whereArgs);
			return st.executeUpdateDelete();
		}
	}

	private static void bind(SQLiteStatement st, List<Object> vals, String[] more) {
		int i = 1;
		for (Object v : vals) {
			if (v == null) st.bindNull(i);
			else if (v instanceof Boolean) st.bindLong(i, (Boolean) v ? 1 : 0);
			else if (v instanceof Float || v instanceof Double) st.bindDouble(i, ((Number) v).doubleValue());
			else if (v instanceof Number) st.bindLong(i, ((Number) v).longValue());
			else if (v instanceof byte[]) st.bindBlob(i, (byte[]) v);
			else st.bindString(i, v.toString());
			i++;
		}
		if (more != null) for (String s : more) {
			if (s == null) st.bindNull(i++);
			else st.bindString(i++, s);
		}
	}

	private static ContentValues values(Object obj, boolean skipDefaults) {
		ContentValues cv = new ContentValues();
		for (Field f : fields(obj.getClass())) {
			if (f.getName().equalsIgnoreCase("id")) continue;
			Object v;
			try {
				v = f.get(obj);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			if (skipDefaults && isDefault(v) && !((DataSupport) obj).fieldsToSetToDefault.contains(f.getName())) continue;
			String k = f.getName();
			if (v == null) cv.putNull(k);
			else if (v instanceof Date) cv.put(k, ((Date) v).getTime());
			else if (v instanceof Character) cv.put(k, v.toString());
			else if (v instanceof Boolean) cv.put(k, (Boolean) v);
			else if (v instanceof Integer || v instanceof Short || v instanceof Byte) cv.put(k, ((Number) v).intValue());
			else if (v instanceof Long) cv.put(k, (Long) v);
			else if (v instanceof Float || v instanceof Double) cv.put(k, ((Number) v).doubleValue());
			else if (v instanceof byte[]) cv.put(k, (byte[]) v);
			else cv.put(k, v.toString());
		}
		return cv;
	}

	private static boolean isDefault(Object v) {
		if (v == null) return true;
		if (v instanceof Boolean) return !(Boolean) v;
		if (v instanceof Character) return (Character) v == 0;
		if (v instanceof Number) return ((Number) v).doubleValue() == 0;
		return false;
	}

	private static void read(Cursor c, int i, Field f, Object obj) {
		Class<?> t = f.getType();
		try {
			if (c.isNull(i)) {
				if (!t.isPrimitive()) f.set(obj, null);
				return;
			}
			if (t == int.class || t == Integer.class) f.set(obj, c.getInt(i));
			else if (t == long.class || t == Long.class) f.set(obj, c.getLong(i));
			else if (t == short.class || t == Short.class) f.set(obj, c.getShort(i));
			else if (t == byte.class || t == Byte.class) f.set(obj, (byte) c.getInt(i));
			else if (t == boolean.class || t == Boolean.class) f.set(obj, c.getInt(i) != 0);
			else if (t == float.class || t == Float.class) f.set(obj, c.getFloat(i));
			else if (t == double.class || t == Double.class) f.set(obj, c.getDouble(i));
			else if (t == char.class || t == Character.class) { String s = c.getString(i); f.set(obj, s.isEmpty() ? (char) 0 : s.charAt(0)); }
			else if (t == Date.class) f.set(obj, new Date(c.getLong(i)));
			else if (t == byte[].class) f.set(obj, c.getBlob(i));
			else f.set(obj, c.getString(i));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static String sqlType(Class<?> t) {
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
		if (t == String.class || t == char.class || t == Character.class) return "TEXT";
		if (t == byte[].class) return "BLOB";
		return "INTEGER";
	}

	/**
	 * Fields whose type is another model class or a collection are never persisted here, so
	 * associations are neither stored nor loaded, whereas LitePal saves and reads one-to-one,
	 * many-to-one and many-to-many associations through foreign keys and join tables.
	 */
	private static boolean persisted(Field f) {
		int m = f.getModifiers();
		if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) return false;
		Class<?> t = f.getType();
		return t.isPrimitive() || t == String.class || t == Date.class || t == byte[].class || t == Integer.class
				|| t == Long.class || t == Short.class || t == Byte.class || t == Boolean.class || t == Float.class
				|| t == Double.class || t == Character.class;
	}

	private static synchronized List<Field> fields(Class<?> modelClass) {
		List<Field> list = FIELDS.get(modelClass);
		if (list == null) {
			list = new ArrayList<>();
			Set<String> names = new HashSet<>();
			for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (persisted(f) && names.add(f.getName().toLowerCase())) {
						f.setAccessible(true);
						list.add(f);
					}
				}
			}
			FIELDS.put(modelClass, list);
		}
		return list;
	}

	private static Field idField(Class<?> modelClass) {
		for (Field f : fields(modelClass)) {
			if (f.getName().equalsIgnoreCase("id")) return f;
		}
		return null;
	}

	private static void setId(Field f, Object obj, long id) {
		try {
			Class<?> t = f.getType();
			if (t == int.class || t == Integer.class) f.set(obj, (int) id);
			else if (t == long.class || t == Long.class) f.set(obj, id);
			else if (t == String.class) f.set(obj, String.valueOf(id));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** Uses the no-argument constructor, or else the one with fewest parameters given default values. */
	@SuppressWarnings("unchecked")
	private static <T> T newInstance(Class<T> modelClass) {
		try {
			Constructor<?> best = null;
			for (Constructor<?> k : modelClass.getDeclaredConstructors()) {
				if (best == null || k.getParameterTypes().length < best.getParameterTypes().length) best = k;
			}
			Class<?>[] ps = best.getParameterTypes();
			Object[] a = new Object[ps.length];
			for (int i = 0; i < ps.length; i++) {
				Class<?> p = ps[i];
				if (p == boolean.class) a[i] = false;
				else if (p == char.class) a[i] = (char) 0;
				else if (p == long.class) a[i] = 0L;
				else if (p == float.class) a[i] = 0f;
				else if (p == double.class) a[i] = 0d;
				else if (p == byte.class) a[i] = (byte) 0;
				else if (p == short.class) a[i] = (short) 0;
				else if (p == int.class) a[i] = 0;
			}
			best.setAccessible(true);
			return (T) best.newInstance(a);
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + modelClass.getName(), e);
		}
	}
}
