/*
 * Stand-in for LitePal's DataSupport (org.litepal.crud), which no registry serves: the base of
 * the stored models and the static query API the app calls. A table per model class (named after
 * the class), an autoincrement id column, and one column per non-static, non-transient field of
 * type String, int, long, boolean or double (boxed too), created on first use. Values always go
 * as SQL parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.lang.reflect.Constructor;
import java.util.List;

public class DataSupport {

	private static final String ID = "id";

	/** Row id once saved; 0 while not stored. */
	private transient long baseObjId;

	public long getBaseObjId() {
		return baseObjId;
	}

	public boolean isSaved() {
		return baseObjId > 0;
	}

	/**
	 * Inserts this model as a new row, or updates its row when it was saved or loaded before.
	 */
	public boolean save() {
		synchronized (DataSupport.class) {
			return insertOrUpdate();
		}
	}

	private boolean insertOrUpdate() {
		SQLiteDatabase db = table(getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(getClass())) {
				Object v = f.get(this);
				if (v == null) {
					values.putNull(f.getName());
				} else if (v instanceof Boolean) {
					values.put(f.getName(), ((Boolean) v) ? 1 : 0);
				} else if (v instanceof String) {
					values.put(f.getName(), (String) v);
				} else if (v instanceof Integer) {
					values.put(f.getName(), (Integer) v);
				} else if (v instanceof Long) {
					values.put(f.getName(), (Long) v);
				} else {
					values.put(f.getName(), (Double) v);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		String name = tableName(getClass());
		if (isSaved() && db.update(name, values, ID + " = ?", new String[] { String.valueOf(baseObjId) }) > 0) {
			return true;
		}
		long id = db.insert(name, null, values);
		if (id == -1) {
			return false;
		}
		baseObjId = id;
		return true;
	}

	/**
	 * Every row of the model's table, in insertion order.
	 */
	public static synchronized <T> List<T> findAll(Class<T> modelClass) {
		return query(modelClass, null, null);
	}

	/**
	 * conditions[0] is the where clause with ? placeholders, the rest are its values.
	 */
	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	/**
	 * Deletes the rows that match the conditions (all rows when none are given); returns the
	 * count.
	 */
	public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
		SQLiteDatabase db = table(modelClass);
		String clause = conditions != null && conditions.length > 0 ? conditions[0] : null;
		return db.delete(tableName(modelClass), clause, args(conditions));
	}

	static synchronized <T> List<T> query(Class<T> modelClass, String clause, String[] args) {
		SQLiteDatabase db = table(modelClass);
		List<Field> fields = columns(modelClass);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(tableName(modelClass), null, clause, args, null, null, ID + " ASC");
		try {
			while (cursor.moveToNext()) {
				T model = newModel(modelClass);
				for (Field f : fields) {
					int index = cursor.getColumnIndex(f.getName());
					if (index < 0 || cursor.isNull(index)) {
						continue;
					}
					Class<?> type = f.getType();
					if (type == String.class) {
						f.set(model, cursor.getString(index));
					} else if (type == int.class || type == Integer.class) {
						f.set(model, cursor.getInt(index));
					} else if (type == long.class || type == Long.class) {
						f.set(model, cursor.getLong(index));
					} else if (type == boolean.class || type == Boolean.class) {
						f.set(model, cursor.getInt(index) != 0);
					} else {
						f.set(model, cursor.getDouble(index));
					}
				}
				if (model instanceof DataSupport) {
					((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
				}
				list.add(model);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot build " + modelClass.getName(), e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * A new model through its constructor with the fewest parameters (defaults passed), as models
	 * may only have one that takes values.
	 */
	private static <T> T newModel(Class<T> modelClass) throws ReflectiveOperationException {
		Constructor<?> best = null;
		for (Constructor<?> c : modelClass.getDeclaredConstructors()) {
			if (best == null || c.getParameterTypes().length < best.getParameterTypes().length) {
				best = c;
			}
		}
		Class<?>[] types = best.getParameterTypes();
		Object[] values = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			if (types[i] == boolean.class) {
				values[i] = false;
			} else if (types[i] == int.class) {
				values[i] = 0;
			} else if (types[i] == long.class) {
				values[i] = 0L;
			} else if (types[i] == double.class) {
				values[i] = 0d;
			}
		}
		best.setAccessible(true);
		return modelClass.cast(best.newInstance(values));
	}

	static String[] args(String[] conditions) {
		if (conditions == null || conditions.length < 2) {
			return null;
		}
		return Arrays.copyOfRange(conditions, 1, conditions.length);
	}

	private static String tableName(Class<?> modelClass) {
		return modelClass.getSimpleName().toLowerCase();
	}

	/**
	 * The stored fields of the model class and its superclasses up to DataSupport.
	 */
	private static List<Field> columns(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || sqlType(f.getType()) == null
						|| f.getName().equalsIgnoreCase(ID)) {
					continue;
				}
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class) {
			return "REAL";
		}
		return null;
	}

	/**
	 * The database, with the model's table created on first use.
	 */
	private static SQLiteDatabase table(Class<?> modelClass) {
		SQLiteDatabase db = LitePal.getDatabase();
		String name = tableName(modelClass);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (").append(ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : columns(modelClass)) {
			sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
		}
		db.execSQL(sql.append(')').toString());
		return db;
	}
}
