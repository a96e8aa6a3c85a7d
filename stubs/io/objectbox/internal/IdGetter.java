/*
 * Stand-in for ObjectBox on machines without its native library (Arm; see README): reads an
 * entity's id field (the generated *_ classes implement it).
 */
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
