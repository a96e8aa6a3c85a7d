/*
 * Stand-in for ObjectBox on machines without its native library (Arm; see README): the conditions
 * and order of a query on one Box, matched against the stored values when the query is run.
 */
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class QueryBuilder<T> {
    public enum StringOrder { CASE_SENSITIVE }

    private final Box<T> box;
    private final List<Predicate<Map<Integer, Object>>> conditions = new ArrayList<>();
    private Property<T> order;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    /** Objects whose integer property (int, long, boolean, stored as a number) equals value. */
    public QueryBuilder<T> equal(Property<T> property, long value) {
        conditions.add(row -> row.get(property.id) instanceof Number && ((Number) row.get(property.id)).longValue() == value);
        return this;
    }

    /** Objects whose string property equals value, letter case counting. */
    public QueryBuilder<T> equal(Property<T> property, String value, StringOrder order) {
        conditions.add(row -> value.equals(row.get(property.id)));
        return this;
    }

    /** Ascending by property. */
    public QueryBuilder<T> order(Property<T> property) {
        order = property;
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, new ArrayList<>(conditions), order);
    }
}
