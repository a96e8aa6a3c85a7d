/*
 * Stand-in for ObjectBox on machines without its native library (Arm; see README): makes the
 * entity's generated cursor (model/*Cursor), through which Box.put writes an object.
 */
package io.objectbox.internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public interface CursorFactory<T> {
    Cursor<T> createCursor(Transaction tx, long cursor, BoxStore boxStore);
}
