// Stand-in for xUtils 2.x com.lidroid.xutils.DbUtils (library not served by any registry).
package com.lidroid.xutils;

import android.content.Context;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An in-memory object store, one table per class, that lives as long as the process. An entity's
 * row id is its field named "id" (int or long); saveBindingId gives a new entity the next id and
 * writes it back into that field.
 */
public class DbUtils {
    private final Map<Class<?>, List<Object>> tables = new HashMap<Class<?>, List<Object>>();
    private final Map<Class<?>, Long> lastIds = new HashMap<Class<?>, Long>();

    private DbUtils() {
    }

    public static DbUtils create(Context context) {
        return new DbUtils();
    }

    /**
     * Saves the entity: an id of 0 is a new row (the id is assigned), any other id replaces the row
     * holding that id. Returns true when a new row was added.
     */
    public synchronized boolean saveBindingId(Object entity) throws DbException {
        if (entity == null) {
            throw new DbException("entity is null");
        }
        Class<?> type = entity.getClass();
        Field idField = idField(type);
        List<Object> rows = tables.get(type);
        if (rows == null) {
            rows = new ArrayList<Object>();
            tables.put(type, rows);
        }
        try {
            Number current = (Number) idField.get(entity);
            long id = current == null ? 0 : current.longValue();
            if (id != 0) {
                for (int i = 0; i < rows.size(); i++) {
                    Number rowId = (Number) idField.get(rows.get(i));
                    if (rowId != null && rowId.longValue() == id) {
                        rows.set(i, entity);
                        return false;
                    }
                }
                rows.add(entity);
                if (id > last(type)) {
                    lastIds.put(type, id);
                }
                return false;
            }
            long next = last(type) + 1;
            lastIds.put(type, next);
            if (idField.getType() == int.class || idField.getType() == Integer.class) {
                idField.set(entity, (int) next);
            } else {
                idField.set(entity, next);
            }
            rows.add(entity);
            return true;
        } catch (IllegalAccessException e) {
            throw new DbException("cannot bind id of " + type.getName(), e);
        } catch (RuntimeException e) {
            throw new DbException("cannot save " + type.getName(), e);
        }
    }

    private long last(Class<?> type) {
        Long l = lastIds.get(type);
        return l == null ? 0 : l;
    }

    private static Field idField(Class<?> type) throws DbException {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("id");
                Class<?> t = f.getType();
                if (t == int.class || t == long.class || t == Integer.class || t == Long.class) {
                    f.setAccessible(true);
                    return f;
                }
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new DbException(type.getName() + " has no int or long field named id");
    }
}
