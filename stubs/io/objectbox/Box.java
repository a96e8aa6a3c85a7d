/*
 * Stand-in for ObjectBox on machines without its native library (Arm; see README): the objects of
 * one entity. Rows are kept in memory for the life of the process (see BoxStore): each is the map of
 * stored values by property id that the entity's generated cursor collected, under the object's id.
 * put goes through that cursor (EntityInfo's cursor factory); a read rebuilds the entity with its
 * no-argument constructor and sets each field that a Property names, through the Property's
 * converter where it has one. A put whose unique property value another object holds throws
 * UniqueViolationException and stores nothing.
 */
package io.objectbox;

import io.objectbox.converter.PropertyConverter;
import io.objectbox.exception.UniqueViolationException;
import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> info;
    private final Set<Integer> unique;
    private final TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
    private long lastId;

    Box(BoxStore store, EntityInfo<T> info, Set<Integer> unique) {
        this.store = store;
        this.info = info;
        this.unique = unique;
    }

    /** Inserts an object whose id is 0, else replaces the one with its id; returns the id. */
    public synchronized long put(T entity) {
        Cursor<T> cursor = info.getCursorFactory().createCursor(new Transaction(), Cursor.newHandle(), store);
        try {
            return cursor.put(entity);
        } finally {
            cursor.close();
        }
    }

    synchronized long store(long key, Map<Integer, Object> values) {
        for (int id : unique) {
            Object value = values.get(id);
            if (value == null) continue;
            for (Map.Entry<Long, Map<Integer, Object>> row : rows.entrySet()) {
                if (row.getKey() != key && value.equals(row.getValue().get(id))) {
                    throw new UniqueViolationException("Unique constraint for " + info.getEntityName()
                            + " property " + id + " would be violated by value " + value);
                }
            }
        }
        if (key == 0) key = ++lastId;
        else lastId = Math.max(lastId, key);
        rows.put(key, new HashMap<>(values));
        return key;
    }

    public synchronized boolean remove(long id) {
        return rows.remove(id) != null;
    }

    public synchronized void removeAll() {
        rows.clear();
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /** The objects whose rows pass every condition, by id, then ascending by `order` when given. */
    public synchronized List<T> find(List<Predicate<Map<Integer, Object>>> conditions, Property<T> order) {
        List<Map.Entry<Long, Map<Integer, Object>>> found = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> row : rows.entrySet()) {
            if (conditions.stream().allMatch(c -> c.test(row.getValue()))) found.add(row);
        }
        if (order != null) {
            found.sort(Comparator.comparing(row -> row.getValue().get(order.id), Box::compareStored));
        }
        List<T> entities = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> row : found) entities.add(read(row.getKey(), row.getValue()));
        return entities;
    }

    @SuppressWarnings("unchecked")
    private static int compareStored(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number) return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        return ((Comparable<Object>) a).compareTo(b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private T read(long id, Map<Integer, Object> values) {
        try {
            Constructor<T> constructor = info.getEntityClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Property<T> property : info.getAllProperties()) {
                Object value = property.isId ? Long.valueOf(id) : property.fromStored(values.get(property.id));
                if (value != null && property.converterClass != null) {
                    Constructor<? extends PropertyConverter> c = property.converterClass.getDeclaredConstructor();
                    c.setAccessible(true);
                    value = ((PropertyConverter) c.newInstance()).convertToEntityProperty(value);
                }
                Field field = field(info.getEntityClass(), property.name);
                if (value != null || !field.getType().isPrimitive()) field.set(entity, value);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + info.getEntityName() + " " + id, e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(type.getName() + "." + name);
    }
}
