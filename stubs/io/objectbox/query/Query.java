/*
 * Stand-in for ObjectBox on machines without its native library (Arm; see README): a built query;
 * find() runs it against the Box's rows as they are at that moment.
 */
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Query<T> {
    private final Box<T> box;
    private final List<Predicate<Map<Integer, Object>>> conditions;
    private final Property<T> order;

    Query(Box<T> box, List<Predicate<Map<Integer, Object>>> conditions, Property<T> order) {
        this.box = box;
        this.conditions = conditions;
        this.order = order;
    }

    public List<T> find() {
        return box.find(conditions, order);
    }
}
