/*
 * Stand-in for ObjectBox on machines without its native library (Arm; see README): one property of
 * an entity as the generated *_ classes declare it. `id` is the number under which the cursor stores
 * the value; `name` is the entity's field that the Box fills on read, through `converterClass` when
 * the stored type (`type`) differs from the field's.
 */
package io.objectbox;

import io.objectbox.converter.PropertyConverter;

public class Property<T> {
    public final int id;
    public final Class<?> type;
    public final String name;
    public final boolean isId;
    public final Class<? extends PropertyConverter> converterClass;

    public Property(EntityInfo<T> entity, int ordinal, int id, Class<?> type, String name) {
        this(entity, ordinal, id, type, name, false, name, null, null);
    }

    public Property(EntityInfo<T> entity, int ordinal, int id, Class<?> type, String name, boolean isId, String dbName) {
        this(entity, ordinal, id, type, name, isId, dbName, null, null);
    }

    public Property(EntityInfo<T> entity, int ordinal, int id, Class<?> type, String name, boolean isId, String dbName,
                    Class<? extends PropertyConverter> converterClass, Class<?> customType) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.isId = isId;
        this.converterClass = converterClass;
    }

    /** A stored value as this property's type: the cursors store ints and booleans in long slots. */
    Object fromStored(Object value) {
        if (!(value instanceof Number)) return value;
        Number n = (Number) value;
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == boolean.class || type == Boolean.class) return n.longValue() != 0;
        return n.longValue();
    }
}
